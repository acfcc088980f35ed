package se.pridelix.famtasks.widget;

import android.view.View;

import se.pridelix.famtasks.FamTaskApplication;

class BackgroundColorClickListener implements View.OnClickListener
{
	final RichEditText richEditText;

	BackgroundColorClickListener(RichEditText richEditText)
	{
		this.richEditText = richEditText;
	}

	@Override
	public void onClick(View v)
	{
		if (FamTaskApplication.styleTextUnlocked)
		{
			// Remember the current text selection before showing the color picker
			richEditText.selectionStart = richEditText.getSelectionStart();
			richEditText.selectionEnd = richEditText.getSelectionEnd();
			// backgroundColorTarget tells ColorPickerConfirmListener to store the background color
			// and apply it as style 3.
			richEditText.showColorPicker(richEditText.backgroundColorTarget);
		}
		else
		{
			new BuyTextStyleDialogFragment()
					.show(richEditText.fragmentManager.beginTransaction(), "buy_text_style");
		}
	}
}
