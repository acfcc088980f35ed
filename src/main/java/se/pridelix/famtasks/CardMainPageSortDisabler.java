/*
 * Greys out the sort submenu's group 1, swaps in the disabled sort icon and disables search in
 * MainTaskUI. Nothing happens unless the activity, the submenu and the search item all exist.
 */
package se.pridelix.famtasks;

class CardMainPageSortDisabler implements Runnable {
    final CardMainPageFragment fragment;
    private final MainTaskUI ui;

    CardMainPageSortDisabler(CardMainPageFragment fragment, MainTaskUI mainTaskUI) {
        this.fragment = fragment;
        this.ui = mainTaskUI;
    }

    @Override
    public void run() {

        if (ui != null && ui.sortSubMenu != null && ui.searchMenuItem != null) {
            ui.sortSubMenu.setGroupEnabled(1, false);
            ui.sortSubMenu.setIcon(R.drawable.sort_actionbar_disabled);
            ui.searchMenuItem.setEnabled(false);
        }
    }
}
