/*
 * Holds what one card shows, set through the setters and drawn by CardAdapter.bind. When the
 * adapter draws a card, it tags the row with the card and stores the row in view, which lets
 * refreshContent redraw that row in place.
 */
package se.pridelix.famtask.cardsui;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.afollestad.silk.cache.SilkComparable;

/**
 * A card: title, content preview, priority icon, reminder icon and label, and updated label.
 * Unset parts stay null and are hidden on the card.
 */
public class Card extends CardItem implements SilkComparable {

	String title;
	CharSequence content;
	Drawable priorityIcon;
	Drawable reminderIcon;
	String reminderText;
	String updatedText;

	/**
	 * The row this card was last drawn on, set by CardAdapter. A recycled row holds another card
	 * as its tag.
	 */
	View view;

	public Card(String title, long id, int type) {
		super(id, type);
		this.title = title;
	}

	/**
	 * Setters only store the value; the row changes on the next getView or refreshContent call.
	 */
	public void setContent(CharSequence content) {
		this.content = content;
	}

	public void setPriorityIcon(Drawable icon) {
		this.priorityIcon = icon;
	}

	public void setReminderIcon(Drawable icon) {
		this.reminderIcon = icon;
	}

	public void setReminderText(String text) {
		this.reminderText = text;
	}

	public void setUpdatedText(String text) {
		this.updatedText = text;
	}

	/**
	 * Redraws this card's row if it is shown now. A card not shown yet is drawn from its fields
	 * when its row is made.
	 */
	public void refreshContent() {
		// Both checks are needed: view may still point at a row recycled for another card, and
		// binding it would put this card's parts on that row.
		if (view != null && view.getTag() == this) {
			CardAdapter.bind(view, this);
		}
	}
}
