/*
 * Builds a new long toast from the Nothing_to_share string each time it runs, using the context
 * kept from construction; zero x and y offsets leave it exactly at the vertical centre.
 */
package se.pridelix.famtasks.data;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import se.pridelix.famtasks.R;

/**
 * Shows the "nothing to share" toast, centred vertically. ItemSharer posts it to the main thread,
 * since a toast cannot be made on its worker thread.
 */
class NothingToShareToast implements Runnable {
	private final Context context;

	NothingToShareToast(Context context) {
		this.context = context;
	}

	@Override
	public void run() {
		Toast toast = Toast.makeText(context, R.string.Nothing_to_share, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		toast.show();
	}
}
