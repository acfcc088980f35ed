/*
 * Opens the settings screen from MainTaskUI's menu and clicks each preference row once. It then
 * checks that the default shared preferences, and FamTaskApplication.animationsEnabled, follow
 * those clicks. reset() clears the static animation flag and the category list that starting the
 * activities fills.
 */
package se.pridelix.famtasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@After
	public void reset() {
		FamTaskApplication.animationsEnabled = false;
		FamTaskApplication.categoryList = null;
	}

	@Test
	public void settingsMenuOpensSettingsWhoseRowsToggleStoredPreferences() {
		MainTaskUI main = Ui.start(MainTaskUI.class, new Intent());
		Ui.pick(main, Ui.menu(main), 5);
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(UserSettingsActivity.class.getName(), open.getComponent().getClassName());
		UserSettingsActivity settings = Ui.start(UserSettingsActivity.class, open);
		SettingsFragment fragment = (SettingsFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
		ListView rows = fragment.getView().findViewById(android.R.id.list);
		// Animations start enabled, so one click turns them off; the other four keys start false,
		// so one click turns each of them on.
		assertTrue(FamTaskApplication.animationsEnabled);

		// The keys are listed in row order; the clicks go by position, so this order must match
		// the order of the rows on the screen.
		String[] keys = {"dropbox_sync", "app_animations", "lock_protection", "sound_notification", "vibrate_notification"};
		for (int i = 0; i < keys.length; i++) {
			rows.performItemClick(rows.getChildAt(i), i, rows.getItemIdAtPosition(i));
		}
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(settings);
		assertFalse(prefs.getBoolean("app_animations", true));
		assertFalse(FamTaskApplication.animationsEnabled);
		for (String key : new String[] {"dropbox_sync", "lock_protection", "sound_notification", "vibrate_notification"}) {
			assertTrue(key, prefs.getBoolean(key, false));
		}
	}
}
