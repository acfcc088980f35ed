/*
 * Looks at styleTextUnlocked when clicked, not when built, so an unlock applies immediately; while
 * locked, each click shows a new BuyTextStyleDialogFragment in a fresh transaction on the editor's
 * fragmentManager.
 */
package se.pridelix.famtasks.widget;

import android.view.View;

import se.pridelix.famtasks.FamTaskApplication;

/**
 * Applies style 2 when text styling is unlocked, and otherwise opens the buy dialog tagged
 * buy_text_style.
 */
class UnderlineClickListener implements View.OnClickListener
{
	final RichEditText richEditText;

	UnderlineClickListener(RichEditText richEditText)
	{
		this.richEditText = richEditText;
	}

	@Override
	public void onClick(View v)
	{
		if (FamTaskApplication.styleTextUnlocked)
		{
			richEditText.applyStyle(2);
		}
		else
		{
			new BuyTextStyleDialogFragment()
					.show(richEditText.fragmentManager.beginTransaction(), "buy_text_style");
		}
	}
}
