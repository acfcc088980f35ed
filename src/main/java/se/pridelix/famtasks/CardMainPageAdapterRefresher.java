package se.pridelix.famtasks;

import se.pridelix.famtask.cardsui.Card;
import se.pridelix.famtask.cardsui.CardAdapter;
import se.pridelix.famtasks.note.Note;

class CardMainPageAdapterRefresher implements Runnable {
    final CardMainPageFragment fragment;

    CardMainPageAdapterRefresher(CardMainPageFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Needs the static CardMainPageFragment.cardListView to be set and to hold a CardAdapter.
     * Cards of notes the reload no longer holds (an archived or deleted one) leave the list.
     */
    @Override
    public void run() {
        CardAdapter adapter = (CardAdapter) CardMainPageFragment.cardListView.getAdapter();
        cards:
        for (int i = adapter.getCount() - 1; i >= 0; i--) {
            for (Object note : fragment.notes)
                if (((Note) note).id == ((Card) adapter.getItem(i)).getId())
                    continue cards;
            adapter.remove(adapter.getItem(i));
        }
        adapter.notifyDataSetChanged();
    }
}
