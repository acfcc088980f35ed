/*
 * Switches the main page to its empty state: it hides the card list, shows the empty layout and
 * wires the add-task and add-note buttons. The buttons' listeners receive this object and reach
 * the fragment through it. showButtons decides whether the buttons can be seen.
 */
package se.pridelix.famtasks;

import android.view.View;
import android.widget.Button;

class CardMainPageEmptyStateUpdater implements Runnable {
    final CardMainPageFragment fragment;
    private final boolean showButtons;

    CardMainPageEmptyStateUpdater(CardMainPageFragment fragment, boolean showButtons) {
        this.fragment = fragment;
        this.showButtons = showButtons;
    }

    @Override
    public void run() {
        fragment.rootView.findViewById(R.id.cardsList).setVisibility(View.GONE);
        fragment.rootView.findViewById(R.id.emptyTaskNoteLayout).setVisibility(View.VISIBLE);
        Button addTask = (Button) fragment.rootView.findViewById(R.id.btnAddTask);
        // New listeners are set on every run; passing this gives them the fragment and its
        // activity.
        addTask.setOnClickListener(new CardMainPageAddTaskClickListener(this));
        Button addNote = (Button) fragment.rootView.findViewById(R.id.btnAddNote);
        addNote.setOnClickListener(new CardMainPageAddNoteClickListener(this));
        // INVISIBLE, not GONE, keeps the buttons' space in the layout. They show only when
        // showButtons was true.
        if (!showButtons) {
            addNote.setVisibility(View.INVISIBLE);
            addTask.setVisibility(View.INVISIBLE);
        } else {
            addNote.setVisibility(View.VISIBLE);
            addTask.setVisibility(View.VISIBLE);
        }
    }
}
