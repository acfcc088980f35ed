package se.pridelix.famtasks;

import se.pridelix.famtask.cardsui.CardAdapter;

class CardMainPageAdapterRefresher implements Runnable {
    final CardMainPageFragment fragment;

    CardMainPageAdapterRefresher(CardMainPageFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Needs the static CardMainPageFragment.cardListView to be set and to hold a CardAdapter.
     */
    @Override
    public void run() {
        ((CardAdapter) CardMainPageFragment.cardListView.getAdapter()).notifyDataSetChanged();
    }
}
