/*
 * Archives one note by id. It reads the row, sets state 6 and category 4, writes the row back,
 * reports the result through onNoteUpdated and cancels the note's alarms. When the note has a
 * Dropbox record, the archived note is also saved into that record. One NoteDao stays open across
 * the read, the update and the Dropbox step, and is closed at the end.
 */
package se.pridelix.famtasks.data;

import android.content.Context;
import android.database.Cursor;

import com.dropbox.sync.android.DbxRecord;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import se.pridelix.famtasks.FamTaskApplication;
import se.pridelix.famtasks.alerts.AlarmScheduler;
import se.pridelix.famtasks.dropbox.DropboxNotes;
import se.pridelix.famtasks.callback.NoteCallback;
import se.pridelix.famtasks.note.Note;

public class NoteLoadThread extends Thread {
    private NoteCallback callback;
    private Context context;
    private long noteId;


    public NoteLoadThread(NoteCallback callback, Context context, long noteId) {
        this.callback = callback;
        this.context = context;
        this.noteId = noteId;
    }


    @Override
    public void run() {
        NoteDao noteDao = new NoteDao(context);
        Cursor cursor = noteDao.getNoteById(noteId);
        Note note = null;
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            note = Note.fromCursor(cursor);
            cursor.close();
        } else if (cursor != null) {
            cursor.close();
        }
        if (note != null) {
            archiveNote(note);
            // Stores state 6, category 4 and the archive time; other null fields keep their stored
            // values.
            int updated = noteDao.updateNote(note);
            if (updated > 0) {
                FamTaskApplication.useSimpleList = true;
                FamTaskApplication.lastSyncTime = noteId;
            }
            // The changed-row count is passed as the first onNoteUpdated argument.
            callback.onNoteUpdated(updated, note.type);
            // Alarms are cancelled after the callback runs, whether or not a row changed.
            AlarmScheduler.cancelAlarms(context, note);
        } else {
            // The pair -1, -1 tells the callback that no note has this id.
            callback.onNoteUpdated(-1, -1);
        }
        // A record is looked up only for notes whose dropboxId is longer than one character.
        if (note != null && note.dropboxId != null && note.dropboxId.length() > 1) {
            DbxRecord dbxRecord = DropboxNotes.getRecord(context, note.dropboxId);
            if (dbxRecord != null) {
                try {
                    archiveNote(DropboxNotes.fromJson(new JSONObject(dbxRecord.getString("OBJECT"))));
                    // Writes the locally archived note into the record; if the JSON fails to
                    // parse, this save is skipped.
                    DropboxNotes.saveToRecord(note, context, dbxRecord);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        noteDao.close();
    }

    // Archived notes get state 6 and are moved to category index 4
    private void archiveNote(Note note) {
        note.state = 6;
        note.archived = new Date();
        note.categoryIndex = 4;
        // Requires categoryList to hold a Category at index 4; its name is copied into the note.
        note.category = FamTaskApplication.categoryList.get(4).name;
    }
}
