package se.pridelix.famtasks;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;


import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import se.pridelix.famtasks.note.Note;
import se.pridelix.famtasks.note.NoteIntentKeys;

@RunWith(RobolectricTestRunner.class)
public class ChecklistTest {

	@After
	public void reset() {
		FamTaskApplication.animationsEnabled = false;
		FamTaskApplication.pinEnabled = false;
		FamTaskApplication.selectedIndex = -1;
		FamTaskApplication.viewMode = 0;
		FamTaskApplication.noteList = null;
		FamTaskApplication.autoSync = false;
		FamTaskApplication.useSimpleList = false;
		FamTaskApplication.lastSyncTime = 0;
	}

	@Test
	public void addEntriesTickRemoveAndSaveStoresChecklistWithReminder() throws Exception {
		MainTaskUI main = Ui.start(MainTaskUI.class, new Intent());
		Ui.pick(main, Ui.menu(main), 2);
		TakeTaskListActivity list = Ui.start(TakeTaskListActivity.class, shadowOf(main).getNextStartedActivity());

		EditText input = list.findViewById(R.id.taskText);
		input.setText("Milk");
		list.findViewById(R.id.addTaskBtn).performClick();
		input.setText("Bread");
		input.onEditorAction(EditorInfo.IME_ACTION_DONE);
		input.setText("Eggs");
		list.findViewById(R.id.addTaskBtn).performClick();
		input.setText("   ");
		list.findViewById(R.id.addTaskBtn).performClick();
		((EditText) list.findViewById(R.id.taskTitle)).setText("Shopping");
		Ui.settle();

		ListView rows = list.findViewById(R.id.taskListView);
		assertEquals("Eggs", text(rows, 0));
		assertEquals("Bread", text(rows, 1));
		rows.getChildAt(1).findViewById(R.id.taskDoneCheckBox).performClick();
		rows.getChildAt(0).findViewById(R.id.removeTask).performClick();
		Ui.settle();
		assertEquals("Bread", text(rows, 0));
		list.findViewById(R.id.remindMeText).performClick();

		Ui.pick(list, Ui.menu(list), 11);
		Ui.await(list::isFinishing);
		Cursor c = FamTaskApplication.storage.searchNotes("Shopping");
		assertEquals(1, c.getCount());
		c.moveToFirst();
		Note saved = Note.fromCursor(c);
		c.close();
		assertEquals(1, saved.type);
		assertEquals("[{\"done\":true,\"text\":\"Bread\"},{\"done\":false,\"text\":\"Milk\"}]", saved.tasks.toString());
		assertEquals(saved.finishBy.getTime(), shadowOf(alarms()).getNextScheduledAlarm().getTriggerAtMs());
	}

	@Test
	public void editedChecklistLoadsSharesArchivesAndDeletes() throws Exception {
		Ui.start(MainTaskUI.class, new Intent());
		Note note = new Note(1);
		note.title = "Packing";
		note.tasks = new JSONArray("[{\"done\":true,\"text\":\"Tent\"},{\"done\":false,\"text\":\"Map\"}]");
		long id = FamTaskApplication.storage.insertNote(note);

		TakeTaskListActivity list = edit(id);
		TextView title = list.findViewById(R.id.taskTitle);
		Ui.await(() -> title.length() > 0);
		assertEquals("Packing", title.getText().toString());
		Ui.pick(list, Ui.menu(list), 10);
		Intent share = shadowOf(list).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("[X]  Tent\n[ ]  Map\n", share.getStringExtra(Intent.EXTRA_TEXT));

		Ui.pick(list, Ui.menu(list), 13);
		Ui.await(list::isFinishing);
		Note stored = Ui.row(id);
		assertEquals(6, stored.state);
		assertEquals(4, stored.categoryIndex);

		TakeTaskListActivity again = edit(id);
		Ui.await(() -> ((TextView) again.findViewById(R.id.taskTitle)).length() > 0);
		Ui.pick(again, Ui.menu(again), 14);
		Ui.await(again::isFinishing);
		assertEquals(0, FamTaskApplication.storage.getNoteById(id).getCount());
	}

	private static TakeTaskListActivity edit(long id) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TakeTaskListActivity.class);
		intent.putExtra(NoteIntentKeys.EXTRA_NOTE_ID, id);
		intent.putExtra(NoteIntentKeys.EXTRA_NOTE_EDIT, true);
		return Ui.start(TakeTaskListActivity.class, intent);
	}

	private static String text(ListView rows, int i) {
		View row = rows.getChildAt(i);
		return ((TextView) row.findViewById(R.id.taskText45)).getText().toString();
	}

	private static AlarmManager alarms() {
		return (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
	}
}
