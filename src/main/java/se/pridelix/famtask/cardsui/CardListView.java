/*
 * Runs each touch through a GestureDetector before the list's own dispatch. A fling counts as a
 * swipe only when it is horizontal and long enough, and the event is then changed to ACTION_CANCEL
 * before the list sees it. Item clicks are forwarded with the adapter item cast to CardItem.
 */
package se.pridelix.famtask.cardsui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * The list of cards. A tap on a card goes to the CardClickListener; a horizontal swipe goes to the
 * CardListSwipeListener: right opens the side menu, left closes it.
 */
public class CardListView extends ListView {

	/**
	 * Least horizontal distance of a swipe, in pixels, as MainTaskUI's own swipe test.
	 */
	private static final int SWIPE_MIN_DISTANCE = 90;

	private CardListSwipeListener swipeListener;
	private final GestureDetector gestureDetector;

	public CardListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// Worked example: a fling from x=20 to x=300 at one height gives dx=280 and dy=0,
				// so it passes and opens the menu. A dx of 60, or a dx of 100 with a dy of 150, is
				// rejected.
				float dx = e2.getX() - e1.getX();
				float dy = e2.getY() - e1.getY();
				// With no swipe listener, flings are ignored and touches pass on unchanged.
				if (swipeListener == null || Math.abs(dx) < SWIPE_MIN_DISTANCE || Math.abs(dx) <= Math.abs(dy))
					return false;
				if (dx > 0)
					swipeListener.openSideMenu();
				else
					swipeListener.closeSideMenu();
				return true;
			}
		});
	}

	public void setCardListSwipeListener(CardListSwipeListener listener) {
		this.swipeListener = listener;
	}

	public void setOnCardClickListener(final CardClickListener listener) {
		setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				listener.onCardClick(position, (CardItem) getItemAtPosition(position), view);
			}
		});
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (gestureDetector.onTouchEvent(ev)) {
			// A swipe is no tap: the card under it is not clicked.
			ev.setAction(MotionEvent.ACTION_CANCEL);
		}
		return super.dispatchTouchEvent(ev);
	}
}
