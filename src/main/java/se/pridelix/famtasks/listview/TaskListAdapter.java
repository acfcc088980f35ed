/*
 * Builds the rows of a task list, each showing a task's text, a done checkbox and a remove button,
 * over entries shared with the owning TaskListView. getView inflates a row once, caches its child
 * views in a ViewHolder and attaches three listeners that call back into this adapter. When a row
 * is reused, only its tags, text and checkbox are refreshed. Tasks are removed either directly
 * through remove or through dismissTask, which fades the row out and removes the task when the
 * animation ends.
 */
package se.pridelix.famtasks.listview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;

import se.pridelix.famtasks.FamTaskApplication;
import se.pridelix.famtasks.R;
import se.pridelix.famtasks.note.TaskEntry;

public class TaskListAdapter extends ArrayAdapter<TaskEntry> {
	/**
	 * The owning list, which the listeners use to turn a row position into its TaskEntry.
	 */
	final TaskListView listView;

	private LayoutInflater inflater;
	private ArrayList<TaskEntry> items = new ArrayList<TaskEntry>();
	Context context;

	TaskListAdapter(TaskListView taskListView, Context context, ArrayList<TaskEntry> items) {
		super (context, R.layout.task_listview_item, items);
		listView = taskListView;
		this.inflater = ( LayoutInflater) context.getSystemService 
				(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View itemView;
		ViewHolder holder;
		CheckBox checkbox;
		TextView textView;
		ImageButton removeTask;

		TaskEntry task = listView.getTaskAt(position);
		// Listeners are attached only when a row is inflated. They read the row position from view
		// tags, so a reused row keeps working once the tags below are refreshed.
		if (convertView == null) {
			itemView = inflater.inflate(R.layout.task_listview_item, parent, false);
			holder = new ViewHolder(itemView);
			itemView.setTag(holder);
			textView = holder.getTextView();
			checkbox = holder.getCheckBox();
			removeTask = holder.getRemoveButton();
			checkbox.setOnCheckedChangeListener (new CheckChangeListener (this, textView, checkbox));
			textView.setOnClickListener (new DoneClickListener (this));
			removeTask.setOnClickListener (new RemoveClickListener (this, itemView));
		} else {
			itemView = convertView;
			holder = (ViewHolder) convertView.getTag();
			checkbox = holder.getCheckBox();
			textView = holder.getTextView();
			removeTask = holder.getRemoveButton();
		}

		// When the pin and animation flags are both on, row 0 plays one animation after a 400 ms
		// delay and every other row plays a move-down animation. When pin is on but animations are
		// off, the pin flag is cleared instead.
		if ( FamTaskApplication.pinEnabled && FamTaskApplication.animationsEnabled ){
			Animation animation = AnimationUtils.loadAnimation ( getContext() ,(position == 0) ? R.anim.left_right_task : R.anim.move_down );
			if ( position == 0 ){
				animation.setStartOffset( 400 );
				animation.setAnimationListener( new Animation.AnimationListener () {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
					}
				});
			}
			itemView.startAnimation( animation );
		} else if ( FamTaskApplication.pinEnabled && !FamTaskApplication.animationsEnabled ){
			FamTaskApplication.pinEnabled = false;
		}

		// Tags are rewritten on every bind because a recycled row may have shown another position.
		removeTask.setTag ( position );
		holder.getTextView().setText( task.text );
		textView.setTag ( position );
		checkbox.setTag ( position );
		// setChecked can fire CheckChangeListener, which reads the row text and the checkbox tag.
		// Both are set above, so the strike-through and the done flag apply to this task.
		checkbox.setChecked ( task.done );
		return itemView;
	}


	/**
	 * Fades the row out and removes the given task when the fade ends.
	 */
	final void dismissTask(View itemView, int position, TaskEntry task){
		fadeOut (itemView, new AnimationEndListener (this, task));
	}

	private void fadeOut(View view, Animation.AnimationListener listener) {

		// The duration from the resource is overridden with 400 ms. A listener is attached only
		// when one is given.
		Animation animation = AnimationUtils.loadAnimation (getContext (), R.anim.fate_out);
		if ( listener != null) {
			animation.setAnimationListener( listener);
		}
		animation.setDuration (400);  // how long the fading will last.
		view.startAnimation (animation);
	}
}
