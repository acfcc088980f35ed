/*
 * Ends task-list editing after a save: phones finish the activity and may slide it out, while
 * tablets keep the editor open.
 */
package se.pridelix.famtasks;

import se.pridelix.famtasks.note.Note;
import se.pridelix.famtasks.note.NoteUtils;

class TakeTaskListSaveHandler implements Runnable {
    final TakeTaskListFragment fragment;
    private final long taskId;
    private final Note task;

    TakeTaskListSaveHandler(TakeTaskListFragment fragment, long id, Note note) {
        this.fragment = fragment;
        this.taskId = id;
        this.task = note;
    }

    @Override
    public void run() {
        // An id of -1 signals a failed insert, but the toast appears only for type 1 task lists; a
        // note of any other type closes without an error.
        if (taskId == -1 && task.type == 1)
            NoteUtils.showToastRes(fragment.getActivity(), R.string.Error);
        if (!FamTaskApplication.tabletLayout)
            fragment.getActivity().finish();
        if (FamTaskApplication.animationsEnabled && !FamTaskApplication.tabletLayout)
            fragment.getActivity().overridePendingTransition(R.anim.stay_in_place, R.anim.slide_out_right);
    }
}
