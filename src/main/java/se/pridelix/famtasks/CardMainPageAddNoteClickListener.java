/*
 * Opens the note editor when the empty state's add-note button is tapped, reaching the fragment
 * and its activity through the CardMainPageEmptyStateUpdater that registered this listener.
 */
package se.pridelix.famtasks;

import android.content.Intent;
import android.view.View;

class CardMainPageAddNoteClickListener implements View.OnClickListener {
    /**
     * Holds the empty-state runner only to reach its fragment and that fragment's activity.
     */
    final CardMainPageEmptyStateUpdater emptyState;

    CardMainPageAddNoteClickListener(CardMainPageEmptyStateUpdater emptyState) {
        this.emptyState = emptyState;
    }

    @Override
    public void onClick(View v) {
        // Tablets pass 2 to openEditorInTablet; phones start TakeNoteActivity instead.
        if (FamTaskApplication.tabletLayout) {
            ((MainTaskUI) emptyState.fragment.getActivity()).openEditorInTablet(2);
        } else {
            Intent note = new Intent(emptyState.fragment.getActivity(), TakeNoteActivity.class);
            emptyState.fragment.startActivity(note);
            // The slide-in applies only on the phone path and follows startActivity, where a
            // pending transition has to be set.
            if (FamTaskApplication.animationsEnabled)
                emptyState.fragment.getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.stay_in_place);
        }
    }
}
