/*
 * Ends task-list editing: a status of exactly 0 shows an error toast, then phones finish the
 * activity with an optional slide-out. Tablets keep the editor.
 */
package se.pridelix.famtasks;

import se.pridelix.famtasks.note.NoteUtils;

class TakeTaskListFinishHandler implements Runnable {
    final TakeTaskListFragment fragment;
    private final int status;

    TakeTaskListFinishHandler(TakeTaskListFragment fragment, int resultCode) {
        this.fragment = fragment;
        this.status = resultCode;
    }

    @Override
    public void run() {
        if (status == 0)
            NoteUtils.showToastRes(fragment.getActivity(), R.string.Error);
        if (!FamTaskApplication.tabletLayout)
            fragment.getActivity().finish();
        if (FamTaskApplication.animationsEnabled && !FamTaskApplication.tabletLayout)
            fragment.getActivity().overridePendingTransition(R.anim.stay_in_place, R.anim.slide_out_right);
    }
}
