/*
 * Click handler that empties the RichEditText by setting its text to an empty string.
 */
package se.pridelix.famtasks.widget;

import android.view.View;

class ClearTextClickListener implements View.OnClickListener
{
	final RichEditText richEditText;

	ClearTextClickListener(RichEditText richEditText)
	{
		this.richEditText = richEditText;
	}

	@Override
	public void onClick(View v)
	{
		richEditText.setText("");
	}
}
