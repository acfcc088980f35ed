/*
 * Registers and cancels up to two wake-up alarms per note, all aimed at AlarmBroadcastReceiver.
 * One alarm fires at finishBy, and an optional early one fires alertBeforeFinish milliseconds
 * before it. createAlarmIntent fills the extras the receiver reads: id, type, note_title,
 * note_text and final_alert. It relies on putChecklistText for a task-list preview and on
 * getDeadlineLabel for the early alert's title. cancelAlarms rebuilds the same intents with the
 * same request code, so AlarmManager can match what scheduleAlarms registered.
 */
package se.pridelix.famtasks.alerts;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;

import se.pridelix.famtasks.R;
import se.pridelix.famtasks.note.Note;
import se.pridelix.famtasks.note.NoteIntentKeys;

public class AlarmScheduler {
	
	@SuppressLint("NewApi")
	public static void scheduleAlarms (Context context, Note note) {
		// A note without a deadline gets no alarms, because the early alert is also measured from
		// finishBy.
		if (note == null || note.finishBy == null) 
			return;
			
		// schedule at note finish time
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);		
		Intent alarmIntent = createAlarmIntent(context, note, false);
		// The request code is the note id cast to int; FLAG_UPDATE_CURRENT replaces the extras of
		// an existing matching pending intent with these new ones.
		PendingIntent alarmPendingIntent = PendingIntent.getBroadcast(context, (int)note.id, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		// From KitKat on, set() may defer or batch delivery, so setExact keeps the alarm on the
		// deadline; older versions deliver set() on time.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT)
			alarmManager.setExact(AlarmManager.RTC_WAKEUP, note.finishBy.getTime(), alarmPendingIntent);
		else
			alarmManager.set(AlarmManager.RTC_WAKEUP, note.finishBy.getTime(), alarmPendingIntent);
		
		// The offset is in milliseconds: finishBy 12:00 with 900000 gives an early alarm at 11:45.
		if (note.alertBeforeFinish > 0) {
			
			// schedule alert time before finish time
			
			long time = note.finishBy.getTime() - note.alertBeforeFinish;
			Date alertTime = new Date(time);
			
			Intent alarmIntent2 = createAlarmIntent(context, note, true);
			PendingIntent alarmPendingIntent2 = PendingIntent.getBroadcast(context, (int)note.id, alarmIntent2, PendingIntent.FLAG_ONE_SHOT);
			
			if (note.finishBy.after(alertTime)) {

				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT)
					alarmManager.setExact(AlarmManager.RTC_WAKEUP, time, alarmPendingIntent2);
				else
					alarmManager.set(AlarmManager.RTC_WAKEUP, time, alarmPendingIntent2);

			} 
		} 
	}
	
	/**
	 * earlyAlert true builds the early alert; false builds the deadline alarm, which carries
	 * final_alert. note.type must be 1 or 2, otherwise alarmIntent stays null.
	 */
	private static Intent createAlarmIntent (Context context, Note note, boolean earlyAlert) {
		Intent alarmIntent = null;
		
		// type 2 is a note, type 1 a task list
		if (note.type == 2) {
			// Both types use the same action and receiver class; only the type extra tells them
			// apart.
			alarmIntent = new Intent("se.pridelix.famtasks.FAMILY_TASKS_NOT_TASKLIST_ALARM");
			alarmIntent.setClass(context, AlarmBroadcastReceiver.class);				
		} else if (note.type == 1) {
			alarmIntent = new Intent("se.pridelix.famtasks.FAMILY_TASKS_NOT_TASKLIST_ALARM");
			alarmIntent.setClass(context, AlarmBroadcastReceiver.class);
		}
		
		alarmIntent.putExtra(NoteIntentKeys.EXTRA_NOTE_ID, note.id);
		alarmIntent.putExtra(NoteIntentKeys.EXTRA_NOTE_TYPE, note.type);
		
		if (earlyAlert) {

			// Special case when before-alarm is set, notification title and text should be different. 
			
			String preTitle = "";
			if (note.type == 2) {
				
				preTitle = context.getString(R.string.Note_deadline) + " ";
			} else {
				
				preTitle = context.getString(R.string.Task_deadline) + " ";
			}
			
			// Offsets missing from getDeadlineLabel's list yield an empty string, so the early
			// alert then has an empty title.
			String preText = getDeadlineLabel(note.alertBeforeFinish, context);
			
			// For the early alert, the relative label (for example "in 15 minutes") becomes the
			// title, and the note's title, text or checklist becomes the body.
			alarmIntent.putExtra("note_title", preText);
			
			if (note.title != null) {
				
				preText = note.title;
				alarmIntent.putExtra("note_text", preText);
			} else if (note.text != null) {
				
				preText = note.text;
				alarmIntent.putExtra("note_text", preText);
			} else if (note.type == 1) {
				if (note.tasks != null) {
					
					putChecklistText (note, alarmIntent);
				}
			}		
		} else {
			if (note.type == 2) {

				alarmIntent.putExtra("note_title", note.title);
				alarmIntent.putExtra("note_text", note.text);
			} else if (note.type == 1) {
				if (note.tasks != null) {
					
					alarmIntent.putExtra("note_title", note.title);
					putChecklistText (note, alarmIntent);
				}
			}
			// final_alert is set only on the deadline alarm; the receiver forwards it to the
			// screen it opens.
			alarmIntent.putExtra("final_alert", true);
		}
		return alarmIntent;
	}
		
	/**
	 * Builds a one-line preview such as "[X] Milk [ ] Bread ". It stops once the text passes 45
	 * characters, so the entry that crosses the limit is kept whole. A task missing "done" adds
	 * nothing, but one missing "text" leaves its checkbox marker behind.
	 */
	private static void putChecklistText (Note note, Intent alarmIntent) {
		
		int n = note.tasks.length();
		JSONArray tasks = note.tasks;
		StringBuilder builder = new StringBuilder();
		for (int i=0;i < n;i++) {
			try {
				boolean isDone = tasks.getJSONObject(i).getBoolean("done");
				if (isDone) {
					builder.append("[X] ");
				} else {
					
					builder.append("[ ] ");
				}

				builder.append(tasks.getJSONObject(i).getString("text") + " ");
			} catch (JSONException e) {

				e.printStackTrace();
			}
			if (builder.length() > 45) break;
		}			
		alarmIntent.putExtra("note_text", builder.toString());
	}
	
	/**
	 * Only exact matches count: 3600000 maps to in_1_hour, and 3599999 maps to the empty string.
	 */
	private static String getDeadlineLabel (long milisec, Context context) {
		
		String preText = "";
		if (milisec == 300000L) { // 5 minutes
			preText = context.getString(R.string.in_5_minutes);
		} else if (milisec == 600000L) { // 10 minutes
			preText = context.getString(R.string.in_10_minutes);
		} else if (milisec == 900000L) { // 15 minutes
			preText = context.getString(R.string.in_15_minutes);
		} else if (milisec == 1800000L) { // 30 minutes
			preText = context.getString(R.string.in_30_minutes);
		} else if (milisec == 3600000L) { // 1 hour
			preText = context.getString(R.string.in_1_hour);
		} else if (milisec == 7200000L) { // 2hour
			preText = context.getString(R.string.in_2_hours);
		} else if (milisec == 86400000L) { // 1 day
			preText = context.getString(R.string.in_1_day);
		} else if (milisec == 172800000L) { // 2 days
			preText = context.getString(R.string.in_2_days);
		}
		
		return preText;
	}
	
	@SuppressLint("NewApi")
	public static void cancelAlarms (Context context, Note note) {
		// With a null note or a null finishBy, nothing is cancelled.
		if (note == null || note.finishBy == null) 
			return;
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent alarmIntent = createAlarmIntent(context, note, false);
		// AlarmManager matches by action, component and request code while ignoring extras, so
		// this rebuilt intent finds the scheduled alarm.
		PendingIntent alarmPendingIntent = PendingIntent.getBroadcast(context, (int)note.id, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		alarmManager.cancel(alarmPendingIntent);
		if (note.alertBeforeFinish > 0) {
				
				// cancel alert before finish time
				
				Intent alarmIntent2 = createAlarmIntent(context, note, true);
				PendingIntent alarmPendingIntent2 = PendingIntent.getBroadcast(context, (int)note.id, alarmIntent2, PendingIntent.FLAG_ONE_SHOT);
				
				alarmManager.cancel(alarmPendingIntent2);
		}
	}
}
