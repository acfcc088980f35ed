/*
 * Schedules alarms for stored notes. onHandleIntent runs NoteListThread synchronously, with this
 * service as the callback, and insertItems passes each note in the list it receives to
 * AlarmScheduler.scheduleAlarms.
 */
package se.pridelix.famtasks;

import android.app.IntentService;
import android.content.Intent;

import java.util.ArrayList;

import se.pridelix.famtasks.alerts.AlarmScheduler;
import se.pridelix.famtasks.callback.IndexedListCallback;
import se.pridelix.famtasks.data.NoteListThread;
import se.pridelix.famtasks.note.Note;

public class RegisterNotificationsService extends IntentService implements
		IndexedListCallback {

	public RegisterNotificationsService() {
		super("RegisterNotificationsService");
	}

	public RegisterNotificationsService(String name) {
		super(name);
	}
	
	@Override
	protected void onHandleIntent(Intent intent) {						
		// Runs on this service's worker thread, so the alarms are scheduled through insertItems
		// before the service stops.
		new NoteListThread(this, this, 0, null).run();		

	}

	@Override
	public void insertItems(ArrayList notes, int index) {
		
		// A null or empty list schedules nothing. Every element is cast to Note.
		if(notes != null && notes.size() != 0) {
			int len  = notes.size();
			for (int i = 0; i < len; ++i) {
				AlarmScheduler.
					scheduleAlarms(this, 
					(Note) notes.get(i));
			}
		} 
		
	}
	
	
}
