/*
 * Background thread that loads the notes of one category view through NoteDao.getNotesByCategory,
 * builds Note objects with Note.fromCursor and hands them to insertItems on the worker thread.
 * Constructing it also records the view in FamTaskApplication.viewMode.
 */
package se.pridelix.famtasks.data;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

import se.pridelix.famtasks.FamTaskApplication;
import se.pridelix.famtasks.callback.IndexedListCallback;
import se.pridelix.famtasks.note.Note;

public class NoteListThread extends Thread {
    private IndexedListCallback callback;
    private Context context;
    private int categoryIndex;
    private String sortOrder;


    public NoteListThread(IndexedListCallback callback, Context context, int categoryIndex, String order) {
        this.callback = callback;
        this.context = context;
        this.categoryIndex = categoryIndex;
        this.sortOrder= order;
        // Only indexes 0 to 4 are recorded. A negative index still lists every unarchived note but
        // leaves viewMode unchanged.
        if(categoryIndex>=0 && categoryIndex<=4) FamTaskApplication.viewMode= categoryIndex;

    }


    @Override
    public void run() {
        NoteDao dao = new NoteDao(context);
        Cursor cursor = dao.getNotesByCategory(categoryIndex, sortOrder);
        ArrayList<Note> notes = new ArrayList<Note>(cursor.getCount());
        Note note = null;
        if (cursor.getCount() > 0 && cursor.moveToFirst()) {
            do {
                note = Note.fromCursor(cursor);


                notes.add(note);

            } while (cursor.moveToNext());
            cursor.close();
            dao.close();

            callback.insertItems(notes, 0);
        } else {
            cursor.close();
            dao.close();
            // No rows is signalled by a null list with -1; otherwise the full list arrives with 0.
            callback.insertItems(null, -1);
        }

    }
}
