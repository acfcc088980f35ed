/*
 * Turns each adapter item, cast to Card, into a card_item row. getView inflates a row only when
 * none is recycled, styling it and wiring its menu button once. On every call it then tags the row
 * with its current card, stores the row on the card and binds the card's fields. The button reads
 * the card from the tag at click time, so a recycled row opens the menu for the card it shows now.
 */
package se.pridelix.famtask.cardsui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.afollestad.silk.cache.SilkComparable;

import se.pridelix.famtasks.R;

/**
 * Shows each Card on a card_item row. The row's menu button opens a popup of the menu given to
 * setPopupMenu and hands the picked item, with the card, to the menu listener.
 */
public class CardAdapter extends ArrayAdapter<SilkComparable> {

	/**
	 * 0 means no accent was set, and titles keep the layout's colour.
	 */
	private int accentColor;
	/**
	 * 0 means no popup menu, which hides the menu button on rows made afterwards.
	 */
	private int menuRes;
	private CardMenuListener menuListener;

	public CardAdapter(Context context, CardMenuListener listener) {
		super(context, R.layout.card_item);
		this.menuListener = listener;
	}

	/**
	 * Takes a colour resource id, e.g. android.R.color.black; card titles are drawn in it.
	 */
	public CardAdapter setAccentColor(int colorRes) {
		accentColor = getContext().getColor(colorRes);
		return this;
	}

	public CardAdapter setPopupMenu(int menuRes, CardMenuListener listener) {
		this.menuRes = menuRes;
		this.menuListener = listener;
		return this;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		// Colour, button visibility and click listener are set only on new rows, so calling
		// setAccentColor or setPopupMenu after rows exist leaves recycled rows as they were.
		if (row == null) {
			row = LayoutInflater.from(getContext()).inflate(R.layout.card_item, parent, false);
			if (accentColor != 0)
				((TextView) row.findViewById(R.id.cardTitle)).setTextColor(accentColor);
			final View cardRow = row;
			View menuButton = row.findViewById(R.id.cardMenu);
			menuButton.setVisibility(menuRes != 0 ? View.VISIBLE : View.GONE);
			menuButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showPopupMenu(v, (Card) cardRow.getTag());
				}
			});
		}
		// Every item must be a Card; any other SilkComparable fails this cast.
		Card card = (Card) getItem(position);
		// Tag and card.view are both set before bind, since refreshContent needs both.
		row.setTag(card);
		card.view = row;
		bind(row, card);
		return row;
	}

	private void showPopupMenu(View anchor, final Card card) {
		PopupMenu popup = new PopupMenu(getContext(), anchor);
		// A new popup is built from menuRes on each click.
		popup.inflate(menuRes);
		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				menuListener.onCardMenuItemClick(card, item);
				return true;
			}
		});
		popup.show();
	}

	/**
	 * Puts the card's parts on the row; unset parts are hidden.
	 */
	static void bind(View row, Card card) {
		setText((TextView) row.findViewById(R.id.cardTitle), card.title);
		setText((TextView) row.findViewById(R.id.cardContent), card.content);
		setIcon((ImageView) row.findViewById(R.id.cardPriorityIcon), card.priorityIcon);
		setIcon((ImageView) row.findViewById(R.id.cardReminderIcon), card.reminderIcon);
		setText((TextView) row.findViewById(R.id.cardReminderText), card.reminderText);
		setText((TextView) row.findViewById(R.id.cardUpdatedText), card.updatedText);
	}

	private static void setText(TextView view, CharSequence text) {
		view.setText(text);
		view.setVisibility(text != null ? View.VISIBLE : View.GONE);
	}

	private static void setIcon(ImageView view, Drawable icon) {
		view.setImageDrawable(icon);
		view.setVisibility(icon != null ? View.VISIBLE : View.GONE);
	}
}
