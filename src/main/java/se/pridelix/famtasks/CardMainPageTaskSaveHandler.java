/*
 * Runs after a task save from the main page. A null Note means the save failed and shows an error
 * toast. Either way the notes and the MainTaskUI categories are reloaded.
 */
package se.pridelix.famtasks;

import se.pridelix.famtasks.note.Note;
import se.pridelix.famtasks.note.NoteUtils;

class CardMainPageTaskSaveHandler implements Runnable {
    final CardMainPageFragment fragment;
    private final Note task;

    CardMainPageTaskSaveHandler(CardMainPageFragment fragment, Note note) {
        this.fragment = fragment;
        this.task = note;
    }

    @Override
    public void run() {
        if (task == null)
            NoteUtils.showToastRes(fragment.getActivity(), R.string.Error);
        fragment.loadNotes();
        ((MainTaskUI) fragment.getActivity()).loadCategories();
    }
}
