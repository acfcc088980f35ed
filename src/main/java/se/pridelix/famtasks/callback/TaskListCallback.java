package se.pridelix.famtasks.callback;

import java.util.ArrayList;

/**
 * Receives a whole task list to show, or a request to empty it.
 */
public interface TaskListCallback {

    void setItems(ArrayList taskList);

    void clear();
}
