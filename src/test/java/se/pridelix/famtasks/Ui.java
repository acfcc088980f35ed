package se.pridelix.famtasks;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;

import java.util.function.BooleanSupplier;

import com.android.internal.view.menu.MenuBuilder;

import org.robolectric.Robolectric;

import se.pridelix.famtasks.note.Note;

/** Test helper: starts screens as Android does, lets the app's worker threads finish, opens and clicks menus. */
public final class Ui {

	private Ui() {
	}

	public static <T extends Activity> T start(Class<T> type, Intent intent) {
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		settle();
		return activity;
	}

	/** Lets the app's worker threads run and posts their results on the main thread. */
	public static void settle() {
		for (int i = 0; i < 10; i++) {
			try {
				Thread.sleep(30);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** The stored row of this note, read with the app's own NoteDao. */
	public static Note row(long id) {
		Cursor c = FamTaskApplication.storage.getNoteById(id);
		c.moveToFirst();
		Note note = Note.fromCursor(c);
		c.close();
		return note;
	}

	/** Settles until the app's worker threads have produced the awaited result (slow hosts). */
	public static void await(BooleanSupplier done) {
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
		activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
		settle();
	}
}
