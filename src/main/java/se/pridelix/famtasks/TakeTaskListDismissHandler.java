/*
 * Closes the task-list editor after a dismiss, with an error toast when status is exactly 0.
 * Phones finish the activity and may slide it out; tablets remove this fragment from its activity.
 */
package se.pridelix.famtasks;

import se.pridelix.famtasks.note.NoteUtils;

class TakeTaskListDismissHandler implements Runnable {
    final TakeTaskListFragment fragment;
    private final int status;

    TakeTaskListDismissHandler(TakeTaskListFragment fragment, int resultCode) {
        this.fragment = fragment;
        this.status = resultCode;
    }

    @Override
    public void run() {
        if (status == 0)
            NoteUtils.showToastRes(fragment.getActivity(), R.string.Error);
        if (!FamTaskApplication.tabletLayout)
            fragment.getActivity().finish();
        else
            fragment.getActivity().getFragmentManager().beginTransaction().remove(fragment).commit();
        // The slide-out follows finish, so it only applies on phones.
        if (FamTaskApplication.animationsEnabled && !FamTaskApplication.tabletLayout)
            fragment.getActivity().overridePendingTransition(R.anim.stay_in_place, R.anim.slide_out_right);
    }
}
