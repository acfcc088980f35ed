/*
 * Lets a tap on a task's text toggle its done state by clicking the checkbox in the same row.
 */
package se.pridelix.famtasks.listview;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import se.pridelix.famtasks.R;
import se.pridelix.famtasks.note.TaskEntry;

class DoneClickListener implements View.OnClickListener {
	final TaskListAdapter adapter;

	DoneClickListener(TaskListAdapter taskListAdapter) {
		adapter = taskListAdapter;
	}

	@Override
	public void onClick(View view) {
		TaskEntry task = adapter.listView.getTaskAt((Integer) view.getTag());
		RelativeLayout rLayout = (RelativeLayout) view.getParent();
		CheckBox checkbox = (CheckBox) rLayout.findViewById(R.id.taskDoneCheckBox);
		// performClick toggles the box and runs CheckChangeListener, which may undo the check for
		// an empty row. The done flag is therefore copied only afterwards.
		checkbox.performClick();
		task.done = checkbox.isChecked();
	}
}
