/*
 * Closes the note editor after a delete, with an error toast when status is exactly 0. Phones
 * finish the activity and may slide it out; tablets remove this fragment from its activity
 * instead.
 */
package se.pridelix.famtasks;

import se.pridelix.famtasks.note.NoteUtils;

class TakeNoteDeleteHandler implements Runnable {
    final TakeNoteFragment fragment;
    private final int status;

    TakeNoteDeleteHandler(TakeNoteFragment fragment, int result) {
        this.fragment = fragment;
        this.status = result;
    }

    @Override
    public void run() {
        if (status == 0)
            NoteUtils.showToastRes(fragment.getActivity(),
                    R.string.Error);
        if (!FamTaskApplication.tabletLayout)
            fragment.getActivity().finish();
        else
				fragment.getActivity().getFragmentManager().beginTransaction()
						.remove(fragment).commit();
        // The slide-out has to follow finish, which is why it comes last and only on phones.
        if (FamTaskApplication.animationsEnabled && !FamTaskApplication.tabletLayout)
            fragment.getActivity().overridePendingTransition(R.anim.stay_in_place, R.anim.slide_out_right);
    }
}
