/*
 * After each edit, makes the character just before the cursor follow the RichEditText toggle
 * buttons for bold, italic, underline, font color and background color. It first collects the
 * spans covering that character. For each style, a one-character span is added when the button is
 * on and no such span exists. When the button is off, the existing span is removed and its parts
 * on either side of the character are put back. Null buttons are skipped, and nothing happens at
 * cursor position 0.
 */
package se.pridelix.famtasks.widget;

import android.graphics.Typeface;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.style.BackgroundColorSpan;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;

class SpanStyleTextWatcher implements TextWatcher
{
	final RichEditText richEditText;

	SpanStyleTextWatcher(RichEditText richEditText)
	{
		this.richEditText = richEditText;
	}

	@Override
	public void afterTextChanged(Editable s)
	{
		// The cursor is read from the editor's text rather than from s, and a negative value (no
		// cursor) counts as 0.
		int selectionStart = Selection.getSelectionStart(richEditText.getText());
		selectionStart = (selectionStart < 0) ? 0 : selectionStart;
		// Position 0 has no preceding character to style.
		if (selectionStart > 0)
		{
			// For cursor 5, the range is 4 to 5, which covers the character at index 4.
			CharacterStyle[] characterStyles = s.getSpans(selectionStart - 1, selectionStart, CharacterStyle.class);
			StyleSpan bold = null;
			StyleSpan italic = null;
			UnderlineSpan underline = null;
			ForegroundColorSpan fontColor = null;
			BackgroundColorSpan backgroundColor = null;
			// If several spans of one kind are found, the last one in the array is kept.
			for (int i = 0; i < characterStyles.length; i++)
			{
				if (characterStyles[i] instanceof StyleSpan)
				{
					if (((StyleSpan) characterStyles[i]).getStyle() == Typeface.BOLD)
						bold = (StyleSpan) characterStyles[i];
					if (((StyleSpan) characterStyles[i]).getStyle() == Typeface.ITALIC)
						italic = (StyleSpan) characterStyles[i];
				}
				if (characterStyles[i] instanceof UnderlineSpan)
					underline = (UnderlineSpan) characterStyles[i];
				if (characterStyles[i] instanceof ForegroundColorSpan)
					fontColor = (ForegroundColorSpan) characterStyles[i];
				if (characterStyles[i] instanceof BackgroundColorSpan)
					backgroundColor = (BackgroundColorSpan) characterStyles[i];
			}
			if (richEditText.boldButton != null)
			{
				if (richEditText.boldButton.isChecked() && bold == null)
				{
					// SPAN_EXCLUSIVE_INCLUSIVE makes the span grow when text is inserted at its
					// end, so continued typing extends it.
					s.setSpan(new StyleSpan(Typeface.BOLD), selectionStart - 1, selectionStart,
							Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				}
				else if (!richEditText.boldButton.isChecked() && bold != null)
				{
					// Turning bold off splits the span around the character. For a bold span from
					// 2 to 8 with the cursor at 5, the new spans cover 2 to 4 and 5 to 8, which
					// leaves index 4 plain.
					int styleStart = s.getSpanStart(bold);
					int styleEnd = s.getSpanEnd(bold);
					s.removeSpan(bold);
					// Each side is re-added only when it is non-empty.
					if (styleStart < (selectionStart - 1))
						s.setSpan(new StyleSpan(Typeface.BOLD), styleStart, selectionStart - 1,
								Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
					if (styleEnd > selectionStart)
						s.setSpan(new StyleSpan(Typeface.BOLD), selectionStart, styleEnd,
								Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				}
			}

			// Italic, underline and both colors follow the bold rules, with the null check folded
			// into each condition.
			if (richEditText.italicsButton != null && richEditText.italicsButton.isChecked() && italic == null)
			{
				s.setSpan(new StyleSpan(Typeface.ITALIC), selectionStart - 1, selectionStart,
						Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			}
			else if (richEditText.italicsButton != null && !richEditText.italicsButton.isChecked() && italic != null)
			{
				int styleStart = s.getSpanStart(italic);
				int styleEnd = s.getSpanEnd(italic);
				s.removeSpan(italic);
				if (styleStart < (selectionStart - 1))
					s.setSpan(new StyleSpan(Typeface.ITALIC), styleStart, selectionStart - 1,
							Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				if (styleEnd > selectionStart)
					s.setSpan(new StyleSpan(Typeface.ITALIC), selectionStart, styleEnd,
							Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			}

			if (richEditText.underlineButton != null && richEditText.underlineButton.isChecked() && underline == null)
			{
				s.setSpan(new UnderlineSpan(), selectionStart - 1, selectionStart, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			}
			else if (richEditText.underlineButton != null && !richEditText.underlineButton.isChecked()
					&& underline != null)
			{
				int styleStart = s.getSpanStart(underline);
				int styleEnd = s.getSpanEnd(underline);
				s.removeSpan(underline);
				if (styleStart < (selectionStart - 1))
					s.setSpan(new UnderlineSpan(), styleStart, selectionStart - 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				if (styleEnd > selectionStart)
					s.setSpan(new UnderlineSpan(), selectionStart, styleEnd, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			}

			if (richEditText.fontColorButton != null && richEditText.fontColorButton.isChecked() && fontColor == null)
			{
				// New text takes the current shared RichEditText.fontColor, which
				// ColorPickerConfirmListener sets.
				s.setSpan(new ForegroundColorSpan(RichEditText.fontColor), selectionStart - 1, selectionStart,
						Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			}
			else if (richEditText.fontColorButton != null && !richEditText.fontColorButton.isChecked()
					&& fontColor != null)
			{
				int styleStart = s.getSpanStart(fontColor);
				int styleEnd = s.getSpanEnd(fontColor);
				s.removeSpan(fontColor);
				// The split pieces keep the removed span's own color rather than the current one,
				// so earlier text keeps its color.
				if (styleStart < (selectionStart - 1))
					s.setSpan(new ForegroundColorSpan(fontColor.getForegroundColor()), styleStart, selectionStart - 1,
							Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				if (styleEnd > selectionStart)
					s.setSpan(new ForegroundColorSpan(fontColor.getForegroundColor()), selectionStart, styleEnd,
							Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			}

			if (richEditText.backgroundColorButton != null && richEditText.backgroundColorButton.isChecked()
					&& backgroundColor == null)
			{
				// New background spans likewise take the shared backgroundColor set by the color
				// picker.
				s.setSpan(new BackgroundColorSpan(RichEditText.backgroundColor), selectionStart - 1, selectionStart,
						Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			}
			else if (richEditText.backgroundColorButton != null && !richEditText.backgroundColorButton.isChecked()
					&& backgroundColor != null)
			{
				int styleStart = s.getSpanStart(backgroundColor);
				int styleEnd = s.getSpanEnd(backgroundColor);
				s.removeSpan(backgroundColor);
				if (styleStart < (selectionStart - 1))
					s.setSpan(new BackgroundColorSpan(backgroundColor.getBackgroundColor()), styleStart,
							selectionStart - 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				if (styleEnd > selectionStart)
					s.setSpan(new BackgroundColorSpan(backgroundColor.getBackgroundColor()), selectionStart, styleEnd,
							Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			}
		}
	}

	/**
	 * Only afterTextChanged acts; the other two callbacks are empty.
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
	}
}
