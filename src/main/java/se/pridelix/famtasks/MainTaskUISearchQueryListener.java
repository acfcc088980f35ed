/*
 * On submit, opens a SearchDialogFragment over the main page when the card list exists and holds
 * cards. It then starts a NoteSearchThread through CardMainPageFragment.searchNotes with that
 * dialog and hands the thread to the dialog. Returning false leaves the SearchView's default
 * submit handling in place, and text changes are ignored.
 */
package se.pridelix.famtasks;

import android.app.FragmentTransaction;
import android.widget.SearchView;

import se.pridelix.famtasks.data.NoteSearchThread;
import se.pridelix.famtasks.widget.SearchDialogFragment;

class MainTaskUISearchQueryListener implements SearchView.OnQueryTextListener {
    final MainTaskUI mainTaskUi;

    MainTaskUISearchQueryListener(MainTaskUI mainTaskUi) {
        this.mainTaskUi = mainTaskUi;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        if (CardMainPageFragment.cardListView != null
                && CardMainPageFragment.cardListView.getAdapter().isEmpty() != true) {
            mainTaskUi.searchDialog = new SearchDialogFragment();
            FragmentTransaction ft = mainTaskUi.cardMainPageFragment.getFragmentManager()
                    .beginTransaction();
            mainTaskUi.searchDialog.show(ft, "search_dialog");
        }
        // Runs even when no cards are shown; searchDialog then keeps whatever value mainTaskUi
        // already held.
        NoteSearchThread searchThread = mainTaskUi.cardMainPageFragment.searchNotes(query,
                mainTaskUi.searchDialog);
        if (CardMainPageFragment.cardListView != null
                && CardMainPageFragment.cardListView.getAdapter().isEmpty() != true) {
            mainTaskUi.searchDialog.setSearchTask(searchThread);
        }
        return false;

    }

    @Override
    public boolean onQueryTextChange(String filterString) {
        return false;
    }
}
