/*
 * Exercises the alarm path. AlarmScheduler sets AlarmManager alarms for a note's deadline and
 * early reminder. AlarmBroadcastReceiver turns a delivered intent into a notification whose tap
 * opens the note's editor. BootReceiver starts RegisterNotificationsService, which reschedules the
 * stored notes. Alarms are read back from ShadowAlarmManager by trigger time, and notifications
 * are read by note id.
 */
package se.pridelix.famtasks.alerts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.widget.TextView;

import java.util.Date;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.util.ReflectionHelpers;

import se.pridelix.famtasks.BootReceiver;
import se.pridelix.famtasks.R;
import se.pridelix.famtasks.FamTaskApplication;
import se.pridelix.famtasks.MainTaskUI;
import se.pridelix.famtasks.RegisterNotificationsService;
import se.pridelix.famtasks.TakeNoteActivity;
import se.pridelix.famtasks.TakeTaskListActivity;
import se.pridelix.famtasks.Ui;
import se.pridelix.famtasks.note.Note;

@RunWith(RobolectricTestRunner.class)
public class AlarmTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

	@After
	public void reset() {
		// The fields are set by name through ReflectionHelpers, so renaming either field makes
		// this fail after every test.
		ReflectionHelpers.setStaticField(TakeTaskListActivity.class, "finalAlert", false);
		ReflectionHelpers.setStaticField(TakeTaskListActivity.class, "fromAlarm", false);
	}

	@Test
	public void deadlineAlarmPostsNotificationOpeningChecklistThatSavesOnBack() throws Exception {
		// A type 1 note due in one hour with no early alert, so only the deadline alarm exists.
		Note list = note(1, "Packing", 3600000L, 0);
		list.tasks = new JSONArray("[{\"done\":true,\"text\":\"Tent\"},{\"done\":false,\"text\":\"Map\"}]");
		FamTaskApplication.storage.insertNote(list);
		AlarmScheduler.scheduleAlarms(app, list);

		// The receiver is called directly with the intent saved for the deadline time, as
		// AlarmManager would deliver it.
		new AlarmBroadcastReceiver().onReceive(app, intentAt(list.finishBy.getTime()));
		Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification((int) list.id);
		assertEquals("Packing", shadowOf(shown).getContentTitle().toString());
		// Each task is listed as [X] when done or [ ] when open, and each is followed by a space.
		assertEquals("[X] Tent [ ] Map ", shadowOf(shown).getContentText().toString());
		Intent[] opens = shadowOf(shown.contentIntent).getSavedIntents();
		// The content intent may hold several intents; the last one is the screen that opens, here
		// the checklist editor with note_id.
		Intent open = opens[opens.length - 1];
		assertEquals(TakeTaskListActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(list.id, open.getLongExtra("note_id", -1));

		TakeTaskListActivity editor = Ui.start(TakeTaskListActivity.class, open);
		TextView title = editor.findViewById(R.id.taskTitle);
		// Waits for the worker thread to load the title, so that back acts on the loaded note.
		Ui.await(() -> title.length() > 0);
		editor.onBackPressed();
		assertTrue(editor.isFinishing());
		assertEquals(MainTaskUI.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
		// The state of 7 is written by a worker thread after back, hence the await.
		Ui.await(() -> state(list.id) == 7);
	}

	@Test
	public void schedulerSetsDeadlineAndEarlyAlarmWithOffsetLabel() {
		// Due in three days, with an alert one day earlier, 86400000 ms.
		Note dentist = note(2, "Dentist", 3 * 86400000L, 86400000L);
		AlarmScheduler.scheduleAlarms(app, dentist);
		// The deadline alarm is set first; the shadow AlarmManager then replaces it with the early one
		// (Robolectric's PendingIntent.equals ignores FLAG_ONE_SHOT), so it is checked with "Plain" below.
		Intent early = intentAt(dentist.finishBy.getTime() - 86400000L);
		// The early alarm carries the offset label as its title and the note title as its text,
		// and it has no final_alert extra.
		assertEquals("in 1 day", early.getStringExtra("note_title"));
		assertEquals("Dentist", early.getStringExtra("note_text"));
		assertFalse(early.hasExtra("final_alert"));

		new AlarmBroadcastReceiver().onReceive(app, early);
		Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification((int) dentist.id);
		Intent[] opens = shadowOf(shown.contentIntent).getSavedIntents();
		// A type 2 note opens TakeNoteActivity, not the checklist editor.
		assertEquals(TakeNoteActivity.class.getName(), opens[opens.length - 1].getComponent().getClassName());
		assertFalse(opens[opens.length - 1].hasExtra("final_alert"));

		Note odd = note(2, "Odd", 86400000L, 120000L);
		AlarmScheduler.scheduleAlarms(app, odd);
		assertEquals("", intentAt(odd.finishBy.getTime() - 120000L).getStringExtra("note_title"));

		int before = alarms.getScheduledAlarms().size();
		Note plain = note(2, "Plain", 86400000L, 0);
		AlarmScheduler.scheduleAlarms(app, plain);
		AlarmScheduler.scheduleAlarms(app, new Note(2));
		// Plain has no early alert, so it adds one deadline alarm; new Note(2) has no finishBy and
		// adds none, giving before + 1.
		assertEquals(before + 1, alarms.getScheduledAlarms().size());
		Intent deadline = intentAt(plain.finishBy.getTime());
		assertEquals("Plain", deadline.getStringExtra("note_title"));
		assertTrue(deadline.hasExtra("final_alert"));
	}

	@Test
	public void bootStartsServiceThatReschedulesStoredDeadlines() {
		Note due = note(2, "Due", 7200000L, 0);
		FamTaskApplication.storage.insertNote(due);
		FamTaskApplication.storage.insertNote(note(2, "Undated", 0, 0));
		Note archived = note(2, "Archived", 9000000L, 0);
		archived.state = 6;
		FamTaskApplication.storage.insertNote(archived);

		new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
		// The boot intent only starts the service; the test then runs the service's work itself.
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals(RegisterNotificationsService.class.getName(), start.getComponent().getClassName());
		// The alarms are scheduled before the service stops.
		Robolectric.buildIntentService(RegisterNotificationsService.class, start).create().handleIntent().destroy();

		// Of the three stored notes, only Due gets an alarm: the undated note has no finishBy, and
		// the note with state 6 is skipped.
		assertEquals(1, alarms.getScheduledAlarms().size());
		assertEquals("Due", intentAt(due.finishBy.getTime()).getStringExtra("note_title"));
		assertNull(intentAt(archived.finishBy.getTime()));
	}

	/**
	 * Reads the stored state of a note; the id must exist.
	 */
	private static int state(long id) {
		Cursor c = FamTaskApplication.storage.getNoteById(id);
		c.moveToFirst();
		int state = Note.fromCursor(c).state;
		c.close();
		return state;
	}

	/** A note of this type due inAhead ms from now (none if 0), alerting alertBefore ms earlier. */
	private static Note note(int type, String title, long inAhead, long alertBefore) {
		Note note = new Note(type);
		note.title = title;
		// Masking the title's hash to its low 16 bits gives an id from 0 to 65535. The same title
		// always gives the same id, and the id survives the int cast used for notification ids.
		note.id = title.hashCode() & 0xffff;
		if (inAhead > 0) {
			note.finishBy = new Date(System.currentTimeMillis() + inAhead);
		}
		note.alertBeforeFinish = alertBefore;
		return note;
	}

	/** The intent of the alarm set for this time, as AlarmManager would deliver it. */
	private Intent intentAt(long time) {
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
			// The match is exact, since the scheduler uses finishBy minus the offset unchanged;
			// null means that no alarm was set for that time, which the boot test relies on.
			if (alarm.getTriggerAtMs() == time) {
				return shadowOf(alarm.operation).getSavedIntent();
			}
		}
		return null;
	}
}
