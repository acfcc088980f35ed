/*
 * Drives the checklist editor through the real activities and storage. The first test builds a
 * checklist from the main list's menu, checking entry order, that a blank entry is dropped, and
 * tick and remove, then saves it with a reminder. The second edits stored checklists to check
 * loading, sharing, the updated label, archiving and deleting.
 */
package se.pridelix.famtasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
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

import java.util.Arrays;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import se.pridelix.famtasks.note.Note;
import se.pridelix.famtasks.note.NoteIntentKeys;

@RunWith(RobolectricTestRunner.class)
public class ChecklistTest {

	@After
	public void reset() {
		// These statics outlive each test's activities, so a value left behind would change how
		// the next test starts.
		FamTaskApplication.animationsEnabled = false;
		FamTaskApplication.pinEnabled = false;
		FamTaskApplication.selectedIndex = -1;
		FamTaskApplication.viewMode = 0;
		FamTaskApplication.categoryList = null;
		FamTaskApplication.autoSync = false;
		FamTaskApplication.useSimpleList = false;
		FamTaskApplication.lastSyncTime = 0;
	}

	@Test
	public void addEntriesTickRemoveAndSaveStoresChecklistWithReminder() throws Exception {
		MainTaskUI main = Ui.start(MainTaskUI.class, new Intent());
		// Item 2 on the main list starts the checklist editor; the recorded intent is started by
		// hand.
		Ui.pick(main, Ui.menu(main), 2);
		TakeTaskListActivity list = Ui.start(TakeTaskListActivity.class, shadowOf(main).getNextStartedActivity());

		EditText input = list.findViewById(R.id.taskText);
		// Entries are added by the button, by the keyboard's done action and by the button again;
		// the spaces-only entry adds nothing, as the saved JSON shows.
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
		// New entries go on top, so the rows read Eggs, Bread, Milk.
		assertEquals("Eggs", text(rows, 0));
		assertEquals("Bread", text(rows, 1));
		// Ticks Bread at row 1, then removes Eggs at row 0, which leaves Bread on top.
		rows.getChildAt(1).findViewById(R.id.taskDoneCheckBox).performClick();
		rows.getChildAt(0).findViewById(R.id.removeTask).performClick();
		Ui.settle();
		assertEquals("Bread", text(rows, 0));
		list.findViewById(R.id.remindMeText).performClick();

		// Item 11 saves; await polls until the editor is finishing, so the stored row can be read.
		Ui.pick(list, Ui.menu(list), 11);
		Ui.await(list::isFinishing);
		Cursor c = FamTaskApplication.storage.searchNotes("Shopping");
		assertEquals(1, c.getCount());
		c.moveToFirst();
		Note saved = Note.fromCursor(c);
		c.close();
		assertEquals(1, saved.type);
		// Only Bread, ticked, and Milk remain, and the next alarm fires exactly at the saved
		// finishBy.
		assertEquals("[{\"done\":true,\"text\":\"Bread\"},{\"done\":false,\"text\":\"Milk\"}]", saved.tasks.toString());
		assertEquals(saved.finishBy.getTime(), shadowOf(alarms()).getNextScheduledAlarm().getTriggerAtMs());
	}

	@Test
	public void editedChecklistLoadsSharesSavesArchivesAndDeletes() throws Exception {
		// The controller is kept so Ui.back can return to this same list after each editor closes.
		ActivityController<MainTaskUI> main = Robolectric.buildActivity(MainTaskUI.class, new Intent()).setup();
		Ui.settle();
		// Three rows go straight into storage, so archiving one and deleting another each leave
		// survivors to check.
		long id = checklist("Packing", "[{\"done\":true,\"text\":\"Tent\"},{\"done\":false,\"text\":\"Map\"}]");
		long groceries = checklist("Groceries", "[]");
		checklist("Keep", "[]");

		TakeTaskListActivity list = edit(id);
		assertEquals("Packing", ((TextView) list.findViewById(R.id.taskTitle)).getText().toString());
		// Item 10 shares through a chooser whose wrapped send intent carries the text; ticked
		// entries are marked [X] and the others [ ].
		Ui.pick(list, Ui.menu(list), 10);
		Intent share = shadowOf(list).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("[X]  Tent\n[ ]  Map\n", share.getStringExtra(Intent.EXTRA_TEXT));
		// Saved unchanged, the card keeps its label (none); ticked and saved, it shows the save's time.
		finishWith(list, 11, main);
		assertNull(Ui.text(card("Packing"), R.id.cardUpdatedText));
		// Reopened, row 1 is Map, stored unticked, so ticking it changes the checklist.
		list = edit(id);
		((ListView) list.findViewById(R.id.taskListView)).getChildAt(1).findViewById(R.id.taskDoneCheckBox).performClick();
		finishWith(list, 11, main);
		assertTrue(Ui.text(card("Packing"), R.id.cardUpdatedText).startsWith("Updated: Today"));

		// Item 13 archives: state becomes 6 and category 4, and the card leaves the list, so two
		// titles remain.
		finishWith(edit(groceries), 13, main);
		Note stored = Ui.row(groceries);
		assertEquals(6, stored.state);
		assertEquals(4, stored.categoryIndex);
		assertEquals(2, Ui.titles().size());
		assertTrue(Ui.titles().containsAll(Arrays.asList("Packing", "Keep")));

		finishWith(edit(id), 14, main);
		assertEquals(0, FamTaskApplication.storage.getNoteById(id).getCount());
		assertEquals(Arrays.asList("Keep"), Ui.titles());
	}

	private static long checklist(String title, String tasks) throws Exception {
		Note note = new Note(1);
		note.title = title;
		note.tasks = new JSONArray(tasks);
		return FamTaskApplication.storage.insertNote(note);
	}

	/** Picks the editor's menu item (save, archive or delete), waits for it to close and goes back to the list. */
	private static void finishWith(TakeTaskListActivity list, int itemId, ActivityController<MainTaskUI> main) {
		Ui.pick(list, Ui.menu(list), itemId);
		Ui.await(list::isFinishing);
		Ui.back(main);
	}

	/**
	 * Looks up by title, since position follows the list's sort; an absent title gives index -1
	 * and get throws.
	 */
	private static View card(String title) {
		return Ui.cards().get(Ui.titles().indexOf(title));
	}

	/** Opens the checklist in its editor and waits until it has loaded. */
	private static TakeTaskListActivity edit(long id) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TakeTaskListActivity.class);
		intent.putExtra(NoteIntentKeys.EXTRA_NOTE_ID, id);
		intent.putExtra(NoteIntentKeys.EXTRA_NOTE_EDIT, true);
		TakeTaskListActivity list = Ui.start(TakeTaskListActivity.class, intent);
		// A non-empty title is taken as the sign that the stored checklist has loaded.
		Ui.await(() -> ((TextView) list.findViewById(R.id.taskTitle)).length() > 0);
		return list;
	}

	private static String text(ListView rows, int i) {
		View row = rows.getChildAt(i);
		// getChildAt counts laid-out rows, which match positions only while the list is not
		// scrolled.
		return ((TextView) row.findViewById(R.id.taskText45)).getText().toString();
	}

	private static AlarmManager alarms() {
		return (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
	}
}
