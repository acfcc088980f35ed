/*
 * Opens the notes database and creates its single Notes table on first use. onUpgrade recreates
 * the table only when it is missing, so a column added to the create statement appears only in a
 * freshly created database.
 */
package se.pridelix.famtasks.data;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class NoteDbHelper extends SQLiteOpenHelper {

    public NoteDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Times are stored as epoch milliseconds, the task list and spans as their toString text,
        // and hidden as 0 or 1. CATEGORY_INDEX_COLUMN holds the category number the queries filter
        // on, and CATEGORY_COLUMN holds its name.
        db.execSQL("create table Notes (_id integer primary key autoincrement, DROPBOX_ID_COLUMN text, NOTE_TITLE_COLUMN text, NOTE_TEXT_COLUMN text, TIME_CREATED_COLUMN long, TIME_MODIFIED_COLUMN long, TIME_DONE_COLUMN long, TIME_ARCHIVED_COLUMN long, TIME_TO_FINISH_COLUMN long, TIME_TO_START_COLUMN long, TIME_TO_ALERT_BEFORE_FINISH_COLUMN long, BACKGROUND_SPANS_COLUMN text, NOTE_TYPE_COLUMN integer, TASKS_LIST_COLUMN text, HIDDEN_FROM_OTHERS_COLUMN integer, NOTE_STATE_COLUMN integer, NOTE_PRIORITY_COLUMN integer, DEVICE_ID_COLUMN text, DEVICE_OS_COLUMN integer, CATEGORY_INDEX_COLUMN long, CATEGORY_COLUMN text);");
    }



    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only a missing table is created, so an upgrade keeps the stored rows.
        if (DatabaseUtils.queryNumEntries(db, "sqlite_master", "type=? AND name=?", new String[]{"table", "Notes"}) == 0)
            onCreate(db);
    }


}
