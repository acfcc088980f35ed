/*
 * Sets the shared FamTaskApplication.useSimpleList flag back to false when run; the fragment is
 * only stored.
 */
package se.pridelix.famtasks;

class CardMainPageLoadingReset implements Runnable {
    final CardMainPageFragment fragment;

    CardMainPageLoadingReset(CardMainPageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        FamTaskApplication.useSimpleList = false;
    }
}
