/*
 * Dialog button listener that takes no action on click; it keeps a RichEditText reference but
 * never uses it.
 */
package se.pridelix.famtasks.widget;

import android.content.DialogInterface;

class EmptyDialogClickListener implements DialogInterface.OnClickListener
{
	final RichEditText richEditText;

	EmptyDialogClickListener(RichEditText richEditText)
	{
		this.richEditText = richEditText;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
	}
}
