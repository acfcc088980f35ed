/*
 * CardAdapter's popup calls this with the Card whose row was tapped, typed as Object.
 */
package se.pridelix.famtask.cardsui;

import android.view.MenuItem;

/**
 * Told of the item picked in a card's popup menu.
 */
public interface CardMenuListener {

	public void onCardMenuItemClick(Object card, MenuItem item);
}
