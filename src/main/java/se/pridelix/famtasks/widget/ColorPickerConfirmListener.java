/*
 * Handles the confirm button of a color picker opened for a RichEditText. The chosen color goes
 * into the shared static font color or background color, depending on the target this listener was
 * built with. The color is then saved to preferences and applied to the text through applyStyle.
 */
package se.pridelix.famtasks.widget;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import afzkl.development.colorpickerview.dialog.ColorPickerDialog;

class ColorPickerConfirmListener implements DialogInterface.OnClickListener
{
	final RichEditText richEditText;
	private final int colorTarget;
	private final ColorPickerDialog colorPicker;
	private final SharedPreferences preferences;

	ColorPickerConfirmListener(RichEditText richEditText, int colorTarget,
			ColorPickerDialog colorPicker, SharedPreferences preferences)
	{
		this.richEditText = richEditText;
		this.colorTarget = colorTarget;
		this.colorPicker = colorPicker;
		this.preferences = preferences;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// colorTarget is compared with the editor's own target values, which the two color click
		// listeners pass to showColorPicker.
		if (colorTarget == richEditText.fontColorTarget)
		{
			RichEditText.fontColor = colorPicker.getColor();
		}
		else if (colorTarget == richEditText.backgroundColorTarget)
		{
			RichEditText.backgroundColor = colorPicker.getColor();
		}
		richEditText.selectionPending = true;
		SharedPreferences.Editor editor = preferences.edit();
		// Both targets save under the same key, so the stored value is the last color confirmed
		// for either kind.
		editor.putInt("color_2", colorPicker.getColor());
		editor.commit();
		if (colorTarget == richEditText.fontColorTarget)
			richEditText.applyStyle(4);
		else if (colorTarget == richEditText.backgroundColorTarget)
			richEditText.applyStyle(3);
	}
}
