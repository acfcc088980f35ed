/*
 * Runs on its own thread to reconcile the notes in the local NoteDao database with records in a
 * Dropbox datastore. run loads local notes from two categories into one list, then applies the
 * supplied record map: it updates matched notes, deletes notes whose record was deleted, and
 * inserts new ones. pullRemoteNotes then imports any table record not yet known locally.
 * pushLocalNotes uploads dirty notes and creates records for notes without an id. The shared
 * localNotes list links these steps by dropboxId, and the callback is notified at the end.
 */
package se.pridelix.famtasks.dropbox;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;

import com.dropbox.sync.android.DbxDatastore;
import com.dropbox.sync.android.DbxException;
import com.dropbox.sync.android.DbxRecord;
import com.dropbox.sync.android.DbxTable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import se.pridelix.famtasks.FamTaskApplication;
import se.pridelix.famtasks.callback.IndexedListCallback;
import se.pridelix.famtasks.callback.NoteCallback;
import se.pridelix.famtasks.data.NoteDao;
import se.pridelix.famtasks.note.Note;

public class DropboxSyncTask extends Thread implements IndexedListCallback {
	private DropboxSyncTask() {
	}
	/**
	 * run casts each map value to a Set of DbxRecord; the keys are not used.
	 */
	public DropboxSyncTask(NoteCallback cb, Map remoteNotes,
			Context context) {
		callback = cb;
		remoteRecords = remoteNotes;
		this.context = context;
	}
	@Override
	public void run() {
		NoteDao dao = new NoteDao(context);
		ArrayList<Note> localNotes = null;
		Cursor cursor = dao.getNotesByCategory(0, null);
		localNotes = new ArrayList<Note>(cursor.getCount());
		if (cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				do {
					localNotes.add(Note.fromCursor(cursor));
				} while (cursor.moveToNext());
			}
		}
		cursor.close();
		// Archived notes join the same list, so their records match instead of being imported again.
		cursor = dao.getNotesByCategory(4, null);
		while (cursor.moveToNext())
			localNotes.add(Note.fromCursor(cursor));
		cursor.close();
		if (remoteRecords != null && remoteRecords.size() > 0) {
			Iterator iterator = remoteRecords.entrySet().iterator();
			Note n;
			long noteId;
			while (iterator.hasNext()) {
				Map.Entry entry = (Map.Entry) iterator.next();
				Set<DbxRecord> records = (Set<DbxRecord>) entry.getValue();
				for (DbxRecord record : records) {
					noteId = -1;
					// A record whose "OBJECT" is missing or not valid JSON leaves n null. It can
					// still cause a local delete below, since that branch needs only the record
					// id.
					try {
						n = DropboxNotes.fromJson(new JSONObject(record
								.getString("OBJECT")));
						n.dropboxId = record.getId();
					} catch (Exception e) {
						n = null;
						e.printStackTrace();
					}
					// Copying the matched local row id into the parsed note makes updateNote
					// overwrite that row instead of adding one.
					if (containsId(record.getId(), localNotes) && !record.isDeleted() && n != null) {
						n.id = findById(record.getId(), localNotes).id;
						dao.updateNote(n);
					} else if (record.isDeleted()) {
						Note localNote = findById(record.getId(), localNotes);
						if (localNote != null) {
							noteId = localNote.id;
							dao.deleteNote(noteId);
						}
					} else {
							if (n != null) {
								// type 1 carries a task list, type 2 a text
								if ((n.type == 1 && n.tasks != null)
										|| ((n.type == 2) && n.text != null)) {
									dao.insertNote(n);
									// Adding the note here lets pullRemoteNotes see its dropboxId
									// and not insert it a second time.
									localNotes.add(n);
								}
							}
					}
				}
			}
		}
		dao.close();
		// Notes imported by pullRemoteNotes are not added to localNotes, so pushLocalNotes does
		// not send them back.
		pullRemoteNotes(localNotes);
		pushLocalNotes(localNotes);
		callback.onNoteUpdated(1, 1);
	}
	/**
	 * Compares dropboxId exactly and case-sensitively, and findById does the same. Notes with a
	 * null id never match, and a null list gives false.
	 */
	private boolean containsId(String id, ArrayList<Note> notes) {
		if (notes != null) {
			int si = notes.size();
			for (int i = 0; i < si; i++) {
				if (notes.get(i).dropboxId != null
						&& notes.get(i).dropboxId.equals(id)) {
					return true;
				}
			}
		} else {
			return false;
		}
		return false;
	}
	private Note findById(String id, ArrayList<Note> notes) {
		if (notes != null) {
			int si = notes.size();
			for (int i = 0; i < si; i++) {
				if (notes.get(i).dropboxId != null
						&& notes.get(i).dropboxId.equals(id)) {
					return notes.get(i);
				}
			}
		} else {
			return null;
		}
		return null;
	}
	/**
	 * A dirty note whose id has two or more characters has its matching "notes_aac" record
	 * rewritten, with no sync in this method. A note whose id is null or shorter than two
	 * characters gets a new record, and updateNote then stores the new id locally. Clean notes
	 * that have an id are skipped. If the query fails, nothing is pushed.
	 */
	private void pushLocalNotes(ArrayList<Note> localNotes) {
		NoteDao dao = new NoteDao(context);
		int si = localNotes.size();
		DbxTable table = FamTaskApplication.datastore.getTable("notes_aac");
		DbxTable.QueryResult result = null;
		try {
			result = table.query();
		} catch (DbxException e1) {
			e1.printStackTrace();
			return;
		}
		List<DbxRecord> list = result.asList();
		int listLength;
        for (int idx = 0; idx < si; idx++) {
        	if(localNotes.get(idx).dirty && (localNotes.get(idx).dropboxId != null && localNotes.get(idx).dropboxId.length() > 1)){
        		listLength = list.size();
        		for (int ri = 0; ri < listLength; ri++) {
    				if (localNotes.get(idx).dropboxId.equals(list.get(ri).getId())) {
    					list.get(ri).set("OBJECT",
    							DropboxNotes.toJson(localNotes.get(idx)).toString());
    					dao.updateNote(localNotes.get(idx));
    				}
    			} 
        	}else if (localNotes.get(idx).dropboxId == null
					|| localNotes.get(idx).dropboxId.length() < 2) {
				DbxRecord record = DropboxNotes.createRecord(context);
				// A null record means sync is off or the insert failed. The note then keeps no id.
				if (record == null)
					continue;
				localNotes.get(idx).dropboxId = record.getId();
				DropboxNotes.saveToRecord(localNotes.get(idx), context, record);
				dao.updateNote(localNotes.get(idx));
			}
		}
		dao.close();
	}
	@Override
	public void insertItems(ArrayList items, int status) {
	}
	/**
	 * Imports each "notes_aac" record whose id matches no local note. A record with bad JSON is
	 * skipped, while any other exception ends the whole pass. If at least one note was imported,
	 * onNoteSaved is called once, with the first local note or, for an empty list, a new Note(2).
	 */
	private void pullRemoteNotes(ArrayList<Note> localNotes) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		if (!prefs.getBoolean("dropbox_sync", false)) {
			return;
		}
		try {
			if (FamTaskApplication.datastore == null
					|| !FamTaskApplication.datastore.isOpen()) {
				FamTaskApplication.datastore = DbxDatastore
						.openDefault(FamTaskApplication.linkedAccount);
			}
			DbxTable table = FamTaskApplication.datastore.getTable("notes_aac");
			DbxTable.QueryResult result = table.query();
			List<DbxRecord> list = result.asList();
			Note n;
			int sizeTo = list.size();
			int successfulSync = 0;
			for (int ri = 0; ri < sizeTo; ri++) {
				try {
					n = DropboxNotes.fromJson(new JSONObject(list.get(ri).getString("OBJECT")));
					n.dropboxId = list.get(ri).getId();
					successfulSync = importRemoteNote(successfulSync, n, localNotes);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if (successfulSync > 0) {
				if(localNotes != null && localNotes.size() > 0){
					callback.onNoteSaved(localNotes.get(0), 19L);
				} else{
					callback.onNoteSaved(new Note(2), 19L);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Matches with equalsIgnoreCase, unlike containsId. Only type 2 notes with text or type 1
	 * notes with tasks are inserted. Each insertNote result of zero or more raises the count, so 3
	 * becomes 4. A null list returns -1.
	 */
	private int importRemoteNote(int successfulSync, Note n,
			ArrayList<Note> localNotes) {
		if (localNotes != null) {
			boolean shallImport = true;
			int sizeFrom = localNotes.size();
			for (int idx = 0; idx < sizeFrom; idx++) {
				if (n.dropboxId
						.equalsIgnoreCase(localNotes.get(idx).dropboxId)) {
					shallImport = false;
				}
			}
			if (shallImport
					&& (n.type == 2 && n.text != null || n.type == 1
							&& n.tasks != null)) {
				noteDao = new NoteDao(context);
				if (noteDao.insertNote(n) > -1) {
					++successfulSync;
				}
				noteDao.close();
			}
		} else {
			return -1;
		}
		return successfulSync;
	}
	private NoteCallback callback;
	private Map remoteRecords;
	private Context context;
	private NoteDao noteDao;
}
