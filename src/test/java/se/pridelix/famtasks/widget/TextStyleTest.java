/*
 * Robolectric tests of the note editor's text styling. A long press on the RichEditText body shows
 * a toolbar whose five buttons apply bold, italic, underline, text colour and background colour
 * once the styling purchase is owned; without it, each button opens the buy dialog instead. Other
 * tests call RichEditText.applyStyle and its bold-toggle watcher directly, draw the body onto a
 * canvas, and run the details dialog's priority, category and alert choices through a save. The
 * @After method resets the static unlock flag and view mode.
 */
package se.pridelix.famtasks.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.ToggleButton;

import java.util.Date;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import billing.iab.util.BillingHelper;

import se.pridelix.famtasks.FamTaskApplication;
import se.pridelix.famtasks.MainTaskUI;
import se.pridelix.famtasks.R;
import se.pridelix.famtasks.TakeNoteActivity;
import se.pridelix.famtasks.Ui;
import se.pridelix.famtasks.note.Note;
import se.pridelix.famtasks.note.NoteIntentKeys;

/** The text styling toolbar and the rules of RichEditText, SpanStyleTextWatcher and the details dialog. */
@RunWith(RobolectricTestRunner.class)
public class TextStyleTest {

	/**
	 * Listed in toolbar order. The first three apply a style at once; the last two open a colour
	 * dialog first.
	 */
	private static final int[] BUTTONS = {R.id.tbBold, R.id.tbItalic, R.id.tbUnderline, R.id.tbTextColor,
			R.id.tbBackgroundColor};

	@After
	public void resetStatics() {
		FamTaskApplication.styleTextUnlocked = false;
		FamTaskApplication.viewMode = 0;
	}

	@Test
	public void longPressShowsToolbarAndPaidButtonsApplyStyles() {
		// The start-up inventory query takes up the purchase that this test records.
		BillingHelper.recordPurchase(RuntimeEnvironment.getApplication(), FamTaskApplication.styleTextProductId);
		Ui.start(MainTaskUI.class, null);
		Activity editor = editorWith("Hello world");
		RichEditText body = (RichEditText) editor.findViewById(R.id.noteContent);
		body.setSelection(0, 5);
		body.performLongClick();
		assertTrue(editor.findViewById(R.id.tbBold).isShown());
		for (int i = 0; i < 3; i++) {
			editor.findViewById(BUTTONS[i]).performClick();
		}
		// Bold and italic are both StyleSpans over 0..5, told apart by their index in the order
		// getSpans returns them; underline adds its own span.
		assertEquals(Typeface.BOLD, only(body, StyleSpan.class, 0, 5, 0).getStyle());
		assertEquals(Typeface.ITALIC, only(body, StyleSpan.class, 0, 5, 1).getStyle());
		only(body, UnderlineSpan.class, 0, 5, 0);
		body.setSelection(6, 11);
		for (int i = 3; i < 5; i++) {
			editor.findViewById(BUTTONS[i]).performClick();
			// Pressing the positive button accepts the dialog's initial colour, which the
			// assertions below expect to be opaque black.
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			Ui.settle();
		}
		assertEquals(0xff000000, only(body, ForegroundColorSpan.class, 6, 11, 0).getForegroundColor());
		assertEquals(0xff000000, only(body, BackgroundColorSpan.class, 6, 11, 0).getBackgroundColor());
	}

	@Test
	public void unpaidEachStyleButtonOpensBuyDialogAndStylesNothing() {
		assertFalse(FamTaskApplication.styleTextUnlocked);
		Activity editor = editorWith("Hello world");
		RichEditText body = (RichEditText) editor.findViewById(R.id.noteContent);
		body.setSelection(0, 5);
		body.performLongClick();
		for (int id : BUTTONS) {
			editor.findViewById(id).performClick();
			Ui.settle();
			DialogFragment buy = (DialogFragment) editor.getFragmentManager().findFragmentByTag("buy_text_style");
			assertTrue(buy instanceof BuyTextStyleDialogFragment);
			buy.getView().findViewById(R.id.btnNo).performClick();
			Ui.settle();
		}
		assertEquals(0, body.getText().getSpans(0, 11, CharacterStyle.class).length);
		// No colour dialog was ever shown, because the colour buttons stopped at the buy dialog
		// too.
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void drawingTheRuledBodyLeavesTheCanvasSavesAsFound() {
		RichEditText body = (RichEditText) editorWith("Hello").findViewById(R.id.noteContent);
		Canvas canvas = new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888));
		canvas.save();
		body.draw(canvas);
		// The canvas starts at save count 1 and the explicit save makes it 2; drawing must restore
		// every save it makes itself.
		assertEquals(2, canvas.getSaveCount());
	}

	@Test
	public void applyStyleTogglesSpanOnSelectionOnly() {
		RichEditText text = new RichEditText(RuntimeEnvironment.getApplication());
		text.setText("abcdefgh");
		// The selection is given reversed, but the span must still cover 2..6.
		text.setSelection(6, 2);
		text.applyStyle(0);
		only(text, StyleSpan.class, 2, 6, 0);
		// A second applyStyle(0) on the same range removes the bold span instead of adding
		// another.
		text.applyStyle(0);
		assertEquals(0, text.getText().getSpans(0, 8, StyleSpan.class).length);
		// A static colour, read by applyStyle(3) for the background span.
		RichEditText.backgroundColor = 0xffffff00;
		text.applyStyle(3);
		assertEquals(0xffffff00, only(text, BackgroundColorSpan.class, 2, 6, 0).getBackgroundColor());
		text.applyStyle(3);
		// After the background is toggled off, a collapsed cursor at 3 makes applyStyle(1) add
		// nothing, so no style of any kind remains.
		text.setSelection(3);
		text.applyStyle(1);
		assertEquals(0, text.getText().getSpans(0, 8, CharacterStyle.class).length);
	}

	@Test
	public void watcherSplitsSpanWhenStyleOffAndExtendsWhenOn() {
		RichEditText text = new RichEditText(RuntimeEnvironment.getApplication());
		ToggleButton bold = new ToggleButton(RuntimeEnvironment.getApplication());
		text.setBoldToggleButton(bold);
		text.setText("abcdefgh");
		text.getText().setSpan(new StyleSpan(Typeface.BOLD), 2, 8, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		text.setSelection(4);
		bold.setChecked(false);
		// The X is typed inside the bold span. With the toggle off, the watcher must cut the span
		// around the X, leaving two pieces and nothing over 4..5.
		text.getText().insert(4, "X");
		StyleSpan[] parts = text.getText().getSpans(0, 9, StyleSpan.class);
		assertEquals(2, parts.length);
		assertEquals(0, text.getText().getSpans(4, 5, StyleSpan.class).length);

		text.setText("plain");
		text.setSelection(5);
		bold.setChecked(true);
		// With the toggle on, typing at the end of unstyled text must bold exactly the new
		// character, 5..6.
		text.getText().append("Y");
		only(text, StyleSpan.class, 5, 6, 0);
	}

	@Test
	public void detailsDialogMapsStoredAlertAndCategoryBothWays() {
		Activity main = Ui.start(MainTaskUI.class, null);
		Note note = new Note(2);
		note.title = "Report";
		note.text = "write it";
		note.priority = 1;
		note.categoryIndex = 3;
		note.category = "Work";
		// A one-hour alert and a due date two days ahead, so the alert spinner is enabled when the
		// dialog opens.
		note.alertBeforeFinish = 3600000L;
		note.finishBy = new Date(System.currentTimeMillis() + 2 * 86400000L);
		long id = FamTaskApplication.storage.insertNote(note);
		Intent edit = new Intent(main, TakeNoteActivity.class);
		edit.putExtra(NoteIntentKeys.EXTRA_NOTE_ID, id);
		edit.putExtra(NoteIntentKeys.EXTRA_NOTE_EDIT, true);
		Activity editor = Ui.start(TakeNoteActivity.class, edit);
		View dialog = details(editor);
		assertTrue(((RadioButton) dialog.findViewById(R.id.rbtPriorityLow)).isChecked());
		// Stored priority 1 shows as the Low button, and category index 3 shows as spinner
		// position 2.
		assertEquals(2, ((Spinner) dialog.findViewById(R.id.categorySpinner)).getSelectedItemPosition());
		Spinner alert = (Spinner) dialog.findViewById(R.id.alertTimeSpinner);
		assertEquals(5, alert.getSelectedItemPosition());
		// Position 7 must be saved as 86400000 ms, one day, while category and priority come back
		// unchanged.
		alert.setSelection(7);
		dialog.findViewById(R.id.btnOk).performClick();
		Ui.pick(editor, Ui.menu(editor), 11);
		Cursor c = FamTaskApplication.storage.getNoteById(id);
		c.moveToFirst();
		Note saved = Note.fromCursor(c);
		c.close();
		assertEquals(86400000L, saved.alertBeforeFinish);
		assertEquals(3, saved.categoryIndex);
		assertEquals(1, saved.priority);

		// With the due date removed, the alert spinner must be disabled and reset to position 0.
		editor.findViewById(R.id.removeTimeDate).performClick();
		alert = (Spinner) details(editor).findViewById(R.id.alertTimeSpinner);
		assertFalse(alert.isEnabled());
		assertEquals(0, alert.getSelectedItemPosition());
	}

	/**
	 * A new note editor, since the intent carries no note id, with the body text set directly.
	 */
	private static Activity editorWith(String body) {
		Activity editor = Ui.start(TakeNoteActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), TakeNoteActivity.class));
		((RichEditText) editor.findViewById(R.id.noteContent)).setText(body);
		return editor;
	}

	private static View details(Activity editor) {
		editor.findViewById(R.id.noteDetails).performClick();
		// Lets the fragment transaction run, so findFragmentByTag can find the dialog.
		Ui.settle();
		DialogFragment d = (DialogFragment) editor.getFragmentManager().findFragmentByTag("note_detail_lightbox");
		assertNotNull(d);
		return d.getView();
	}

	/** The index-th span of this type, checked to cover exactly start..end. */
	private static <T> T only(RichEditText text, Class<T> type, int start, int end, int index) {
		Editable e = text.getText();
		// Spans are fetched over the whole text, so index counts every span of the type in
		// getSpans order, not just those in start..end.
		T[] spans = e.getSpans(0, e.length(), type);
		assertTrue(spans.length > index);
		assertEquals(start, e.getSpanStart(spans[index]));
		assertEquals(end, e.getSpanEnd(spans[index]));
		return spans[index];
	}
}
