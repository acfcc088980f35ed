/*
 * Reads every row of the Caegories table into Category objects through CategoryDbHelper. Each call
 * opens the helper and closes it before returning, so the returned list holds no database handle.
 * Note counts start at 0 and are filled in later by NoteDao.updateCategoryCounts.
 */
package se.pridelix.famtasks.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class CategoryDao {
    private CategoryDbHelper databaseHelper;

    public CategoryDao(Context context) {
        // The helper uses version 1 and a fixed file name, and creates the table on first open.
        databaseHelper = new CategoryDbHelper(context, "categoriesDatabaseex.db", null, 1);
    }


    public void close() {
        databaseHelper.close();
    }

    public ArrayList getCategories() {

        String[] columns = {
                "CATEGORY_NAME_COLUMN",
                "CATEGORY_PERMANENT_TYPE_COLUMN",
                "CATEGORY_ID_COLUMN",
                "CATEGORY_ICONID_COLUMN",
        };
        SQLiteDatabase writableDatabase = databaseHelper.getWritableDatabase();
        Cursor cursor = writableDatabase.query("Caegories", columns, null, null, null, null, null);

        ArrayList<Category> categories = new ArrayList<Category>(cursor.getCount());
        Category category = null;
        if (cursor.getCount() > 0) {

            if (cursor.moveToFirst()) {
                do {
                    // Columns are looked up by name, so their order in the columns array does not
                    // matter; noteCount starts at 0.
                    category = new Category(cursor.getString(cursor.getColumnIndex("CATEGORY_NAME_COLUMN")),
                            cursor.getInt(cursor.getColumnIndex("CATEGORY_PERMANENT_TYPE_COLUMN")),
                            cursor.getInt(cursor.getColumnIndex("CATEGORY_ID_COLUMN")),
                            cursor.getInt(cursor.getColumnIndex("CATEGORY_ICONID_COLUMN")), 0);
                    categories.add(category);

                } while (cursor.moveToNext());

            }
        }
        cursor.close();
        close();
        return categories;
    }
}
