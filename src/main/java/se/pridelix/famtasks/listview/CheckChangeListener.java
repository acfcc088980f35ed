/*
 * Keeps a task row's strike-through and the task's done flag in step with its checkbox. When the
 * box is checked and the row has text, the text is struck through. Otherwise the strike is cleared
 * and the box is forced unchecked, so a row with empty text cannot stay marked done.
 */
package se.pridelix.famtasks.listview;

import android.graphics.Paint;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import se.pridelix.famtasks.R;
import se.pridelix.famtasks.note.TaskEntry;

class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {
	final TaskListAdapter adapter;
	private final TextView text;
	private final CheckBox checkbox;

	CheckChangeListener(TaskListAdapter taskListAdapter, TextView textView, CheckBox checkBox) {
		adapter = taskListAdapter;
		text = textView;
		checkbox = checkBox;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if ((isChecked) && (text.getText().length() > 0)) {
			text.setPaintFlags (text.getPaintFlags () | Paint.STRIKE_THRU_TEXT_FLAG);
		} else {
			// The AND with the inverted flag clears only strike-through.
			text.setPaintFlags (text.getPaintFlags () & ~Paint.STRIKE_THRU_TEXT_FLAG);
			// Calling setChecked inside the listener re-enters it with false. That call lands in
			// this same branch and stops there, because the box is then already unchecked.
			buttonView.setChecked (false);
		}
		// The checkbox tag holds the row position written by the adapter's getView, so the flag is
		// stored on the entry this row shows.
		TaskEntry task = adapter.listView.getTaskAt((Integer) checkbox.getTag());
		// The box is read after any forced uncheck, so an empty row stores false.
		task.done = buttonView.isChecked();

		RelativeLayout rLayout = (RelativeLayout) checkbox.getParent();
		TextView tView = (TextView) rLayout.findViewById(R.id.taskText45);
		ImageButton removeTask = (ImageButton) rLayout.findViewById(R.id.removeTask);

		// Rewrites the row text without surrounding whitespace, for example "  milk " becomes
		// "milk".
		if (task.text != null) {
			tView.setText(task.text.trim());
		}
	}
}
