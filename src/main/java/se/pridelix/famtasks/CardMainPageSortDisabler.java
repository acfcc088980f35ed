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

        // Does nothing if the menus are not created yet.
        if (ui != null && ui.sortMenu != null && ui.searchMenuItem != null) {
            // Greys out group 1 and search; CardMainPageSortEnabler reverses each step.
            ui.sortMenu.setGroupEnabled(1, false);
            ui.sortMenu.setIcon(R.drawable.sort_actionbar_disabled);
            ui.searchMenuItem.setEnabled(false);
        }
    }
}
