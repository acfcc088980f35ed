/*
 * Runs after an update on the main page. It shows an error toast only for a result code of zero or
 * below, then reloads the notes and the MainTaskUI categories in every case.
 */
package se.pridelix.famtasks;

import se.pridelix.famtasks.note.NoteUtils;

class CardMainPageRefreshHandler implements Runnable {
    final CardMainPageFragment fragment;
    private final int status;

    CardMainPageRefreshHandler(CardMainPageFragment fragment, int resultCode) {
        this.fragment = fragment;
        this.status = resultCode;
    }

    @Override
    public void run() {
        if (status <= 0)
            NoteUtils.showToastRes(fragment.getActivity(), R.string.Error);
        fragment.loadNotes();
        ((MainTaskUI) fragment.getActivity()).loadCategories();
    }
}
