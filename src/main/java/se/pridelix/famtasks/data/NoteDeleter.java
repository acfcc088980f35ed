package se.pridelix.famtasks.data;

import android.content.Context;
import android.preference.PreferenceManager;

import com.dropbox.sync.android.DbxDatastore;
import com.dropbox.sync.android.DbxException;
import com.dropbox.sync.android.DbxRecord;

import se.pridelix.famtasks.FamTaskApplication;
import se.pridelix.famtasks.alerts.AlarmScheduler;
import se.pridelix.famtasks.dropbox.DropboxNotes;
import se.pridelix.famtasks.callback.NoteCallback;
import se.pridelix.famtasks.note.Note;

/**
 * Deletion takes two steps: run loads the note with this object as callback, and onNoteLoaded
 * deletes it.
 */
public class NoteDeleter implements Runnable, NoteCallback {
    private NoteCallback callback;
    private Context context;
    private long noteId;


    public NoteDeleter(NoteCallback callback, Context context, long noteId) {
        this.callback = callback;
        this.context = context;
        this.noteId = noteId;
    }

    @Override
    public void run() {
        // The load runs on another thread, so run returns before anything is deleted. For an
        // unknown id onNoteLoaded never runs and the callback hears nothing.
        NoteLoadRunnable loader = new NoteLoadRunnable(this, context, noteId);
        new Thread(loader).start();
    }

    /**
     * Only onNoteLoaded does work here; the other NoteCallback methods are empty.
     */
    @Override
    public void onNoteUpdated(int result, int noteType) {

    }

    @Override
    public void onNoteLoaded(Note note) {
        // Alarms are cancelled from the loaded note before its row is removed.
        AlarmScheduler.cancelAlarms(context, note);
        NoteDao noteDao = new NoteDao(context);
        // deleteNote returns the rows removed; 0 leaves the global flags untouched.
        int deleted = noteDao.deleteNote(noteId);
        noteDao.close();
        if(deleted>0) {
            FamTaskApplication.useSimpleList = true;
            FamTaskApplication.lastSyncTime = noteId;
        }
        // The callback gets the removed-row count through onNoteDeleted.
        callback.onNoteDeleted(deleted);
        if (note.dropboxId != null && note.dropboxId.length() > 1) {
            DbxRecord dbxRecord = DropboxNotes.getRecord(context, note.dropboxId);
            if (dbxRecord != null) {
                // The Dropbox record is deleted whether sync is on or off. The datastore is synced
                // only when the dropbox_sync preference is true.
                dbxRecord.deleteRecord();
                if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("dropbox_sync", false) && note!=null) {
                    try {
                        // Opens the default datastore for the linked account when none is open.
                        if (FamTaskApplication.datastore == null || !FamTaskApplication.datastore.isOpen()) {
                            FamTaskApplication.datastore = DbxDatastore.openDefault(FamTaskApplication.linkedAccount);
                        }
                        FamTaskApplication.datastore.sync();
                    } catch (DbxException dbxEx) {
                        dbxEx.printStackTrace();
                    }
                }
            }
        }

    }

    @Override
    public void onNoteSaved(Note note, long id) {

    }



    @Override
    public void onNoteDeleted(int deleted) {

    }

    @Override
    public void onNoteShared(boolean success) {

    }
}
