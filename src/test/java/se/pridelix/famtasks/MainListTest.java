/*
 * Tests the main screen: stored notes loading as cards, the empty state, the side menu's counts,
 * filters and toggles, the sort menu, search, and the large-landscape dual pane. Each test stores
 * notes through add, starts MainTaskUI and reads the visible cards back by title through the Ui
 * helpers. The @After method puts back statics that these screens change, such as the selected
 * category and whether search results are shown.
 */
package se.pridelix.famtasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static se.pridelix.famtasks.Ui.text;
import static se.pridelix.famtasks.Ui.titles;

import android.app.Fragment;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import se.pridelix.famtasks.note.Note;
import se.pridelix.famtasks.note.NoteIntentKeys;

/** The main card list, side menu, sort, search and the tablet dual pane. */
@RunWith(RobolectricTestRunner.class)
public class MainListTest {

	private static final long DAY = 86400000L;

	@After
	public void reset() {
		// Left unset, the category picked in the side-menu test or the tablet flag would carry
		// into the next test in the same process.
		FamTaskApplication.viewMode = 0;
		FamTaskApplication.selectedIndex = -1;
		FamTaskApplication.tabletLayout = false;
		FamTaskApplication.searchResultsShown = false;
	}

	/** Stores a note as the editors do; category 4 means archived (state 6). */
	private static Note add(int type, String title, int category, int priority, int daysOld, int dueInDays) {
		Note note = new Note(type);
		note.title = title;
		note.text = "<p>" + title + " text</p>";
		note.categoryIndex = category;
		note.state = category == 4 ? 6 : 1;
		note.priority = priority;
		// DAY is long, so daysOld * DAY is long arithmetic; a daysOld of 3 puts created 259200000
		// ms back.
		note.created = new Date(System.currentTimeMillis() - daysOld * DAY);
		// finishBy is always set here, so every note added this way has a reminder; a dueInDays of
		// 0 makes it due now.
		note.finishBy = new Date(System.currentTimeMillis() + dueInDays * DAY);
		FamTaskApplication.storage.insertNote(note);
		return note;
	}

	/** The laid-out card at this position on screen. */
	private static View row(int position) {
		return Ui.cards().get(position);
	}

	private static void swipe(View view, float fromX, float toX) {
		// All events share one down time and sit 10 ms apart, a 60 ms gesture the detector treats
		// as a fling.
		long t = SystemClock.uptimeMillis();
		// y stays at 100, so dy is 0 and dx alone decides; from 20 to 300, dx is 280, above
		// CardListView's 90-pixel minimum.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 100, 0));
		for (int i = 1; i < 6; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
					fromX + (toX - fromX) * i / 6, 100, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, toX, 100, 0));
	}

	@Test
	public void notesAndChecklistsLoadAsCardsWithPreviewPriorityReminderAndUpdated() throws Exception {
		Note milk = add(2, "Milk", 1, 3, 0, 0);
		Calendar due = Calendar.getInstance();
		due.set(2030, Calendar.MAY, 17, 10, 30);
		milk.finishBy = due.getTime();
		// Setting modified and updating gives the card its Updated label; Packing, whose finishBy
		// is never set, shows no reminder text.
		milk.modified = new Date();
		FamTaskApplication.storage.updateNote(milk);
		Note packing = new Note(1);
		packing.title = "Packing";
		packing.priority = 1;
		packing.created = new Date(System.currentTimeMillis() - DAY);
		packing.tasks = new JSONArray("[{\"text\":\"Socks\",\"done\":true},{\"text\":\"Hat\",\"done\":false}]");
		FamTaskApplication.storage.insertNote(packing);

		MainTaskUI main = Ui.start(MainTaskUI.class, null);
		// Newest created comes first by default: Milk was created now and Packing a day earlier.
		assertEquals(Arrays.asList("Milk", "Packing"), titles());
		View card = row(0);
		assertTrue(text(card, R.id.cardContent).contains("Milk text"));
		assertEquals(R.drawable.high_priority, shadowOf(((ImageView) card.findViewById(R.id.cardPriorityIcon))
				.getDrawable()).getCreatedFromResId());
		assertTrue(text(card, R.id.cardReminderText).contains("17/05/2030 10:30 AM"));
		assertTrue(text(card, R.id.cardUpdatedText).startsWith("Updated: Today"));
		View list = row(1);
		// Each task becomes [X] or [ ] followed by its text, with Socks ticked and Hat not.
		assertEquals("[X] Socks [ ] Hat", text(list, R.id.cardContent).trim());
		assertEquals(R.drawable.low_priority, shadowOf(((ImageView) list.findViewById(R.id.cardPriorityIcon))
				.getDrawable()).getCreatedFromResId());
		assertNull(text(list, R.id.cardReminderText));
		Ui.tap(main, list);
		// The tap starts the editor with the card's row id; -1 would mean the extra was missing.
		assertEquals(packing.id, shadowOf(main).getNextStartedActivity().getLongExtra(NoteIntentKeys.EXTRA_NOTE_ID, -1));
	}

	@Test
	public void emptyCategoryShowsEmptyStateWhoseButtonsOpenTheEditors() {
		MainTaskUI main = Ui.start(MainTaskUI.class, null);
		assertEquals(View.VISIBLE, main.findViewById(R.id.emptyTaskNoteLayout).getVisibility());
		// cardListView is a static of CardMainPageFragment, so it is read without finding the
		// fragment.
		assertEquals(View.GONE, CardMainPageFragment.cardListView.getVisibility());
		Ui.tap(main, main.findViewById(R.id.btnAddNote));
		assertEquals(TakeNoteActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		Ui.tap(main, main.findViewById(R.id.btnAddTask));
		assertEquals(TakeTaskListActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void sideMenuShowsCountsFiltersOpensSettingsAndTogglesByHomeAndSwipe() {
		// Worked counts: Milk and Bread are in category 1, Party in 2 and Old archived in 4,
		// giving Private 2, Family 1, Work 0 and Archived 1. All is 3 because archived notes are
		// left out.
		add(2, "Milk", 1, 2, 1, 1);
		add(2, "Bread", 1, 2, 2, 1);
		add(2, "Party", 2, 2, 3, 1);
		add(2, "Old", 4, 2, 4, 1);
		MainTaskUI main = Ui.start(MainTaskUI.class, null);
		ViewGroup side = main.findViewById(R.id.side_navigation_view);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < side.getChildCount(); i++) {
			ViewGroup row = (ViewGroup) side.getChildAt(i);
			// Child 1 of each side row holds the label and child 2 the count; Settings has an
			// empty count, hence the trailing space.
			rows.add(((TextView) row.getChildAt(1)).getText() + " " + ((TextView) row.getChildAt(2)).getText());
		}
		assertEquals(Arrays.asList("All 3", "Private 2", "Family 1", "Work 0", "Archived 1", "Settings "), rows);

		assertEquals(View.GONE, side.getVisibility());
		shadowOf(main).clickMenuItem(android.R.id.home);
		assertEquals(View.VISIBLE, side.getVisibility());
		shadowOf(main).clickMenuItem(android.R.id.home);
		assertEquals(View.GONE, side.getVisibility());
		// A 280-pixel swipe right opens the side menu, and the same swipe left closes it.
		swipe(CardMainPageFragment.cardListView, 20, 300);
		assertEquals(View.VISIBLE, side.getVisibility());
		swipe(CardMainPageFragment.cardListView, 300, 20);
		assertEquals(View.GONE, side.getVisibility());

		// Side rows run All 0, Private 1, Family 2, Work 3, Archived 4, Settings 5, so child 2
		// leaves only Party.
		side.getChildAt(2).performClick();
		Ui.settle();
		assertEquals(Arrays.asList("Party"), titles());
		side.getChildAt(4).performClick();
		Ui.settle();
		assertEquals(Arrays.asList("Old"), titles());
		side.getChildAt(3).performClick();
		Ui.settle();
		assertEquals(View.VISIBLE, main.findViewById(R.id.emptyTaskNoteLayout).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.btnAddNote).getVisibility());
		side.getChildAt(5).performClick();
		assertEquals(UserSettingsActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	/** Three cards with reminders are on screen together only on a taller phone. */
	@Test
	@Config(qualifiers = "h800dp")
	public void sortMenuReordersCardsByPriorityDueDateAndCreated() {
		// Priorities are 1, 3, 2; created 1, 2, 3 days ago; due in 2, 3, 1 days. Item 92 puts
		// highest priority first (B, C, A), 93 soonest due first (C, A, B), 94 oldest created
		// first (C, B, A), and 91 newest created first again (A, B, C).
		add(2, "A", 1, 1, 1, 2);
		add(2, "B", 1, 3, 2, 3);
		add(2, "C", 1, 2, 3, 1);
		MainTaskUI main = Ui.start(MainTaskUI.class, null);
		Menu menu = Ui.menu(main);
		assertEquals(Arrays.asList("A", "B", "C"), titles());
		Ui.pick(main, menu, 92);
		assertEquals(Arrays.asList("B", "C", "A"), titles());
		Ui.pick(main, menu, 93);
		assertEquals(Arrays.asList("C", "A", "B"), titles());
		Ui.pick(main, menu, 94);
		assertEquals(Arrays.asList("C", "B", "A"), titles());
		Ui.pick(main, menu, 91);
		assertEquals(Arrays.asList("A", "B", "C"), titles());
	}

	@Test
	public void searchShowsMatchesNoMatchToastsAndClosesDialogBackShowsAll() {
		add(2, "Milk", 1, 2, 1, 1);
		add(2, "Bread", 1, 2, 2, 1);
		MainTaskUI main = Ui.start(MainTaskUI.class, null);
		Menu menu = Ui.menu(main);
		// Item 4 opens search; its action view holds the SearchView, and submitting the query runs
		// the search.
		Ui.pick(main, menu, 4);
		SearchView search = menu.findItem(4).getActionView().findViewById(R.id.searchBar);
		search.setQuery("milk", true);
		// Two settle passes run before asserting, so both the result list and the dialog's closing
		// have happened.
		Ui.settle();
		Ui.settle();
		assertEquals(Arrays.asList("Milk"), titles());
		assertNull(main.getFragmentManager().findFragmentByTag("search_dialog"));
		main.onBackPressed();
		Ui.settle();
		assertEquals(Arrays.asList("Milk", "Bread"), titles());

		// A query with no match shows a toast and closes the dialog, leaving the full list in
		// place.
		search.setQuery("zzz", true);
		Ui.settle();
		Ui.settle();
		View toast = ShadowToast.getLatestToast().getView();
		assertEquals("No results found", ((TextView) ((ViewGroup) toast).getChildAt(0)).getText().toString());
		assertNull(main.getFragmentManager().findFragmentByTag("search_dialog"));
		assertEquals(Arrays.asList("Milk", "Bread"), titles());
	}

	@Test
	@Config(qualifiers = "large-land")
	public void tabletSelectsFirstCardAndOpensTappedCardInEditorBesideList() {
		add(2, "Milk", 1, 2, 1, 1);
		add(2, "Bread", 1, 2, 2, 1);
		MainTaskUI main = Ui.start(MainTaskUI.class, null);
		// In large landscape the first card opens at once in a TakeNoteFragment beside the list;
		// Milk is first as the newer of the two.
		Fragment editor = main.getFragmentManager().findFragmentById(R.id.tablet_fragment_layout);
		assertTrue(editor instanceof TakeNoteFragment);
		assertEquals("Milk", ((EditText) editor.getView().findViewById(R.id.noteTitle)).getText().toString());
		Ui.tap(main, row(1));
		editor = main.getFragmentManager().findFragmentById(R.id.tablet_fragment_layout);
		assertEquals("Bread", ((EditText) editor.getView().findViewById(R.id.noteTitle)).getText().toString());
	}
}
