/*
 * Caches a task row's checkbox, text view and remove button. Each is found by id on first request
 * and reused after that, so rebinding a recycled row skips repeated lookups.
 */
package se.pridelix.famtasks.listview;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import se.pridelix.famtasks.R;

class ViewHolder {
	CheckBox checkBox;
	ImageButton removeButton;
	TextView textView;
	View itemView;


	ViewHolder(View rootView) {
		itemView = rootView;
	}

	CheckBox getCheckBox() {
		// A null lookup result is not kept, so the lookup runs again on the next call.
		if (checkBox == null)
			checkBox = (CheckBox) itemView.findViewById(R.id.taskDoneCheckBox);
		return checkBox;
	}

	TextView getTextView() {
		if (textView == null)
			textView = (TextView) itemView.findViewById(R.id.taskText45);
		return textView;
	}

	ImageButton getRemoveButton() {
		if (removeButton == null)
			removeButton = (ImageButton) itemView.findViewById(R.id.removeTask);
		return removeButton;
	}
}
