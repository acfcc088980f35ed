/*
 * Handles the font color button of a RichEditText. When text styling is unlocked, it stores the
 * current selection and opens the color picker for the font color. Otherwise it shows the dialog
 * that offers the text style purchase.
 */
package se.pridelix.famtasks.widget;

import android.view.View;

import se.pridelix.famtasks.FamTaskApplication;

class TextColorClickListener implements View.OnClickListener
{
	final RichEditText richEditText;

	TextColorClickListener(RichEditText richEditText)
	{
		this.richEditText = richEditText;
	}

	@Override
	public void onClick(View v)
	{
		if (FamTaskApplication.styleTextUnlocked)
		{
			richEditText.selectionStart = richEditText.getSelectionStart();
			richEditText.selectionEnd = richEditText.getSelectionEnd();
			// fontColorTarget tells ColorPickerConfirmListener to store the font color and apply it
			// as style 4.
			richEditText.showColorPicker(richEditText.fontColorTarget);
		}
		else
		{
			new BuyTextStyleDialogFragment()
					.show(richEditText.fragmentManager.beginTransaction(), "buy_text_style");
		}
	}
}
