/*
 * Turns an alarm broadcast into a status-bar notification. It reads the note id, type, title, text
 * and final-alert marker from the extras, then picks the notification's title and body. It applies
 * the user's sound and vibration preferences and makes a tap open the note or task-list screen
 * with its parent back stack. The note id cast to int serves as both the notification id and the
 * pending-intent request code, so a later alarm for the same note replaces the earlier
 * notification.
 */
package se.pridelix.famtasks.alerts;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.text.Html;

import java.text.SimpleDateFormat;
import java.util.Date;

import se.pridelix.famtasks.R;
import se.pridelix.famtasks.TakeNoteActivity;
import se.pridelix.famtasks.TakeTaskListActivity;
import se.pridelix.famtasks.note.NoteIntentKeys;

public class AlarmBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		
		boolean finalAlert = false;
		long note_id = 0;
		if (intent.hasExtra(NoteIntentKeys.EXTRA_NOTE_ID)) {
			note_id = intent.getLongExtra(NoteIntentKeys.EXTRA_NOTE_ID, 0);
		}

		int note_type = 0;
		if (intent.hasExtra(NoteIntentKeys.EXTRA_NOTE_TYPE)) {
			note_type = intent.getIntExtra(NoteIntentKeys.EXTRA_NOTE_TYPE, 0);
		}

		String note_title = null;
		if (intent.hasExtra("note_title")) {
			note_title = intent.getStringExtra("note_title");
		}

		String note_text = null;
		if (intent.hasExtra("note_text")) {
			note_text = intent.getStringExtra("note_text");
			// The text is treated as HTML and reduced to plain text, so "<b>Milk</b>" shows as
			// "Milk".
			note_text = Html.fromHtml(note_text).toString();
		}

		// Only the presence of this extra matters; its value is never read.
		if (intent.hasExtra("final_alert")) {
			finalAlert = true;
		}
		
		// "hh" with "aa" gives a 12-hour clock with an AM/PM marker in the default locale; this
		// time becomes the second line when only one of title or text arrived.
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy hh:mm aa");
		String now = sdf.format(new Date());
		
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher));
		builder.setAutoCancel(true);
		builder.setSmallIcon(R.drawable.ic_launcher);

		// When both title and text are null, neither is set and the notification shows only its
		// icons.
		if (note_title != null && note_text == null) {
			builder.setContentTitle(note_title);
			builder.setContentText(now);
		} else if (note_title == null && note_text != null) {
			builder.setContentTitle(note_text);
			builder.setContentText(now);
		} else if (note_title != null && note_text != null){
			builder.setContentTitle(note_title);
			builder.setContentText(note_text);
		}
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// Both preferences default to false, so alarms are silent and still until the user turns
		// them on.
		boolean sound = prefs.getBoolean("sound_notification", false);
		if (sound) {
			builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));	
		}		
		boolean vibrate = prefs.getBoolean("vibrate_notification", false);
		if (vibrate) {
			// The entries alternate off and on times in milliseconds: start at once, then four 250
			// ms buzzes, each followed by a 500 ms pause.
			builder.setVibrate(new long [] {0, 250, 500, 250, 500, 250, 500, 250, 500 });
		}
	
		TaskStackBuilder stackBuilder = TaskStackBuilder.from(context);
		Intent resultIntent;
		// type 2 is a note, type 1 a task list
		if (note_type == 2) {
			stackBuilder.addParentStack(TakeNoteActivity.class);
			resultIntent = new Intent(context, TakeNoteActivity.class);
			builder.setSmallIcon(R.drawable.note_actionbar);
		} else if (note_type == 1) {
			stackBuilder.addParentStack(TakeTaskListActivity.class);
			resultIntent = new Intent(context, TakeTaskListActivity.class);
			builder.setSmallIcon(R.drawable.task_actionbar);
		} else {
			// Any type other than 1 or 2 ends here, so the broadcast is dropped without a
			// notification.
			return;
		}
		
		resultIntent.putExtra(NoteIntentKeys.EXTRA_NOTE_ID, note_id);
		resultIntent.putExtra(NoteIntentKeys.EXTRA_FROM_ALARM, true);
		resultIntent.putExtra(NoteIntentKeys.EXTRA_NOTE_TYPE, note_type);
		// The final-alert marker is passed on to the opened screen only for the deadline alarm.
		if (finalAlert) resultIntent.putExtra("final_alert", true);
		stackBuilder.addNextIntent(resultIntent);
		// FLAG_ONE_SHOT lets this pending intent fire once; the request code is the note id cast
		// to int, so ids beyond the int range wrap.
		PendingIntent resultPendingIntent = stackBuilder.getPendingIntent((int) note_id, PendingIntent.FLAG_ONE_SHOT);
		builder.setContentIntent(resultPendingIntent);
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify((int) note_id, builder.getNotification());
	}
}
