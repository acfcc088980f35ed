/*
 * Reports a delete made on the main page. A positive result code gives a success toast and
 * anything else an error toast. Then the notes and the activity's categories are reloaded so cards
 * and counts match storage.
 */
package se.pridelix.famtasks;

import se.pridelix.famtasks.note.NoteUtils;

class CardMainPageDeleteHandler implements Runnable {
    final CardMainPageFragment fragment;
    private final int result;

    CardMainPageDeleteHandler(CardMainPageFragment fragment, int resultCode) {
        this.fragment = fragment;
        this.result = resultCode;
    }

    @Override
    public void run() {
        if (result > 0)
            NoteUtils.showToastRes(fragment.getActivity(), R.string.Deleted_successfully);
        else
            NoteUtils.showToastRes(fragment.getActivity(), R.string.Error);
        // Reloads in both cases. The cast means the fragment must be hosted by MainTaskUI.
        fragment.loadNotes();
        ((MainTaskUI) fragment.getActivity()).loadCategories();
    }
}
