/*
 * Each screen is started through Ui.start from the class named in its intent, then its decor view
 * tree is walked and its options menu read. The second screen's intent is the one the terms
 * screen's button queued, so the run follows the app's real first path.
 */
package se.pridelix.famtasks;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start (not a test; the README's start command runs it): starts the manifest's launcher in
 * Robolectric as Android does, presses Continue on the terms screen and prints what each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity eula = start(launch);
		eula.findViewById(R.id.btnContinue).performClick();
		// Robolectric records the activity the click started instead of launching it, so it is
		// started here by hand.
		start(shadowOf(eula).getNextStartedActivity());
	}

	private static Activity start(Intent intent) throws Exception {
		// Throws if the intent names a missing class or one that is not an Activity.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Ui.start(type, intent);
		System.out.println("== " + type.getSimpleName() + " ==");
		print(activity.getWindow().getDecorView());
		Menu menu = Ui.menu(activity);
		for (int i = 0; i < menu.size(); i++) {
			System.out.println("menu: " + menu.getItem(i).getTitle());
		}
		return activity;
	}

	private static void print(View view) {
		// isShown is false under any hidden parent, so a hidden branch prints nothing.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
