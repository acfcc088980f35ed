/*
 * CardListView's fling handler calls exactly one of these for each swipe it accepts.
 */
package se.pridelix.famtask.cardsui;

/**
 * Told of a horizontal swipe on the card list: right opens the side menu, left closes it.
 */
public interface CardListSwipeListener {

	public void openSideMenu();

	public void closeSideMenu();
}
