package se.pridelix.famtasks.data;

import android.content.Context;

import se.pridelix.famtasks.FamTaskApplication;
import se.pridelix.famtasks.callback.TaskListCallback;

/**
 * Recomputes per-category note counts in FamTaskApplication.categoryList off the UI thread, then calls
 * onCategoryCountsUpdated on the callback.
 */
public class CategoryCountThread extends Thread {
    private TaskListCallback callback;
    private Context context;


    public CategoryCountThread(TaskListCallback callback, Context context) {
        this.callback = callback;
        this.context = context;
    }


    @Override
    public void run() {

        NoteDao dao = new NoteDao(context);
        // While categoryList is null or empty nothing is counted and the callback is not called.
        if (FamTaskApplication.categoryList != null && FamTaskApplication.categoryList.size() > 0) {
            dao.updateCategoryCounts(FamTaskApplication.categoryList);
            callback.onCategoryCountsUpdated();
        }

    }
}
