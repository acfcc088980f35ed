package se.pridelix.famtasks;

class MainTaskUISideMenuUpdater implements Runnable {
    final MainTaskUI mainTaskUi;

    MainTaskUISideMenuUpdater(MainTaskUI mainTaskUi) {
        this.mainTaskUi = mainTaskUi;
    }

    @Override
    public void run() {
        // Skipped entirely while categoryList is null.
        if (FamTaskApplication.categoryList != null) {
            int catCount = FamTaskApplication.categoryList.size();
            // Indexes sideMenuItems by the same position as categoryList, so it needs at least as many
            // items.
            for (int i = 0; i < catCount; i++) {
                // Items whose id is 5 get an empty string; the rest get their category's
                // noteCount as text.
                if (mainTaskUi.sideMenuItems
                        .get(i).getId() == 5)
                    mainTaskUi.sideMenuItems.get(
                            i).setCount("");
                else
                    mainTaskUi.sideMenuItems.get(
                            i)
                            .setCount(""
                                    + FamTaskApplication.categoryList
                                    .get(i).noteCount);
            }
            mainTaskUi.sideNavigationView.refreshMenu();
        }
    }
}
