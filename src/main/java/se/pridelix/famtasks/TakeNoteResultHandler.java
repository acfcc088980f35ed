/*
 * Ends note editing after an operation: a status of zero or below shows an error toast, then
 * phones finish the activity with an optional slide-out. On tablets nothing closes here, unlike in
 * TakeNoteDeleteHandler.
 */
package se.pridelix.famtasks;

import se.pridelix.famtasks.note.NoteUtils;

class TakeNoteResultHandler implements Runnable {
    final TakeNoteFragment fragment;
    private final int status;

    TakeNoteResultHandler(TakeNoteFragment fragment, int resultCode) {
        this.fragment = fragment;
        this.status = resultCode;
    }

    @Override
    public void run() {
        if (status <= 0)
            NoteUtils.showToastRes(fragment.getActivity(),
                    R.string.Error);
        if (!FamTaskApplication.tabletLayout)
            fragment.getActivity().finish();
        if (FamTaskApplication.animationsEnabled && !FamTaskApplication.tabletLayout)
            fragment.getActivity().overridePendingTransition(R.anim.stay_in_place, R.anim.slide_out_right);
    }
}
