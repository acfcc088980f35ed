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
			// The selection is stored so the chosen color can be applied to it after the picker
			// closes.
			richEditText.selectionStart = richEditText.getSelectionStart();
			richEditText.selectionEnd = richEditText.getSelectionEnd();
			// boldStyle acts as the target marker that ColorPickerConfirmListener treats as font
			// color.
			richEditText.showColorPicker(richEditText.boldStyle);
		}
		else
		{
			new BuyTextStyleDialogFragment()
					.show(richEditText.fragmentManager.beginTransaction(), "buy_text_style");
		}
	}
}
