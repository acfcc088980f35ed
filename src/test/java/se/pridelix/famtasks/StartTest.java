/*
 * Checks the two entry screens. Eula_Activity is the launcher entry: on first run it shows the
 * terms and stores eula_shown on continue. LaunchUI stores already_started in the "mobicard"
 * preferences. On a later start, each screen shows no button, goes straight to MainTaskUI and
 * finishes itself.
 */
package se.pridelix.famtasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.preference.PreferenceManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The first-run terms screen and the LaunchUI entry screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/**
	 * The class name of the next activity this one started; if it started none, this throws a
	 * NullPointerException.
	 */
	private static String next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void termsOpenDialogContinueStoresEulaFlagAndLaterLaunchGoesToMainList() {
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The manifest's launcher intent must resolve to Eula_Activity.
		assertEquals(Eula_Activity.class.getName(), launch.getComponent().getClassName());
		Eula_Activity eula = Ui.start(Eula_Activity.class, launch);
		TextView terms = eula.findViewById(R.id.tvTerms);
		// The terms link is drawn underlined through its paint flags, not through text spans.
		assertTrue((terms.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG) != 0);
		terms.performClick();
		Ui.settle();
		assertTrue(((DialogFragment) eula.getFragmentManager().findFragmentByTag("eula_terms")).getDialog().isShowing());

		eula.findViewById(R.id.btnContinue).performClick();
		assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("eula_shown", false));
		assertEquals(MainTaskUI.class.getName(), next(eula));
		assertTrue(eula.isFinishing());

		// Once eula_shown is stored, the screen has no continue button and forwards at once.
		Eula_Activity again = Ui.start(Eula_Activity.class, launch);
		assertNull(again.findViewById(R.id.btnContinue));
		assertEquals(MainTaskUI.class.getName(), next(again));
		assertTrue(again.isFinishing());
	}

	@Test
	public void useOfflineOpensMainListAndLaterLaunchGoesStraightToMainList() {
		ActivityController<LaunchUI> controller = Robolectric.buildActivity(LaunchUI.class).setup();
		controller.get().findViewById(R.id.btnUseOffline).performClick();
		assertEquals(MainTaskUI.class.getName(), next(controller.get()));
		controller.pause();
		// The flag is checked only after pause, because it is read back once the activity has
		// paused rather than right after the click.
		assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("mobicard", 0).getBoolean("already_started", false));

		LaunchUI again = Robolectric.buildActivity(LaunchUI.class).setup().get();
		assertNull(again.findViewById(R.id.btnUseOffline));
		assertEquals(MainTaskUI.class.getName(), next(again));
	}
}
