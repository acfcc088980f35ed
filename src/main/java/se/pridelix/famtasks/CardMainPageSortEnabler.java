/*
 * Mirrors CardMainPageSortDisabler: it re-enables sort group 1, restores the normal sort icon and
 * enables search. It skips silently while the activity, the submenu or the search item is null.
 */
package se.pridelix.famtasks;

class CardMainPageSortEnabler implements Runnable {
    final CardMainPageFragment fragment;
    private final MainTaskUI ui;

    CardMainPageSortEnabler(CardMainPageFragment fragment, MainTaskUI mainTaskUI) {
        this.fragment = fragment;
        this.ui = mainTaskUI;
    }

    @Override
    public void run() {
        if (ui != null && ui.sortSubMenu != null && ui.searchMenuItem != null) {
            ui.sortSubMenu.setGroupEnabled(1, true);
            ui.sortSubMenu.setIcon(R.drawable.sort_actionbar);
            ui.searchMenuItem.setEnabled(true);
        }
    }
}
