/*
 * Replacing into android.R.id.content makes the fragment fill the window, with no layout of the
 * activity's own.
 */
package se.pridelix.famtasks;

import android.app.Activity;
import android.os.Bundle;

/**
 * Settings screen: hosts SettingsFragment, started by MainTaskUI.openSettings.
 */
public class UserSettingsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On re-creation the restored fragment is reused instead of stacking a second one.
		if (savedInstanceState == null) {
			getFragmentManager().beginTransaction().replace(android.R.id.content, new SettingsFragment()).commit();
		}
	}
}
