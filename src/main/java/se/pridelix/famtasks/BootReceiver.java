package se.pridelix.famtasks;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * This receiver handles Intents that fire at device start up.
 */
public class BootReceiver extends BroadcastReceiver {
	@Override
    public void onReceive(Context context, Intent intent) {
		// Every broadcast this receiver gets starts the service with reset_notifications set to
		// true.
		Intent service = new Intent(context, RegisterNotificationsService.class);
        service.putExtra("reset_notifications", true);
        context.startService(service);
    }
}
