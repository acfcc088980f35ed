package se.pridelix.famtasks.callback;

import se.pridelix.famtasks.note.Note;

/**
 * Receiver for the results of loading, saving, sharing, updating and deleting a note.
 */
public interface NoteCallback {

    void onNoteLoaded(Note note);

    void onNoteSaved(Note note, long id);

    void onNoteShared(boolean success);

    void onNoteUpdated(int result, int noteType);

    void onNoteDeleted(int deleted);
}
