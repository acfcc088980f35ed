/*
 * Background thread that loads all categories through CategoryDao and passes the list to the
 * callback's setItems on this worker thread.
 */
package se.pridelix.famtasks.data;

import android.content.Context;

import java.util.ArrayList;

import se.pridelix.famtasks.callback.TaskListCallback;

public class CategoryLoadThread extends Thread {
    private TaskListCallback callback;
    private Context context;


    public CategoryLoadThread(TaskListCallback callback, Context context) {
        this.callback = callback;
        this.context = context;
    }


    @Override
    public void run() {

        CategoryDao dao = new CategoryDao(context);
        ArrayList<Category> categories = dao.getCategories();
        // Gets an empty list when the table has no rows.
        callback.setItems(categories);
    }
}
