/*
 * Tests the note editor as reached from the main list. openList starts MainTaskUI and keeps its
 * controller so Ui.back can return to it. Each test then starts TakeNoteActivity or
 * TakeTaskListActivity with Ui.start, drives TakeNoteFragment's views and picks editor menu items
 * by id, and checks the stored row, cards, toasts, started intents and alarms. The ids used are 3
 * for a new note on the list, and 10 share, 11 save, 13 archive, 14 delete, 15 print and 100
 * dictate in the editors.
 */
package se.pridelix.famtasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;

import se.pridelix.famtasks.note.Note;
import se.pridelix.famtasks.note.NoteIntentKeys;

/** The note editor (new, edit, reminder, details, archive/delete, share, print, dictate). */
@RunWith(RobolectricTestRunner.class)
public class NoteEditorTest {

	/**
	 * Set by openList and read by edit, alarms and Ui.back, so those need openList to have run
	 * first.
	 */
	private ActivityController<MainTaskUI> list;

	@After
	public void resetStatics() {
		// Statics outlive the activities, so they go back to their defaults before the next test.
		FamTaskApplication.viewMode = 0;
		FamTaskApplication.selectedIndex = -1;
		FamTaskApplication.useSimpleList = false;
		FamTaskApplication.autoSync = false;
		FamTaskApplication.lastSyncTime = 0;
	}

	@Test
	public void saveStoresNewNoteAndListShowsItEmptyBodyIsRefused() {
		MainTaskUI main = openList();
		// Item 3 on the list starts a new note editor from the recorded intent.
		Ui.pick(main, Ui.menu(main), 3);
		TakeNoteActivity editor = Ui.start(TakeNoteActivity.class, shadowOf(main).getNextStartedActivity());
		type(editor, "Shopping", "Milk and bread");
		Ui.pick(editor, Ui.menu(editor), 11);
		// The save finishes the editor before pick returns, so no wait is needed.
		assertTrue(editor.isFinishing());
		Ui.back(list);
		// texts gathers the card's visible text views, so both the title and the body preview must
		// be shown.
		assertTrue(texts(card(0)).containsAll(Arrays.asList("Shopping", "Milk and bread")));

		TakeNoteActivity empty = Ui.start(TakeNoteActivity.class, new Intent(main, TakeNoteActivity.class));
		// A title with an empty body is refused with a toast, so the earlier note stays the only
		// row.
		type(empty, "Title only", "");
		Ui.pick(empty, Ui.menu(empty), 11);
		assertEquals("There is nothing to save", ShadowToast.getTextOfLatestToast());
		assertEquals(1, count());
	}

	@Test
	public void cardTapOpensNoteAndSaveUpdatesRow() {
		long id = insert("Old", "old body", null, 0);
		MainTaskUI main = openList();
		Ui.tap(main, card(0));
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(id, open.getLongExtra(NoteIntentKeys.EXTRA_NOTE_ID, -1));
		TakeNoteActivity editor = Ui.start(TakeNoteActivity.class, open);
		assertEquals("Old", fragment(editor).noteTitle.getText().toString());
		type(editor, "New", "new body");
		Ui.pick(editor, Ui.menu(editor), 11);
		assertTrue(editor.isFinishing());
		// An ordinary save of an edited note shows no toast.
		assertNull(ShadowToast.getLatestToast());
		assertEquals("New", Ui.row(id).title);
		assertTrue(Ui.row(id).text.contains("new body"));
		Ui.back(list);
		// The edit gives the card its Updated label, seen after returning to the list.
		assertTrue(Ui.text(card(0), R.id.cardUpdatedText).startsWith("Updated: Today"));
	}

	@Test
	public void reminderPickersScheduleDeadlineAndEarlyAlarmRemoveCancels() {
		// Stored with an alert 900000 ms, which is 15 minutes, before a deadline it does not yet
		// have.
		long id = insert("Call", "call mum", null, 900000L);
		openList();
		TakeNoteActivity editor = edit(id);
		TakeNoteFragment f = fragment(editor);
		// Turning the reminder on shows the date and hour fields.
		f.remindMeText.performClick();
		assertTrue(f.remindDateText.isShown() && f.remindHourText.isShown());
		Calendar day = Calendar.getInstance();
		// Three days ahead keeps 14:30 in the future whatever time the test runs.
		day.add(Calendar.DAY_OF_MONTH, 3);
		f.remindDateText.performClick();
		Ui.settle();
		// The date picker's fragment is found by the tag TakeNoteFragment.
		DatePickerDialog date = (DatePickerDialog) dialog(editor, "TakeNoteFragment");
		date.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		f.remindHourText.performClick();
		Ui.settle();
		AlertDialog time = (AlertDialog) dialog(editor, "fragment_time_picker_name");
		// find digs the TimePicker out of the dialog's window.
		TimePicker picker = find(time.getWindow().getDecorView(), TimePicker.class);
		picker.setHour(14);
		picker.setMinute(30);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Ui.settle();
		Ui.pick(editor, Ui.menu(editor), 11);
		Ui.settle();
		Calendar due = Calendar.getInstance();
		due.setTime(Ui.row(id).finishBy);
		assertEquals(day.get(Calendar.DAY_OF_YEAR), due.get(Calendar.DAY_OF_YEAR));
		assertEquals(14, due.get(Calendar.HOUR_OF_DAY));
		assertEquals(30, due.get(Calendar.MINUTE));
		// The deadline alarm and the early one differ only in FLAG_ONE_SHOT; Robolectric's PendingIntent
		// equality ignores flags, so the early alarm (set second) replaces the deadline one here.
		List<ScheduledAlarm> set = alarms().getScheduledAlarms();
		assertEquals(1, set.size());
		// Worked example: the deadline is 14:30 three days ahead, minus 900000 ms, so the
		// remaining alarm fires at 14:15 that day.
		assertEquals(due.getTimeInMillis() - 900000L, set.get(0).getTriggerAtMs());

		editor = edit(id);
		// Removing the time clears finishBy on save and cancels the alarm, leaving none scheduled.
		fragment(editor).removeTimeDateButton.performClick();
		Ui.pick(editor, Ui.menu(editor), 11);
		assertNull(Ui.row(id).finishBy);
		assertTrue(alarms().getScheduledAlarms().isEmpty());
	}

	@Test
	public void detailsDialogPriorityCategoryAndAlertReachSavedNote() {
		openList();
		TakeNoteActivity editor = Ui.start(TakeNoteActivity.class, new Intent(list.get(), TakeNoteActivity.class));
		TakeNoteFragment f = fragment(editor);
		f.remindMeText.performClick();
		editor.findViewById(R.id.noteDetails).performClick();
		Ui.settle();
		View d = ((DialogFragment) editor.getFragmentManager().findFragmentByTag("note_detail_lightbox")).getView();
		// High priority is stored as 3, category position 1 as Family under category 2, and alert
		// position 3 as 900000 ms, as the asserts show.
		d.findViewById(R.id.rbtPriorityHigh).performClick();
		((Spinner) d.findViewById(R.id.categorySpinner)).setSelection(1);
		((Spinner) d.findViewById(R.id.alertTimeSpinner)).setSelection(3);
		d.findViewById(R.id.btnOk).performClick();
		type(editor, "Plan", "family trip");
		Ui.pick(editor, Ui.menu(editor), 11);
		Cursor c = FamTaskApplication.storage.getNotesByCategory(2, null);
		c.moveToFirst();
		Note saved = Note.fromCursor(c);
		c.close();
		assertEquals(3, saved.priority);
		assertEquals("Family", saved.category);
		assertEquals(900000L, saved.alertBeforeFinish);
	}

	@Test
	public void archiveAndDeleteFromEditorMenuAndCardPopup() {
		// Five notes, so archiving and deleting from both the editor and the card popup leave
		// survivors.
		long a = insert("A", "a", null, 0);
		long b = insert("B", "b", null, 0);
		long c = insert("C", "c", null, 0);
		long d = insert("D", "d", null, 0);
		insert("E", "e", null, 0);
		openList();
		TakeNoteActivity editor = edit(a);
		Ui.pick(editor, Ui.menu(editor), 13);
		assertTrue(editor.isFinishing());
		// Archiving sets state 6 and moves the note to category 4.
		assertEquals(6, Ui.row(a).state);
		assertEquals(4, Ui.row(a).categoryIndex);
		editor = edit(b);
		Ui.pick(editor, Ui.menu(editor), 14);
		assertTrue(editor.isFinishing());
		// count reads category 0, which leaves out archived notes: five were stored, A archived
		// and B deleted, so three remain.
		assertEquals(3, count());
		Ui.back(list);
		assertEquals(Arrays.asList("C", "D", "E"), shown());

		// The card popup archives and deletes like the editor's menu items.
		popup("D", R.id.Archive);
		assertEquals(6, Ui.row(d).state);
		assertEquals(Arrays.asList("C", "E"), shown());
		popup("C", R.id.Delete);
		assertEquals("Deleted successfully", ShadowToast.getTextOfLatestToast());
		Cursor gone = FamTaskApplication.storage.getNoteById(c);
		assertEquals(0, gone.getCount());
		gone.close();
		assertEquals(Arrays.asList("E"), shown());
	}

	@Test
	public void shareSendsChooserWithTextFromEditorAndCardNothingToShareWhenEmpty() {
		long id = insert("Trip", "pack bags", null, 0);
		MainTaskUI main = openList();
		TakeNoteActivity editor = edit(id);
		Ui.pick(editor, Ui.menu(editor), 10);
		// The editor's share starts a chooser whose wrapped intent carries the title as subject
		// and the body in the text.
		Intent send = shadowOf(editor).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Trip", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("pack bags"));

		popup("Trip", R.id.Share);
		// From the card popup the chooser is started by the list activity, so main's shadow
		// records it.
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("pack bags"));

		TakeNoteActivity empty = Ui.start(TakeNoteActivity.class, new Intent(main, TakeNoteActivity.class));
		// An empty new note shares nothing: a toast appears and no activity is started.
		Ui.pick(empty, Ui.menu(empty), 10);
		assertEquals("Nothing to share", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(empty).getNextStartedActivity());
	}

	@Test
	public void printSavesAndClosesDictateListensInBothEditors() {
		openList();
		TakeNoteActivity editor = Ui.start(TakeNoteActivity.class, new Intent(list.get(), TakeNoteActivity.class));
		type(editor, "Print me", "page body");
		// Item 100 starts listening; the heard words are appended to the body after a space.
		Ui.pick(editor, Ui.menu(editor), 100);
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, listening().getAction());
		shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(heard("and more"));
		assertEquals("page body and more", fragment(editor).noteContent.getText().toString());
		// Print leaves the note saved as the one row and finishes the editor.
		Ui.pick(editor, Ui.menu(editor), 15);
		assertTrue(editor.isFinishing());
		assertEquals(1, count());

		// Built through a controller so it can later be paused, stopped and destroyed.
		ActivityController<TakeTaskListActivity> tasks = Robolectric.buildActivity(TakeTaskListActivity.class,
				new Intent(list.get(), TakeTaskListActivity.class)).setup();
		Ui.pick(tasks.get(), Ui.menu(tasks.get()), 100);
		Intent started = listening();
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, started.getAction());
		SpeechRecognizer recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
		// Only results start the next session; an end of speech or an error starts none.
		shadowOf(recognizer).triggerOnEndOfSpeech();
		shadowOf(recognizer).triggerOnError(SpeechRecognizer.ERROR_NO_MATCH);
		// The latest recognizer intent is still the very object from the first listen.
		assertSame(started, listening());
		shadowOf(recognizer).triggerOnResults(heard("eggs"));
		TakeTaskListFragment tf = (TakeTaskListFragment) tasks.get().getFragmentManager().findFragmentById(R.id.cardMainPageFragment);
		// Heard words in the checklist editor become the first task entry.
		assertEquals("eggs", tf.taskListView.items.get(0).text);
		tasks.pause().stop().destroy();
		// Destroying the checklist editor destroys its recognizer.
		assertTrue(shadowOf(recognizer).isDestroyed());
	}

	@Test
	public void saveBeforeTheNoteHasLoadedStoresNothingInEitherEditor() {
		openList();
		// No row has this id, so no load delivers a note, as while a load is still running.
		TakeNoteActivity editor = edit(404);
		type(editor, "Early", "typed before the load");
		// A save before any load stores nothing; the checklist editor is checked the same way with
		// id 404.
		Ui.pick(editor, Ui.menu(editor), 11);
		Intent intent = new Intent(list.get(), TakeTaskListActivity.class).putExtra(NoteIntentKeys.EXTRA_NOTE_ID, 404L)
				.putExtra(NoteIntentKeys.EXTRA_NOTE_EDIT, true);
		TakeTaskListActivity tasks = Ui.start(TakeTaskListActivity.class, intent);
		Ui.pick(tasks, Ui.menu(tasks), 11);
		// Zero rows means neither editor's save wrote anything.
		assertEquals(0, count());
	}

	private MainTaskUI openList() {
		// setup runs the activity up to resumed and visible; settle then lets posted work finish
		// before the test reads the list.
		list = Robolectric.buildActivity(MainTaskUI.class).setup();
		Ui.settle();
		return list.get();
	}

	/** The titles of the cards on screen, sorted (notes stored in one millisecond come in any order). */
	private static List<String> shown() {
		List<String> titles = Ui.titles();
		Collections.sort(titles);
		return titles;
	}

	/**
	 * EXTRA_NOTE_EDIT with the id opens an existing row; this returns once the activity has
	 * started, without waiting for the load.
	 */
	private TakeNoteActivity edit(long id) {
		Intent intent = new Intent(list.get(), TakeNoteActivity.class);
		intent.putExtra(NoteIntentKeys.EXTRA_NOTE_ID, id);
		intent.putExtra(NoteIntentKeys.EXTRA_NOTE_EDIT, true);
		return Ui.start(TakeNoteActivity.class, intent);
	}

	private static TakeNoteFragment fragment(Activity editor) {
		// Both editors host their fragment in the container cardMainPageFragment.
		return (TakeNoteFragment) editor.getFragmentManager().findFragmentById(R.id.cardMainPageFragment);
	}

	private static void type(Activity editor, String title, String body) {
		// The fields are set directly, reaching the same end state that typing would leave.
		fragment(editor).noteTitle.setText(title);
		fragment(editor).noteContent.setText(body);
	}

	private static View card(int position) {
		return Ui.cards().get(position);
	}

	/**
	 * Finds the card by title, clicks its menu button and calls the listener the adapter gave the
	 * newest popup, as picking that item would.
	 */
	private static void popup(String title, int itemId) {
		int i = 0;
		// An absent title runs i past the end, and get throws.
		while (!title.equals(Ui.titles().get(i))) {
			i++;
		}
		card(i).findViewById(R.id.cardMenu).performClick();
		PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
		shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(itemId));
		Ui.settle();
	}

	/**
	 * With no fragment under the tag, the cast passes on null and getDialog throws
	 * NullPointerException.
	 */
	private static android.app.Dialog dialog(Activity activity, String tag) {
		return ((DialogFragment) activity.getFragmentManager().findFragmentByTag(tag)).getDialog();
	}

	/**
	 * Searches depth-first, the view itself before its children; the first match in child order
	 * wins, and null is returned if none matches.
	 */
	private static <T> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		// Checks each view's own visibility only, not its parents', and trims the text.
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
			out.add(((TextView) view).getText().toString().trim());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return out;
	}

	private static long insert(String title, String text, Date finishBy, long alert) {
		// Type 2 is a plain note; created is now, so one test's notes share nearly the same time.
		Note note = new Note(2);
		note.title = title;
		note.text = text;
		note.finishBy = finishBy;
		note.alertBeforeFinish = alert;
		note.created = new Date();
		return FamTaskApplication.storage.insertNote(note);
	}

	private static int count() {
		// Category 0 counts every stored note that is not archived.
		Cursor c = FamTaskApplication.storage.getNotesByCategory(0, null);
		int n = c.getCount();
		c.close();
		return n;
	}

	private org.robolectric.shadows.ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) list.get().getSystemService(Activity.ALARM_SERVICE));
	}

	private static Intent listening() {
		return shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).getLastRecognizerIntent();
	}

	private static Bundle heard(String words) {
		Bundle b = new Bundle();
		// RESULTS_RECOGNITION carries the candidate phrases; a single candidate is given.
		b.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<String>(Arrays.asList(words)));
		return b;
	}
}
