/*
 * Inserts a new note through NoteDao and reports the note and its new id to the callback on
 * whatever thread runs this Runnable.
 */
package se.pridelix.famtasks.data;

import android.app.Activity;

import se.pridelix.famtasks.FamTaskApplication;
import se.pridelix.famtasks.callback.NoteCallback;
import se.pridelix.famtasks.note.Note;

public class SaveNoteTask implements Runnable {
    private final Note note;
    private final Activity activity;
    private final NoteCallback callback;

    public SaveNoteTask(Note note, Activity activity, NoteCallback callback) {
        this.note = note;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void run() {
        NoteDao dao = new NoteDao(activity);
        long id = dao.insertNote(note);
        // insert returns -1 on failure, so only a stored note sets autoSync; the callback gets the
        // id either way.
        if (id > -1) {
            FamTaskApplication.autoSync = true;
        }
        callback.onNoteSaved(note, id);
    }
}
