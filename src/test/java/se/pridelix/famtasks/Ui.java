/*
 * Starts activities through the full Robolectric lifecycle and then settles them. Settling
 * alternates real-time sleeps with idling the main looper, so results that app worker threads post
 * get delivered. The menu helpers build the options menu as the action bar does and dispatch
 * selections to it. The card helpers read the static list view of CardMainPageFragment. tap sends
 * real touch events at a view's place on screen.
 */
package se.pridelix.famtasks;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import com.android.internal.view.menu.MenuBuilder;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import se.pridelix.famtask.cardsui.CardListView;
import se.pridelix.famtasks.note.Note;

/** Test helper: starts screens as Android does, lets the app's worker threads finish, opens and clicks menus, reads and taps the laid-out cards. */
public final class Ui {

	private Ui() {
	}

	public static <T extends Activity> T start(Class<T> type, Intent intent) {
		// setup runs the lifecycle through resume, and settle then lets loads started there finish
		// before the test reads any views.
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		settle();
		return activity;
	}

	/** Lets the app's worker threads run and posts their results on the main thread. */
	public static void settle() {
		// Ten rounds of 30 ms, about 300 ms in all. Each idle runs whatever the workers have
		// posted so far, so work that posts in stages gets several turns.
		for (int i = 0; i < 10; i++) {
			try {
				Thread.sleep(30);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			// idle runs only tasks that are already due; delayed tasks wait for idleFor.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** The stored row of this note, read with the app's own NoteDao. */
	public static Note row(long id) {
		Cursor c = FamTaskApplication.storage.getNoteById(id);
		// The id must exist, since the result of moveToFirst is not checked.
		c.moveToFirst();
		Note note = Note.fromCursor(c);
		c.close();
		return note;
	}

	/** Settles until the app's worker threads have produced the awaited result (slow hosts). */
	public static void await(BooleanSupplier done) {
		// At most 30 settles, about 9 seconds of sleep. The condition is tested before each round,
		// so a result that is already there costs no wait.
		for (int i = 0; i < 30 && !done.getAsBoolean(); i++) {
			settle();
		}
		if (!done.getAsBoolean()) {
			throw new AssertionError("the awaited result did not come");
		}
	}

	/** The options menu as the action bar builds it: the activity's items and its fragments'. */
	public static Menu menu(Activity activity) {
		Menu menu = new MenuBuilder(activity);
		// Calling the create and then the prepare panel callbacks runs the menu code of the
		// activity and its fragments, giving the items a user would see.
		activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		activity.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
		return menu;
	}

	/** Picks the menu item with this id as a user does, then settles. */
	public static void pick(Activity activity, Menu menu, int itemId) {
		MenuItem item = menu.findItem(itemId);
		if (item == null) {
			throw new AssertionError("no menu item " + itemId);
		}
		// Going through onMenuItemSelected lets fragments handle the item when the activity does
		// not consume it.
		activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
		settle();
	}

	/** Back on the main list from an editor; then a while passes, as before a user's next step. */
	public static void back(ActivityController<MainTaskUI> list) {
		// Pausing and then resuming reruns the list's onResume, as on a return from an editor;
		// idleFor then runs delayed tasks due within a second.
		list.pause().resume();
		settle();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** The card rows laid out on screen in the main list (none while it is hidden), each with a height. */
	public static List<View> cards() {
		List<View> rows = new ArrayList<View>();
		CardListView list = CardMainPageFragment.cardListView;
		// isShown in the loop condition leaves the list empty while the list is hidden. A child
		// with zero height fails, because a laid-out card always has a height.
		for (int i = 0; list.isShown() && i < list.getChildCount(); i++) {
			if (list.getChildAt(i).getHeight() == 0) {
				throw new AssertionError("card " + i + " has no height");
			}
			rows.add(list.getChildAt(i));
		}
		return rows;
	}

	/** The titles of the cards on screen, in list order. */
	public static List<String> titles() {
		List<String> titles = new ArrayList<String>();
		for (View row : cards()) {
			titles.add(text(row, R.id.cardTitle));
		}
		return titles;
	}

	/** The text a row shows in this view, or null when the view is hidden. */
	public static String text(View row, int id) {
		TextView text = row.findViewById(id);
		// Returns null for INVISIBLE as well as GONE.
		return text.getVisibility() == View.VISIBLE ? text.getText().toString() : null;
	}

	/** A finger's tap at the middle of the view's place on screen, then settles. */
	public static void tap(Activity activity, View view) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		// The middle of the view in window coordinates: a 200x80 view at (10,100) is tapped at
		// (110,140).
		float x = at[0] + view.getWidth() / 2f;
		float y = at[1] + view.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		View window = activity.getWindow().getDecorView();
		window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// UP follows DOWN by 50 ms at the same point, which counts as a tap rather than a long
		// press. The 500 ms idle runs the posted click before settling.
		window.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		settle();
	}
}
