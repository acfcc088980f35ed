package se.pridelix.famtasks;

import com.devspark.sidenavigation.b;

import se.pridelix.famtasks.data.Category;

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
                // Items whose a() is 5 get an empty string; the rest get their category's
                // noteCount as text.
                if (((b) mainTaskUi.sideMenuItems
                        .get(i)).a() == 5)
                    ((b) mainTaskUi.sideMenuItems.get(
                            i)).b("");
                else
                    ((b) mainTaskUi.sideMenuItems.get(
                            i))
                            .b(""
                                    + ((Category) FamTaskApplication.noteList
                                    .get(i)).noteCount);
            }
            mainTaskUi.sideNavigationView.a();
        }
    }
}
