/*
 * Robolectric tests of Dropbox sync. link() turns the dropbox_sync preference on, starts
 * MainTaskUI, answers the DbxAuthActivity request it launches, and opens a second DbxDatastore on
 * the linked account. Tests then change notes locally through the editors and menu, or change
 * records in the notes_aac table through that second datastore. After calling other.sync() and
 * Ui.settle(), they check both sides. Each record carries one note as JSON in its OBJECT field,
 * written and read by DropboxNotes. The @After method clears the account, datastore, table and
 * category statics that FamTaskApplication keeps.
 */
package se.pridelix.famtasks.dropbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.dropbox.sync.android.DbxAuthActivity;
import com.dropbox.sync.android.DbxDatastore;
import com.dropbox.sync.android.DbxRecord;
import com.dropbox.sync.android.DbxTable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import se.pridelix.famtasks.FamTaskApplication;
import se.pridelix.famtasks.MainTaskUI;
import se.pridelix.famtasks.R;
import se.pridelix.famtasks.TakeNoteActivity;
import se.pridelix.famtasks.TakeTaskListActivity;
import se.pridelix.famtasks.Ui;
import se.pridelix.famtasks.callback.NoteCallback;
import se.pridelix.famtasks.note.Note;
import se.pridelix.famtasks.note.NoteIntentKeys;

@RunWith(RobolectricTestRunner.class)
public class DropboxSyncTest {
	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * Set by link() or by a test that starts the list itself; every Synchronize pick goes through
	 * this activity's menu.
	 */
	private MainTaskUI main;
	/** The same account opened on another device. */
	private DbxDatastore other;

	@After
	public void reset() {
		FamTaskApplication.accountManager = null;
		FamTaskApplication.linkedAccount = null;
		FamTaskApplication.datastore = null;
		FamTaskApplication.notesTable = null;
		FamTaskApplication.categoryList = null;
	}

	/** Turns dropbox_sync on, opens the main list and lets the link screen answer its request. */
	private DbxTable link() throws Exception {
		// commit() writes the setting synchronously, so it is in place before MainTaskUI starts
		// and reads it.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("dropbox_sync", true).commit();
		main = Ui.start(MainTaskUI.class, new Intent(app, MainTaskUI.class));
		// With sync on, starting the list must request the link screen for a result; the test
		// takes that request and checks where it points.
		Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(DbxAuthActivity.class.getName(), request.getComponent().getClassName());
		Robolectric.buildActivity(DbxAuthActivity.class, request).create();
		shadowOf(main).receiveResult(request, Activity.RESULT_OK, new Intent());
		Ui.settle();
		other = DbxDatastore.openDefault(FamTaskApplication.linkedAccount);
		// Nothing moves between this table and the app's datastore until other.sync() is called.
		return other.getTable("notes_aac");
	}

	/**
	 * The text is the title plus " text", so the note passes the import rule that skips type 2
	 * notes without text.
	 */
	private static String json(String title) {
		Note n = new Note(2);
		n.title = title;
		n.text = title + " text";
		return DropboxNotes.toJson(n).toString();
	}

	/**
	 * Bad JSON in OBJECT makes JSONObject throw, which fails the test.
	 */
	private static Note noteOf(DbxRecord record) throws Exception {
		return DropboxNotes.fromJson(new JSONObject(record.getString("OBJECT")));
	}

	/** Local rows of every category, read with the app's NoteDao. */
	private static List<Note> local() {
		List<Note> notes = new ArrayList<Note>();
		for (int category : new int[] {0, 4}) {
			Cursor c = FamTaskApplication.storage.getNotesByCategory(category, null);
			while (c.moveToNext()) {
				notes.add(Note.fromCursor(c));
			}
			c.close();
		}
		return notes;
	}

	/**
	 * Imported notes keep the record id as their dropboxId; returns null when no note carries it.
	 */
	private static Note localWith(String dropboxId) {
		for (Note n : local()) {
			if (dropboxId.equals(n.dropboxId)) {
				return n;
			}
		}
		return null;
	}

	@Test
	public void linkOpensDatastoreAndIncomingChangesAndSyncMenuRunSyncTask() throws Exception {
		DbxTable remote = link();
		assertEquals(app.getString(R.string.Application_is_linked_successfully), ShadowToast.getTextOfLatestToast());
		assertTrue(FamTaskApplication.datastore.isOpen());

		// Another device adds a note: the incoming change runs the sync task, which imports it.
		DbxRecord incoming = remote.insert().set("OBJECT", json("From phone"));
		other.sync();
		Ui.settle();
		// The record id stored as dropboxId is how later syncs find this note again.
		assertEquals("From phone", localWith(incoming.getId()).title);

		Note mine = new Note(2);
		mine.title = "Written here";
		mine.text = "body";
		FamTaskApplication.storage.insertNote(mine);
		// Item 9 of the main menu is Synchronize; the first pick pushes the note just inserted.
		Ui.pick(main, Ui.menu(main), 9);
		// A second Sync must neither push the note again nor import its own record back.
		Ui.pick(main, Ui.menu(main), 9);
		// Pulls the app's pushed record into the second datastore before its table is queried.
		other.sync();
		List<String> titles = new ArrayList<String>();
		for (DbxRecord r : remote.query().asList()) {
			titles.add(noteOf(r).title);
		}
		assertTrue(titles.toString(), titles.contains("Written here"));
		// Two records and two local rows, From phone and Written here. A duplicate push or a
		// reimported copy would raise either count to 3.
		assertEquals(2, titles.size());
		assertEquals(2, local().size());
	}

	@Test
	public void synchronizeBeforeAnyAccountIsLinkedDoesNothing() {
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("dropbox_sync", true).commit();
		main = Ui.start(MainTaskUI.class, new Intent(app, MainTaskUI.class));
		// The user backs out of the link screen, then picks Synchronize.
		shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		Ui.pick(main, Ui.menu(main), 9);
		// Without a RESULT_OK no account is linked, so Synchronize must not open a datastore.
		assertNull(FamTaskApplication.datastore);
	}

	@Test
	public void savingArchivingAndDeletingNoteWriteItsRecord() throws Exception {
		DbxTable remote = link();
		// A new note without a body and a checklist without entries save nothing, so no record stays.
		TakeNoteActivity empty = Ui.start(TakeNoteActivity.class, new Intent(app, TakeNoteActivity.class));
		((EditText) empty.findViewById(R.id.noteTitle)).setText("Title only");
		// Item 11 of the editor menu saves.
		Ui.pick(empty, Ui.menu(empty), 11);
		TakeTaskListActivity none = Ui.start(TakeTaskListActivity.class, new Intent(app, TakeTaskListActivity.class));
		Ui.pick(none, Ui.menu(none), 11);
		// Synchronize and other.sync() run so that any record the empty saves had made would show
		// up in the query.
		Ui.pick(main, Ui.menu(main), 9);
		other.sync();
		assertEquals(0, remote.query().asList().size());

		TakeNoteActivity editor = Ui.start(TakeNoteActivity.class, new Intent(app, TakeNoteActivity.class));
		((EditText) editor.findViewById(R.id.noteTitle)).setText("Milk");
		((EditText) editor.findViewById(R.id.noteContent)).setText("Buy milk");
		Ui.pick(editor, Ui.menu(editor), 11);
		// The only local row; its dropboxId names the record the save wrote.
		Note saved = local().get(0);
		other.sync();
		assertEquals("Milk", noteOf(remote.get(saved.dropboxId)).title);

		// The same edit intent is reused below: item 13 archives the note and item 14 deletes it.
		Intent edit = new Intent(app, TakeNoteActivity.class).putExtra(NoteIntentKeys.EXTRA_NOTE_ID, saved.id)
				.putExtra(NoteIntentKeys.EXTRA_NOTE_EDIT, true);
		editor = Ui.start(TakeNoteActivity.class, edit);
		Ui.pick(editor, Ui.menu(editor), 13);
		other.sync();
		Note archived = noteOf(remote.get(saved.dropboxId));
		// Archiving sets state 6 and category 4 and rewrites the same record, not a new one.
		assertEquals(6, archived.state);
		assertEquals(4, archived.categoryIndex);
		// Synchronize and another device's change match the archived note: still one row, now updated.
		Ui.pick(main, Ui.menu(main), 9);
		assertEquals(1, local().size());
		remote.get(saved.dropboxId).set("OBJECT", json("Milk 2"));
		other.sync();
		Ui.settle();
		assertEquals(1, local().size());
		assertEquals("Milk 2", local().get(0).title);

		editor = Ui.start(TakeNoteActivity.class, edit);
		Ui.pick(editor, Ui.menu(editor), 14);
		other.sync();
		// Deleting in the editor removes the remote record as well as the local row.
		assertNull(remote.get(saved.dropboxId));
		assertEquals(0, local().size());
	}

	@Test
	public void syncTaskUpdatesDeletesAndImportsRemoteRecords() throws Exception {
		DbxTable remote = link();
		DbxRecord a = remote.insert().set("OBJECT", json("A"));
		// A type 2 note without text and an unreadable OBJECT are not imported.
		remote.insert().set("OBJECT", "{\"NOTE_TYPE_COLUMN\":2}");
		remote.insert().set("OBJECT", "not json");
		// One sync delivers all three records; the line below asserts that only A is imported.
		other.sync();
		Ui.settle();
		Note imported = localWith(a.getId());
		assertEquals("A", imported.title);
		assertEquals(1, local().size());

		// A changed OBJECT must update the existing row; the matching id below shows no second row
		// was added.
		a.set("OBJECT", json("A2"));
		other.sync();
		Ui.settle();
		Note updated = localWith(a.getId());
		assertEquals("A2", updated.title);
		assertEquals(imported.id, updated.id);

		// Deleting the record remotely removes the local note that was imported from it.
		a.deleteRecord();
		other.sync();
		Ui.settle();
		assertEquals(0, local().size());
	}

	@Test
	public void syncTaskRunWhileSyncIsOffFinishesAndLeavesLocalNoteUnpushed() throws Exception {
		DbxTable remote = link();
		// The preference goes off after link() has already opened the datastore.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("dropbox_sync", false).commit();
		Note mine = new Note(2);
		mine.title = "Offline";
		mine.text = "body";
		FamTaskApplication.storage.insertNote(mine);
		final int[] done = {0};
		// The task runs on the test thread with a null second argument. It must still finish by
		// calling onNoteUpdated(1); done stays 0 if it never calls back.
		new DropboxSyncTask(new NoteCallback() {
			public void onNoteLoaded(Note note) {}
			public void onNoteSaved(Note note, long id) {}
			public void onNoteShared(boolean success) {}
			public void onNoteUpdated(int result, int noteType) { done[0] = result; }
			public void onNoteDeleted(int deleted) {}
		}, null, app).run();
		assertEquals(1, done[0]);
		// The note gets no dropboxId, and the second datastore sees no record after syncing.
		assertNull(local().get(0).dropboxId);
		other.sync();
		assertEquals(0, remote.query().asList().size());
	}

	@Test
	public void notesRoundTripThroughJson() throws Exception {
		// Every field the JSON carries is set to a value other than its default, so a field
		// dropped on either side fails its own assertion.
		Note n = new Note(1);
		n.id = 7;
		n.title = "Shopping";
		n.tasks = new JSONArray("[{\"done\":true,\"text\":\"milk\"}]");
		n.created = new Date(1000);
		n.finishBy = new Date(9000);
		n.alertBeforeFinish = 15;
		n.priority = 2;
		n.state = 6;
		n.categoryIndex = 4;
		n.category = "Archived";
		n.hidden = true;
		n.deviceId = "dev";
		n.backgroundSpans = new StringBuilder("1,0,2:");
		Note back = DropboxNotes.fromJson(new JSONObject(DropboxNotes.toJson(n).toString()));
		assertEquals(n.id, back.id);
		assertEquals(n.title, back.title);
		assertEquals(1, back.type);
		assertEquals(n.tasks.toString(), back.tasks.toString());
		assertEquals(n.created, back.created);
		assertEquals(n.finishBy, back.finishBy);
		assertNull(back.modified);
		assertEquals(15, back.alertBeforeFinish);
		assertEquals(2, back.priority);
		assertEquals(6, back.state);
		assertEquals(4, back.categoryIndex);
		assertEquals("Archived", back.category);
		assertTrue(back.hidden);
		assertEquals("dev", back.deviceId);
		assertEquals("1,0,2:", back.backgroundSpans.toString());

		// A bare object with no NOTE_TYPE_COLUMN comes back as type 2 with null title and date.
		// The tasks array given here also comes back null.
		Note bare = DropboxNotes.fromJson(new JSONObject("{\"TASKS_LIST_COLUMN\":[{\"text\":\"x\"}]}"));
		assertEquals(2, bare.type);
		assertNull(bare.title);
		assertNull(bare.tasks);
		assertNull(bare.created);
		// A null object gives null rather than an exception.
		assertNull(DropboxNotes.fromJson(null));
	}
}
