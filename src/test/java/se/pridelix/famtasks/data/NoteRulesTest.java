/*
 * Robolectric tests of note storage and its helpers. Notes are written through the app-wide
 * NoteDao in FamTaskApplication.storage and read back through category, search and id queries,
 * with Note.fromCursor decoding each row. The tests also parse highlight strings, run the share
 * and load workers, and open the database helpers at a newer version. The @After method clears the
 * static viewMode and categoryList, which the code under test reads or writes.
 */
package se.pridelix.famtasks.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.text.Spannable;
import android.text.style.BackgroundColorSpan;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import se.pridelix.famtasks.FamTaskApplication;
import se.pridelix.famtasks.R;
import se.pridelix.famtasks.callback.NoteCallback;
import se.pridelix.famtasks.note.Note;
import se.pridelix.famtasks.note.NoteUtils;

@RunWith(RobolectricTestRunner.class)
public class NoteRulesTest {
	private final NoteDao dao = FamTaskApplication.storage;
	private final Context app = RuntimeEnvironment.getApplication();

	/** What a worker reported to its listener. */
	private static class Heard implements NoteCallback {
		volatile Boolean checked;
		volatile Integer span;
		public void onNoteLoaded(Note note) {}
		public void onNoteSaved(Note note, long id) {}
		public void onNoteShared(boolean success) { checked = success; }
		/**
		 * NoteLoadThread reports its outcome here; the archive case expects -1.
		 */
		public void onNoteUpdated(int result, int noteType) { span = result; }
		public void onNoteDeleted(int deleted) {}
	}

	@After
	public void reset() {
		FamTaskApplication.viewMode = 0;
		FamTaskApplication.categoryList = null;
	}

	/**
	 * Inserts a type 2 note with the given category and state. Other tests read n.id after
	 * insertNote, so the insert is expected to fill it in.
	 */
	private void add(String title, String text, int categoryIndex, int state) {
		Note n = new Note(2);
		n.title = title;
		n.text = text;
		n.categoryIndex = categoryIndex;
		n.state = state;
		dao.insertNote(n);
	}

	/**
	 * Reads from the cursor's current position to its end, so pass a fresh cursor. The cursor is
	 * closed here and the caller cannot reuse it.
	 */
	private static List<String> titles(Cursor c) {
		List<String> titles = new ArrayList<String>();
		while (c.moveToNext()) {
			titles.add(Note.fromCursor(c).title);
		}
		c.close();
		return titles;
	}

	@Test
	public void categoryFiltersCountsAndSearchTreatArchivedAsCategoryFour() {
		add("milk", "buy at shop", 1, 1);
		add("school", "pick up kids", 2, 1);
		add("report", "for work", 3, 2);
		add("old", "shop receipts", 4, 6);
		// Category 0 lists every note except the one in category 4 with state 6, in insertion
		// order. Categories 2 and 4 each match exactly one note.
		assertEquals(Arrays.asList("milk", "school", "report"), titles(dao.getNotesByCategory(0, null)));
		assertEquals(Arrays.asList("school"), titles(dao.getNotesByCategory(2, null)));
		assertEquals(Arrays.asList("old"), titles(dao.getNotesByCategory(4, null)));

		// Six categories with ids 0 to 5, each starting with a noteCount of 9, so an entry the
		// update leaves alone still reads 9. The three unarchived notes sit in categories 1 to 3
		// and the archived one in 4.
		ArrayList<Category> categories = new ArrayList<Category>();
		for (int id = 0; id < 6; id++) {
			categories.add(new Category("c" + id, 1, id, 0, 9));
		}
		dao.updateCategoryCounts(categories);
		int[] counts = new int[6];
		for (int i = 0; i < 6; i++) {
			counts[i] = categories.get(i).noteCount;
		}
		// Entry 0 totals the unarchived notes, 4 counts archived ones, 5 (Settings) is left as it was.
		assertEquals("[3, 1, 1, 1, 1, 9]", Arrays.toString(counts));

		// viewMode is set to 3 first, to check that searchNotes resets it to 0. "shop" matches the
		// text of milk and of the archived note old, so archived notes are searched too; "repo"
		// matches only a title prefix.
		FamTaskApplication.viewMode = 3;
		assertEquals(Arrays.asList("milk", "old"), titles(dao.searchNotes("shop")));
		assertEquals(0, FamTaskApplication.viewMode);
		assertEquals(Arrays.asList("report"), titles(dao.searchNotes("repo")));
		assertEquals(0, dao.searchNotes("zebra").getCount());
	}

	@Test
	public void fromCursorLeavesUnsetDatesNull() {
		// Clearing finishBy and then updating checks that an update writes the null back rather
		// than keeping 5000.
		Note n = new Note(1);
		n.created = new Date(1000);
		n.finishBy = new Date(5000);
		dao.insertNote(n);
		n.finishBy = null;
		dao.updateNote(n);
		Cursor c = dao.getNoteById(n.id);
		c.moveToFirst();
		// Every date never set must come back null rather than as epoch 0; tasks and spans that
		// were never set must also come back null.
		Note read = Note.fromCursor(c);
		c.close();
		assertEquals(new Date(1000), read.created);
		assertNull(read.finishBy);
		assertNull(read.modified);
		assertNull(read.done);
		assertNull(read.archived);
		assertNull(read.startBy);
		assertEquals(0, read.alertBeforeFinish);
		assertNull(read.tasks);
		assertNull(read.backgroundSpans);
	}

	@Test
	public void spanParsingSkipsMalformedChunks() {
		Note n = new Note(2);
		n.text = "Hello wonderful";
		// Colon-separated colour,start,end triples. "bad" has too few fields and "300,2,99" ends
		// past the 15-character text, so only 100 over 0..5 and 200 over 7..9 survive, in that
		// order.
		n.backgroundSpans = new StringBuilder("100,0,5:bad:300,2,99:200,7,9:");
		Spannable text = NoteUtils.getHighlightedTextOf(n);
		BackgroundColorSpan[] spans = text.getSpans(0, text.length(), BackgroundColorSpan.class);
		assertEquals(2, spans.length);
		assertEquals(100, spans[0].getBackgroundColor());
		assertEquals(0, text.getSpanStart(spans[0]));
		assertEquals(5, text.getSpanEnd(spans[0]));
		assertEquals(200, spans[1].getBackgroundColor());
		assertEquals(7, text.getSpanStart(spans[1]));
		assertEquals(9, text.getSpanEnd(spans[1]));
	}

	@Test
	public void sharingEmptyNoteOrListToastsAndReportsAndArchivingMissingIdReportsFailure() throws Exception {
		// An empty note and an empty list. Sharing either must still report success and show the
		// Nothing to share toast.
		Note note = new Note(2);
		dao.insertNote(note);
		Note list = new Note(1);
		dao.insertNote(list);
		for (Note empty : new Note[] {note, list}) {
			Heard heard = new Heard();
			ItemSharer sharer = new ItemSharer(heard, app, empty.id);
			// start() then join() runs the worker on its own thread and waits for it, so
			// heard.checked is set before the assertion reads it.
			sharer.start();
			sharer.join();
			assertEquals(Boolean.TRUE, heard.checked);
		}
		// The toasts reach ShadowToast only once the main looper is idled; each of the two runs
		// adds one.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals(app.getString(R.string.Nothing_to_share), ShadowToast.getTextOfLatestToast());

		Heard archive = new Heard();
		// run() instead of start() executes the load on the test thread. Only two rows exist, so
		// id 999 has no row and must report -1.
		new NoteLoadThread(archive, app, 999).run();
		assertEquals(Integer.valueOf(-1), archive.span);
	}

	@Test
	public void upgradingTheDatabasesKeepsTheirRows() {
		add("kept", "text", 1, 1);
		// Opening the notes database at version 2 must keep the row the dao wrote. The category
		// database, first created at version 1, must still have an empty table after its own
		// upgrade to 2.
		assertEquals(1, DatabaseUtils.queryNumEntries(new NoteDbHelper(app, "noteDatabaseex.db", null, 2).getWritableDatabase(), "Notes"));
		new CategoryDbHelper(app, "categoriesDatabaseex.db", null, 1).getWritableDatabase().close();
		assertEquals(0, DatabaseUtils.queryNumEntries(new CategoryDbHelper(app, "categoriesDatabaseex.db", null, 2).getWritableDatabase(), "Caegories"));
	}
}
