/*
 * Background search over note titles and texts. After a 200 ms pause it calls NoteDao.searchNotes.
 * Matches are built into Notes and passed to insertItems on the worker thread unless running was
 * cleared in the meantime. When nothing matches, the thread posts a NoResultsToast to the handler,
 * which shows a toast and closes the dialog.
 */
package se.pridelix.famtasks.data;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

import se.pridelix.famtasks.FamTaskApplication;
import se.pridelix.famtasks.callback.IndexedListCallback;
import se.pridelix.famtasks.note.Note;
import se.pridelix.famtasks.widget.SearchDialogFragment;

public class NoteSearchThread extends Thread {
    private IndexedListCallback callback;
    Context context;
    private String query;
    /**
     * Checked only just before results are delivered; setting it false from another thread drops
     * them, and volatile makes that write visible to the worker.
     */
    public volatile boolean running;
    SearchDialogFragment dialog;
    private Handler handler;

    public NoteSearchThread(IndexedListCallback callback, Context context, String key, SearchDialogFragment dialog, Handler handler) {
        this.callback = callback;
        this.context = context;
        this.query = key;
        running = true;
        this.dialog= dialog;
        this.handler = handler;
    }


    @Override
    public void run() {
        Looper.prepare();
        try {
            // An interrupt only ends the pause early; the search still runs.
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        NoteDao dao = new NoteDao(context);
        Cursor cursor = dao.searchNotes(query);
        if (cursor.getCount() > 0) {
            // Set for any match, even when running is false and the results are not delivered.
            FamTaskApplication.searchResultsShown = true;
            ArrayList<Note> notes = new ArrayList<>(cursor.getCount());
            Note note = null;
            if (cursor.getCount() > 0) {

                if (cursor.moveToFirst()) {
                    do {
                        note = Note.fromCursor(cursor);
                        notes.add(note);

                    } while (cursor.moveToNext());
                    cursor.close();
                    dao.close();

                    if (running) {
                        callback.insertItems(notes, 0);

                    }
                }
            }
        } else {
            cursor.close();
            dao.close();
            // The toast and the dialog work run on the handler's thread rather than on this
            // worker.
            handler.post(new NoResultsToast(this));
        }
    }
}
