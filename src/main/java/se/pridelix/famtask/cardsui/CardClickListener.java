/*
 * CardListView calls this from its item click listener, passing the adapter item cast to CardItem.
 */
package se.pridelix.famtask.cardsui;

import android.view.View;

/**
 * Told of a tap on a card: its list position, the card and its row.
 */
public interface CardClickListener {

	public void onCardClick(int index, CardItem card, View view);
}
