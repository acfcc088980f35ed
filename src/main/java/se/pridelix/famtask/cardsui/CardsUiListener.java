package se.pridelix.famtask.cardsui;

/**
 * What the activity hosting the card list implements; it is the list's swipe listener too.
 */
public interface CardsUiListener extends CardListSwipeListener {
}
