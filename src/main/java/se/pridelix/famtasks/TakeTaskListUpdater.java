/*
 * Loads a saved task-list Note into the editor. It sets the title, appends one TaskEntry per JSON
 * entry of tasks to taskListView.items and refreshes that adapter. When finishBy is set, it shows
 * the reminder date and time in place of the remind-me prompt.
 */
package se.pridelix.famtasks;

import android.view.View;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.json.JSONArray;
import org.json.JSONException;

import se.pridelix.famtasks.note.Note;
import se.pridelix.famtasks.note.TaskEntry;

class TakeTaskListUpdater implements Runnable {
    final TakeTaskListFragment fragment;
    private final Note task;

    TakeTaskListUpdater(TakeTaskListFragment fragment, Note note) {
        this.fragment = fragment;
        this.task = note;
    }

    @Override
    public void run() {
        if (task.title != null)
            fragment.taskListView.setTaskTitle(task.title);
        if (task.tasks != null && task
                .tasks.length() > 0) {
            int listLength = task.tasks.length();
            JSONArray listArray = task.tasks;
            // Entries are appended after whatever items already holds. An entry missing text or
            // done is logged and skipped while the others still load:
            // [{"text":"a","done":true},{"text":"b"}] yields only a.
            for (int count = 0; count < listLength; count++) {
                TaskEntry myTaskEntry = new TaskEntry();

                try {

                    myTaskEntry.text = listArray.getJSONObject(count).getString("text");
                    myTaskEntry.done = listArray.getJSONObject(count).getBoolean("done");
                    fragment.taskListView.items.add(myTaskEntry);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            // Notified once after the loop, and only when the list had entries.
            fragment.taskListView.adapter.notifyDataSetChanged();
        }
        if (task.finishBy != null) {
            fragment.remindMeText.setVisibility(View.GONE);
            fragment.remindDateText.setVisibility(View.VISIBLE);
            GregorianCalendar finishDate = new GregorianCalendar();
            finishDate.setTime(task.finishBy);
            // MONTH is zero-based here as well, so a June reminder passes 5.
            fragment.remindDateText.setDate(finishDate.get(Calendar.YEAR), finishDate.get(Calendar.MONTH), finishDate.get(Calendar.DAY_OF_MONTH));
            fragment.remindHourText.setVisibility(View.VISIBLE);
            fragment.remindHourText.setTime(finishDate.get(Calendar.HOUR_OF_DAY), finishDate.get(Calendar.MINUTE), finishDate.get(Calendar.AM_PM));
            fragment.removeTimeDateButton.setVisibility(View.VISIBLE);
        }
    }
}
