package se.pridelix.famtasks.callback;

import se.pridelix.famtasks.note.Note;

/**
 * Receiver for note changes, note alerts, check state, span ranges and list index.
 */
public interface NoteCallback {

    void onNoteChanged(Note note);

    void onNoteAlert(Note note, long time);

    void setChecked(boolean checked);

    void setSpan(int start, int end);

    void setIndex(int listIndex);
}
