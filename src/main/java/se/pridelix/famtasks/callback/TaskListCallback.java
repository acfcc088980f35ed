package se.pridelix.famtasks.callback;

import java.util.ArrayList;

/**
 * Receives the whole category list to show, or word that its note counts were updated.
 */
public interface TaskListCallback {

    void setItems(ArrayList categories);

    void onCategoryCountsUpdated();
}
