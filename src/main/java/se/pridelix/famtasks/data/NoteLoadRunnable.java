/*
 * Reads one note by id with NoteDao and, when it is found, passes it to the callback; NoteDeleter
 * runs it on a new thread to fetch the note it deletes.
 */
package se.pridelix.famtasks.data;

import android.content.Context;
import android.database.Cursor;

import se.pridelix.famtasks.callback.NoteCallback;
import se.pridelix.famtasks.note.Note;

/**
 * Loads a single note by id and hands it to onNoteLoaded on this thread.
 */
public class NoteLoadRunnable implements Runnable {
    private NoteCallback callback;
    private Context context;
    private long noteId;


    public NoteLoadRunnable(NoteCallback callback, Context context, long noteId) {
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
            // _id is unique, so only the first row is read.
            cursor.moveToFirst();
            note = Note.fromCursor(cursor);
            cursor.close();
            noteDao.close();
            // The cursor and dao are closed before the callback runs, so the callback can open its
            // own NoteDao.
            callback.onNoteLoaded(note);
        } else {
            if (cursor != null)
                cursor.close();
            noteDao.close();
        }
    }
}
