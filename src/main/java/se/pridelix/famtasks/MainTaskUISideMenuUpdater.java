package se.pridelix.famtasks;

class MainTaskUISideMenuUpdater implements Runnable {
    final MainTaskUI mainTaskUi;

    MainTaskUISideMenuUpdater(MainTaskUI mainTaskUi) {
        this.mainTaskUi = mainTaskUi;
    }

    @Override
    public void run() {
        // Skipped entirely while noteList is null.
        if (FamTaskApplication.noteList != null) {
            int catCount = FamTaskApplication.noteList.size();
            // Indexes sideMenuItems by the same position as noteList, so it needs at least as many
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
                                    + FamTaskApplication.noteList
                                    .get(i).noteCount);
            }
            mainTaskUi.sideNavigationView.refreshMenu();
        }
    }
}
