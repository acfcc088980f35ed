/*
 * Pushes the activity's current sideMenuItems into sideNavigationView when run, so the menu shows
 * items changed beforehand.
 */
package se.pridelix.famtasks;

class MainTaskUISideMenuRefresher implements Runnable {
    final MainTaskUI mainTaskUi;

    MainTaskUISideMenuRefresher(MainTaskUI mainTaskUi) {
        this.mainTaskUi = mainTaskUi;
    }

    @Override
    public void run() {
        mainTaskUi.sideNavigationView.setMenuItems(mainTaskUi.sideMenuItems);
    }
}
