/*
 * Keeps the dialog it is given and, each time it runs, does nothing but call that dialog's
 * cancelSearch.
 */
package se.pridelix.famtasks;

import se.pridelix.famtasks.widget.SearchDialogFragment;

/**
 * Closes the search dialog on the fragment's handler thread, after the dialog has been added.
 */
class CardMainPageSearchCloser implements Runnable {
    private final SearchDialogFragment searchDialog;

    CardMainPageSearchCloser(SearchDialogFragment searchDialog) {
        this.searchDialog = searchDialog;
    }

    @Override
    public void run() {
        searchDialog.cancelSearch();
    }
}
