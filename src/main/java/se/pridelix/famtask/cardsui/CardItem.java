/*
 * An immutable pair of id and type, fixed at construction and only read through the getters.
 */
package se.pridelix.famtask.cardsui;

/**
 * One item of the card list: the note's row id and its type (1 checklist, 2 note).
 */
public class CardItem {

	private final long id;
	private final int type;

	public CardItem(long id, int type) {
		this.id = id;
		this.type = type;
	}

	public long getId() {
		return id;
	}

	public int getType() {
		return type;
	}
}
