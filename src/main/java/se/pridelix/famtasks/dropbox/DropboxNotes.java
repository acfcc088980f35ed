/*
 * Converts notes to and from JSON and stores them in a Dropbox datastore table, one record per
 * note, with the JSON text in the record's "OBJECT" field. toJson and fromJson use the same keys,
 * so a note written by saveToRecord can be read back with fromJson. Each record method first reads
 * the "dropbox_sync" preference and does nothing unless it is true. It then reopens the shared
 * FamTaskApplication.datastore if that is null or closed, before using
 * FamTaskApplication.notesTable. Dropbox and JSON errors are printed and swallowed, so callers get
 * null records or unchanged data rather than exceptions.
 */
package se.pridelix.famtasks.dropbox;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dropbox.sync.android.DbxAccountManager;
import com.dropbox.sync.android.DbxDatastore;
import com.dropbox.sync.android.DbxException;
import com.dropbox.sync.android.DbxRecord;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import se.pridelix.famtasks.FamTaskApplication;
import se.pridelix.famtasks.note.Note;
import se.pridelix.famtasks.note.TaskEntry;

public final class DropboxNotes {
	/**
	 * Uses the application context of whatever context is passed, together with the app key and
	 * secret.
	 */
	public static DbxAccountManager getAccountManager(Context context) {
		return DbxAccountManager.getInstance(context.getApplicationContext(),
				"YOUR_DROPBOX_APP_KEY",
				"YOUR_DROPBOX_APP_SECRET");
	}
	/**
	 * Nullable fields are left out rather than written as null, and each Date is stored as epoch
	 * milliseconds from getTime(). For example, a note with created set and done null gets a
	 * TIME_CREATED_COLUMN key and no TIME_DONE_COLUMN key. A JSONException stops the filling, and
	 * the partly built object is still returned.
	 */
	public static JSONObject toJson(Note note) {
		JSONObject o = new JSONObject();
		try {
			if (note.category != null) {
				o.put("CATEGORY_COLUMN", note.category);
			}
			o.put("CATEGORY_INDEX_COLUMN", note.categoryIndex);
			o.put("DEVICE_ID_COLUMN", note.deviceId);
			o.put("DEVICE_OS_COLUMN", note.deviceOs);
			if (note.dropboxId != null) {
				o.put("DROPBOX_ID_COLUMN", note.dropboxId);
			}
			o.put("HIDDEN_FROM_OTHERS_COLUMN", note.hidden);
			o.put("_id", note.id);
			o.put("NOTE_PRIORITY_COLUMN", note.priority);
			o.put("NOTE_STATE_COLUMN", note.state);
			if (note.text != null) {
				o.put("NOTE_TEXT_COLUMN", note.text);
			}
			if (note.title != null) {
				o.put("NOTE_TITLE_COLUMN", note.title);
			}
			o.put("NOTE_TYPE_COLUMN", note.type);
			if (note.tasks != null) {
				o.put("TASKS_LIST_COLUMN", note.tasks);
			}
			if (note.archived != null) {
				o.put("TIME_ARCHIVED_COLUMN", note.archived.getTime());
			}
			if (note.created != null) {
				o.put("TIME_CREATED_COLUMN", note.created.getTime());
			}
			if (note.done != null) {
				o.put("TIME_DONE_COLUMN", note.done.getTime());
			}
			if (note.modified != null) {
				o.put("TIME_MODIFIED_COLUMN", note.modified.getTime());
			}
			o.put("TIME_TO_ALERT_BEFORE_FINISH_COLUMN",
					note.alertBeforeFinish);
			if (note.finishBy != null) {
				o.put("TIME_TO_FINISH_COLUMN", note.finishBy.getTime());
			}
			if (note.startBy != null) {
				o.put("TIME_TO_START_COLUMN", note.startBy.getTime());
			}
			if (note.backgroundSpans != null) {
				o.put("BACKGROUND_SPANS_COLUMN",
						note.backgroundSpans.toString());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return o;
	}
	/**
	 * Reads each key in its own try block. A missing or mistyped key only prints a stack trace and
	 * leaves that field as the Note(2) constructor set it, and the remaining keys are still read.
	 * An absent date key leaves that date unchanged rather than null. Returns null only for a null
	 * argument.
	 */
	public static Note fromJson(JSONObject o) {
		if (o == null) {
			return null;
		}
		Note n = new Note(2);
		try {
			n.category = o.getString("CATEGORY_COLUMN");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			n.categoryIndex = o.getInt("CATEGORY_INDEX_COLUMN");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			n.deviceId = o.getString("DEVICE_ID_COLUMN");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			n.deviceOs = o.getInt("DEVICE_OS_COLUMN");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			n.hidden = o.getBoolean("HIDDEN_FROM_OTHERS_COLUMN");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			n.id = o.getLong("_id");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			n.state = o.getInt("NOTE_STATE_COLUMN");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			n.text = o.getString("NOTE_TEXT_COLUMN");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			n.title = o.getString("NOTE_TITLE_COLUMN");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			n.type = o.getInt("NOTE_TYPE_COLUMN");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			n.priority = o.getInt("NOTE_PRIORITY_COLUMN");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			n.archived = new Date(o.getLong("TIME_ARCHIVED_COLUMN"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			n.created = new Date(o.getLong("TIME_CREATED_COLUMN"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			n.done = new Date(o.getLong("TIME_DONE_COLUMN"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			n.modified = new Date(o.getLong("TIME_MODIFIED_COLUMN"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			n.alertBeforeFinish = o
					.getLong("TIME_TO_ALERT_BEFORE_FINISH_COLUMN");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			n.finishBy = new Date(o.getLong("TIME_TO_FINISH_COLUMN"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			n.startBy = new Date(o.getLong("TIME_TO_START_COLUMN"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			if ("BACKGROUND_SPANS_COLUMN" != null) {
				n.backgroundSpans = new StringBuilder(o
						.getString("BACKGROUND_SPANS_COLUMN"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// get throws JSONException when the key is absent, which skips this whole block. Each
		// element must be an object with "done" and "text", and one bad element also skips the
		// block. The JSONArray itself is what is stored, and only when it has at least one
		// element.
		try {
			if (o.get("TASKS_LIST_COLUMN") != null) {
				JSONArray tasks = o.optJSONArray("TASKS_LIST_COLUMN");
				int si = tasks.length();
				final ArrayList<TaskEntry> list = new ArrayList<TaskEntry>();

				for (int i = 0; i < si; i++) {
					TaskEntry taskEntry = new TaskEntry();
					taskEntry.done = ((JSONObject) tasks.get(i)).getBoolean("done");
					taskEntry.text = ((JSONObject) tasks.get(i)).getString("text");
					list.add(taskEntry);
				}
				if (list != null && list.size() > 0) {
					n.tasks = tasks;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return n;
	}
	/**
	 * Inserts an empty record into notesTable and returns it for the caller to fill, for example
	 * with saveToRecord. Returns null when sync is off or the datastore call fails.
	 */
	public static DbxRecord createRecord(Context context) {
		DbxRecord record = null;
		SharedPreferences sharedPrefs = PreferenceManager
				.getDefaultSharedPreferences(context);
        boolean isConnected = sharedPrefs.getBoolean("dropbox_sync", false);
		if (isConnected) {
			try {
				if (FamTaskApplication.datastore == null
						|| !FamTaskApplication.datastore.isOpen()) {
					FamTaskApplication.datastore = DbxDatastore
							.openDefault(FamTaskApplication.linkedAccount);
				}
				record = FamTaskApplication.notesTable.insert();
			} catch (DbxException e) {
				e.printStackTrace();
			}
		}
		return record;
	}
	/**
	 * When the datastore needs reopening, this first refreshes the account manager. Only if an
	 * account is linked does it run initDatastore and reopen the datastore, ignoring any failure
	 * of that reopen. With no linked account the result is null.
	 */
	public static DbxRecord getRecord(Context context, String id) {
		DbxRecord record = null;
		SharedPreferences sharedPrefs = PreferenceManager
				.getDefaultSharedPreferences(context);
        boolean isConnected = sharedPrefs.getBoolean("dropbox_sync", false);
		if (isConnected) {
			try {
				if (FamTaskApplication.datastore == null
						|| !FamTaskApplication.datastore.isOpen()) {
					FamTaskApplication.accountManager = getAccountManager(context);
					if (FamTaskApplication.accountManager.hasLinkedAccount()) {
						FamTaskApplication.initDatastore(null);
						try {
							FamTaskApplication.datastore = DbxDatastore
									.openDefault(FamTaskApplication.linkedAccount);
						} catch (Exception e) {
						}
						record = FamTaskApplication.notesTable.get(id);
					}
				} else {
					record = FamTaskApplication.notesTable.get(id);
				}
			} catch (DbxException e) {
				e.printStackTrace();
			}
		}
		return record;
	}
	/**
	 * Overwrites the record's "OBJECT" field with the note's JSON text and then syncs the
	 * datastore so the change is pushed. A null note returns before the datastore is touched.
	 */
	public static void saveToRecord(Note note, Context context,
			DbxRecord record) {
		SharedPreferences sharedPrefs = PreferenceManager
				.getDefaultSharedPreferences(context);
        boolean isConnected = sharedPrefs.getBoolean("dropbox_sync", false);
		if (isConnected) {
			if (note == null) {
				return;
			}
			try {
				if (FamTaskApplication.datastore == null
						|| !FamTaskApplication.datastore.isOpen()) {
					FamTaskApplication.datastore = DbxDatastore
							.openDefault(FamTaskApplication.linkedAccount);
				}
				record.set("OBJECT", toJson(note).toString());
				FamTaskApplication.datastore.sync();
			} catch (DbxException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Deletes the record and syncs. A null record, or sync turned off, returns without touching
	 * the datastore.
	 */
	public static void deleteRecord(Context context, DbxRecord record) {
		SharedPreferences sharedPrefs = PreferenceManager
				.getDefaultSharedPreferences(context);
        boolean isConnected = sharedPrefs.getBoolean("dropbox_sync", false);
		if (isConnected) {
			if (record == null) {
				return;
			}
			try {
				if (FamTaskApplication.datastore == null
						|| !FamTaskApplication.datastore.isOpen()) {
					FamTaskApplication.datastore = DbxDatastore
							.openDefault(FamTaskApplication.linkedAccount);
				}
				record.deleteRecord();
				FamTaskApplication.datastore.sync();
			} catch (DbxException e) {
				e.printStackTrace();
			}
		}
	}
}
