/*
 * Image getter for HTML parsing that returns null for every source, so no image drawable is ever
 * supplied.
 */
package se.pridelix.famtasks.widget;

import android.graphics.drawable.Drawable;
import android.text.Html;

class RichTextImageGetter implements Html.ImageGetter
{
	final RichEditText richEditText;

	RichTextImageGetter(RichEditText richEditText)
	{
		this.richEditText = richEditText;
	}

	@Override
	public Drawable getDrawable(String source)
	{
		return null;
	}
}
