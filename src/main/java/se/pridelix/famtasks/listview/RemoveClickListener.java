/*
 * Removes the tapped task row, fading it out first when animations are enabled.
 */
package se.pridelix.famtasks.listview;

import android.view.View;

import se.pridelix.famtasks.FamTaskApplication;
import se.pridelix.famtasks.note.TaskEntry;

class RemoveClickListener implements View.OnClickListener {
	final TaskListAdapter adapter;
	private final View itemView;

	RemoveClickListener(TaskListAdapter taskListAdapter, View view) {
		adapter = taskListAdapter;
		itemView = view;
	}

	@Override
	public void onClick(View view) {
		// The button tag is the row position written by getView. The task is looked up before any
		// removal, so it names the entry this row shows.
		Integer tag = (Integer) view.getTag();
		TaskEntry task = adapter.listView.getTaskAt(tag.intValue());
		if (FamTaskApplication.animationsEnabled)
			adapter.dismissTask(itemView, tag, task);
		else
			adapter.remove(task);
	}
}
