/*
 * Opens the task-list editor from the empty state's add-task button. On tablets MainTaskUI hosts
 * it with code 1, while the note button passes 2. On phones TakeTaskListActivity starts instead.
 */
package se.pridelix.famtasks;

import android.content.Intent;
import android.view.View;

class CardMainPageAddTaskClickListener implements View.OnClickListener {
    final CardMainPageEmptyStateUpdater emptyState;

    CardMainPageAddTaskClickListener(CardMainPageEmptyStateUpdater emptyState) {
        this.emptyState = emptyState;
    }

    @Override
    public void onClick(View v) {
        if (FamTaskApplication.tabletLayout) {
            ((MainTaskUI) emptyState.fragment.getActivity()).openEditorInTablet(1);
        } else {
            // Phones get a separate activity, and the optional slide animation runs right after
            // startActivity.
            Intent taskList = new Intent(emptyState.fragment.getActivity(),
                    TakeTaskListActivity.class);
            emptyState.fragment.startActivity(taskList);
            if (FamTaskApplication.animationsEnabled)
                emptyState.fragment.getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.stay_in_place);
        }
    }
}
