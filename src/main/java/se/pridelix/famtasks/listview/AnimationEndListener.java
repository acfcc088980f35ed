/*
 * Removes one task entry from its adapter once an animation finishes, so a row's fade-out plays
 * before the entry leaves the list.
 */
package se.pridelix.famtasks.listview;

import android.view.animation.Animation;

import se.pridelix.famtasks.note.TaskEntry;

class AnimationEndListener implements Animation.AnimationListener {
	final TaskListAdapter adapter;
	private final TaskEntry task;

	AnimationEndListener(TaskListAdapter taskListAdapter, TaskEntry taskEntry) {
		adapter = taskListAdapter;
		task = taskEntry;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Removal happens only on the end event; start and repeat events are ignored.
		adapter.remove(task);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
