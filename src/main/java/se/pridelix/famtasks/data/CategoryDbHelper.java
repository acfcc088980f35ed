/*
 * Opens the category database and creates its single Caegories table on first use.
 * SQLiteOpenHelper calls onUpgrade only when the version passed in rises above the stored one.
 */
package se.pridelix.famtasks.data;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class CategoryDbHelper extends SQLiteOpenHelper {

    public CategoryDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // _id is an autoincrement key separate from CATEGORY_ID_COLUMN, which CategoryDao reads
        // into Category.id.
        db.execSQL("create table Caegories (_id integer primary key autoincrement, CATEGORY_NAME_COLUMN text not null, CATEGORY_ICONID_COLUMN long, CATEGORY_ID_COLUMN long, CATEGORY_PERMANENT_TYPE_COLUMN long);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only a missing table is created, so an upgrade keeps the stored rows.
        if (DatabaseUtils.queryNumEntries(db, "sqlite_master", "type=? AND name=?", new String[]{"table", "Caegories"}) == 0)
            onCreate(db);
    }


}
