/*
 * Ends note editing after a save: phones finish the activity and may slide it out, while tablets
 * keep the editor open.
 */
package se.pridelix.famtasks;

import se.pridelix.famtasks.note.Note;
import se.pridelix.famtasks.note.NoteUtils;

class TakeNoteSaveHandler implements Runnable {
    final TakeNoteFragment fragment;
    private final long noteId;
    private final Note note;

    TakeNoteSaveHandler(TakeNoteFragment fragment, long id, Note note) {
        this.fragment = fragment;
        this.noteId = id;
        this.note = note;
    }

    @Override
    public void run() {

        // An id of -1 signals a failed insert, but the toast appears only for type 2 notes; a type
        // 1 note with id -1 closes without an error.
        if (noteId == -1 && note.type == 2)
            NoteUtils.showToastRes(fragment.getActivity(),
                    R.string.Error);
        if (!FamTaskApplication.tabletLayout)
            fragment.getActivity().finish();
        if (FamTaskApplication.animationsEnabled && !FamTaskApplication.tabletLayout)
            fragment.getActivity().overridePendingTransition(R.anim.stay_in_place, R.anim.slide_out_right);
    }
}
