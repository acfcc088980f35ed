/*
 * A background thread loads one note by id and shares it as plain text through an ACTION_SEND
 * chooser. Notes share their title as the subject and their text, prefixed with the deadline when
 * set, as the body. Task lists share their title and a checkbox line per task. When there is
 * nothing to share, a toast is posted to the main looper instead. onNoteShared runs on this worker
 * thread and reports false only when no note loads, its type is neither 1 nor 2, or a task entry
 * fails to parse.
 */
package se.pridelix.famtasks.data;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

import se.pridelix.famtasks.R;
import se.pridelix.famtasks.callback.NoteCallback;
import se.pridelix.famtasks.note.Note;

public class ItemSharer extends Thread {
	
	private NoteCallback listener;
	private Context context;
	private long itemId;
	
	public ItemSharer (NoteCallback listener, Context context, long itemId) {
		this.listener = listener;
		this.context = context;
		this.itemId = itemId;
	}

	public void run() {
		boolean success = true;
		Cursor c;

		NoteDao dao = new NoteDao(context);
		c = dao.getNoteById(itemId);

		Note item = null;
		// The cursor and DAO are closed on both paths; item stays null when no row matches.
		if (c != null && c.getCount() > 0) {
			c.moveToFirst();
			item = Note.fromCursor(c);
			c.close();
			dao.close();
		} else {
			if (c != null)
				c.close();
			dao.close();
		}


		Intent shareIntent = new Intent();
		shareIntent.setAction(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");

		// type 2 is a note, type 1 a task list
		if (item != null && item.type == 2) {
			
			boolean hasTitle, hasText;
			hasTitle = hasText = false;

			if (item.title != null && item.title.length() > 0) {
				shareIntent.putExtra(Intent.EXTRA_SUBJECT, item.title);
				hasTitle = true;
			}

			if (item.text != null && item.text.length() > 0) {
				String text = item.text;
				// The deadline prefix is added only when there is text, giving "<Reminder time>:
				// <date> " followed by a blank line and then the text.
				if (item.finishBy != null) {
					DateFormat sdf =new SimpleDateFormat("dd/MM/yyyy hh:mm aa", Locale.getDefault());
					String datetime = sdf.format(item.finishBy) + " ";
					text = context.getString(R.string.Reminder_time) + ": " + datetime + "\n\n"+ text;
				}
				shareIntent.putExtra(Intent.EXTRA_TEXT, text);
				hasText = true;
			}

			if (hasTitle || hasText) {
				success = true;
				context.startActivity(Intent.createChooser(shareIntent, context.getText(R.string.Share_using)));
			} else {
				// A toast has to be shown from the main thread, so it is posted through a Handler
				// on the main looper.
				new Handler(Looper.getMainLooper()).post(new NothingToShareToast(context));
			}
			
		} else if (item != null && item.type == 1) {
			
			boolean hasTitle, hasTasks;
			hasTitle = hasTasks = false;

			if (item.title != null && item.title.length() > 0) {
				shareIntent.putExtra(Intent.EXTRA_SUBJECT, item.title);
				hasTitle = true;
			}

			if (item.tasks != null && item.tasks.length() > 0) {
				hasTasks = true;

				int n = item.tasks.length();
				JSONArray tasks = item.tasks;
				StringBuilder builder = new StringBuilder();
				success = true;
				for (int i = 0; i < n; i++){
					try {
						// Each task becomes "[X] text \n" or "[ ] text \n"; a bad entry sets
						// success to false, but the loop goes on and the chooser still opens.
						builder.append(tasks.getJSONObject(i).getBoolean("done") ? "[X] " : "[ ] ");
						builder.append(tasks.getJSONObject(i).getString("text") + " \n");
					} catch (JSONException e) {
						e.printStackTrace();
						success = false;
					}
				}
				shareIntent.putExtra(Intent.EXTRA_TEXT, builder.toString());
			}

			if (hasTitle || hasTasks) {
				context.startActivity(Intent.createChooser(shareIntent, context.getText(R.string.Share_using)));
			} else {

				new Handler(Looper.getMainLooper()).post(new NothingToShareToast(context));
			}
			
		} else {
			// For an unknown id or type, no chooser or toast appears and failure is reported.
			success = false;
		}
		listener.onNoteShared(success);
	}
}
