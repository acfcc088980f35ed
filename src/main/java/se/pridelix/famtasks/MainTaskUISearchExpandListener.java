/*
 * Hides the options menu's ungrouped items and group 1 while the search action view is expanded,
 * and shows them again on collapse. Returning true lets the expand or collapse proceed.
 */
package se.pridelix.famtasks;

import android.view.Menu;
import android.view.MenuItem;

class MainTaskUISearchExpandListener implements MenuItem.OnActionExpandListener {
    final MainTaskUI mainTaskUi;

    MainTaskUISearchExpandListener(MainTaskUI mainTaskUi) {
        this.mainTaskUi = mainTaskUi;
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {
        mainTaskUi.optionsMenu.setGroupVisible(Menu.NONE, false);
        mainTaskUi.optionsMenu.setGroupVisible(1, false);
        return true;
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        mainTaskUi.optionsMenu.setGroupVisible(Menu.NONE, true);
        mainTaskUi.optionsMenu.setGroupVisible(1, true);
        return true;
    }
}
