/*
 * Reads and writes the Notes table through NoteDbHelper. Query methods return live cursors, and
 * the threads close each cursor before calling close; insertNote, deleteNote and
 * updateCategoryCounts close the database themselves. Archived notes are marked by
 * NOTE_STATE_COLUMN 6 and category 4, which both getNotesByCategory and updateCategoryCounts
 * filter on; the second writes its results into Category.noteCount. Writes map Note fields to
 * columns one by one and skip unset values.
 */
package se.pridelix.famtasks.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;

import java.util.ArrayList;

import se.pridelix.famtasks.FamTaskApplication;
import se.pridelix.famtasks.note.Note;

public class NoteDao {
    private NoteDbHelper databaseHelper;

    public NoteDao(Context context) {
        // The helper uses version 1 and a fixed file name; the Notes table is created on first
        // open.
        databaseHelper = new NoteDbHelper(context, "noteDatabaseex.db", null, 1);
    }

    /**
     * Closes the helper and its database; any cursor still open from this dao should be closed
     * first.
     */
    public void close() {
        databaseHelper.close();
    }

    // Category index 4 holds the archived notes (state 6)
    public Cursor getNotesByCategory(int categoryIndex, String order) {
        String stateString="";
        String[] values = null;
        // A categoryIndex above 0 other than 4 picks that category's unarchived notes, so 2 binds
        // "2" to the placeholder. A categoryIndex of 4 picks archived notes from every category,
        // and 0 or less picks every unarchived note.
        if (categoryIndex > 0 && categoryIndex!=4) {
            stateString = "NOTE_STATE_COLUMN!= 6 AND CATEGORY_INDEX_COLUMN= ?";
            values = new String[1];
            values[0] = (categoryIndex + "");
        } else if (categoryIndex == 4) {
            stateString = "NOTE_STATE_COLUMN==6";
        } else {
            stateString = "NOTE_STATE_COLUMN!= 6";
        }
        SQLiteDatabase writableDatabase = databaseHelper.getWritableDatabase();

        // The caller owns the returned cursor. order is passed straight through as the ORDER BY
        // clause, and null gives the default order.
        return writableDatabase.query("Notes", null, stateString, values, null, null, order);
    }

    public Cursor searchNotes(String key) {
        // Searching resets the shared viewMode to 0 as a side effect.
        FamTaskApplication.viewMode = 0;
        String searchQuery = "SELECT * FROM Notes  WHERE NOTE_TITLE_COLUMN LIKE ? OR NOTE_TEXT_COLUMN LIKE ?";
        // key is wrapped in % on both sides so a match anywhere counts, e.g. "milk" becomes
        // "%milk%". A % or _ inside key also acts as a LIKE wildcard, and SQLite LIKE ignores
        // ASCII case by default.
        String pattern = "%" + key + "%";
        SQLiteDatabase writableDatabase = databaseHelper.getWritableDatabase();

        return writableDatabase.rawQuery(searchQuery, new String[]{pattern, pattern});
    }

    public Cursor getNoteById(long id) {

        SQLiteDatabase writableDatabase = databaseHelper.getWritableDatabase();
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("Notes");
        // _id is the primary key, so the cursor has at most one row.
        qb.appendWhere("_id=" + id);
        return qb.query(writableDatabase, null, null, null, null, null, null);
    }

    /**
     * Fills noteCount of every category in the list. A category is matched by its Category.id
     * against CATEGORY_INDEX_COLUMN, not by its position in the list.
     */
    public void updateCategoryCounts(ArrayList<Category> categories) {

        int total = 0;
        int size = categories.size();
        SQLiteDatabase writableDatabase = databaseHelper.getWritableDatabase();


        String[] columns = {
                "_id"
        };

        // Index 0 receives the total of all non-archived categories
        for (int i = 1; i < size; i++) {
            // A category with id 5 is not queried and keeps whatever noteCount it already had.
            if (categories.get(i).id == 5) {
                continue;
            }
            String stateString = "";
            // Id 4 counts archived notes (state 6); any other id counts notes whose state is below
            // 6.
            if (categories.get(i).id == 4) {
                stateString = "NOTE_STATE_COLUMN= 6 ";
            } else {
                stateString = "NOTE_STATE_COLUMN< 6 ";
            }
            stateString += "AND CATEGORY_INDEX_COLUMN= ?";
            String[] values = new String[1];
            values[0] = categories.get(i).id + "";
            Cursor cursor = writableDatabase.query("Notes", columns, stateString, values, null, null, null);
            categories.get(i).noteCount = cursor.getCount();
            // The archived count is left out of total. For example, ids 1, 2 and 3 holding 3, 1
            // and 0 notes, with 5 notes under id 4, give index 0 a total of 4. The loop starts at
            // 1, so slot 0 is never queried itself.
            if (categories.get(i).id != 4) {
                total = total + cursor.getCount();
            }
            cursor.close();


        }
        // Needs at least one element; an empty list throws IndexOutOfBoundsException here.
        categories.get(0).noteCount = total;

        // The helper reopens the database on its next getWritableDatabase call.
        writableDatabase.close();
    }

    /**
     * A null field, or an alertBeforeFinish of 0 or less, is left out, so that column stores null
     * because the schema declares no defaults. Dates are stored as epoch milliseconds from
     * getTime.
     */
    public long insertNote(Note note) {


        ContentValues insertValues = new ContentValues();

        if (note.dropboxId != null)
            insertValues.put("DROPBOX_ID_COLUMN", note.dropboxId);

        if (note.title != null)
            insertValues.put("NOTE_TITLE_COLUMN", note.title);

        if (note.text != null)
            insertValues.put("NOTE_TEXT_COLUMN", note.text);

        if (note.created != null)
            insertValues.put("TIME_CREATED_COLUMN", note.created.getTime());

        if (note.modified != null)
            insertValues.put("TIME_MODIFIED_COLUMN", note.modified.getTime());

        if (note.done != null)
            insertValues.put("TIME_DONE_COLUMN", note.done.getTime());

        if (note.archived != null)
            insertValues.put("TIME_ARCHIVED_COLUMN", note.archived.getTime());

        if (note.finishBy != null)
            insertValues.put("TIME_TO_FINISH_COLUMN", note.finishBy.getTime());

        if (note.startBy != null)
            insertValues.put("TIME_TO_START_COLUMN", note.startBy.getTime());

        if (note.alertBeforeFinish > 0)
            insertValues.put("TIME_TO_ALERT_BEFORE_FINISH_COLUMN", note.alertBeforeFinish);

        insertValues.put("NOTE_TYPE_COLUMN", note.type);

        if (note.tasks != null)
            insertValues.put("TASKS_LIST_COLUMN", note.tasks.toString());

        // hidden is stored as 1 or 0 because the column is an integer.
        insertValues.put("HIDDEN_FROM_OTHERS_COLUMN", note.hidden? 1:0 );
        insertValues.put("NOTE_STATE_COLUMN", note.state);
        insertValues.put("CATEGORY_COLUMN", note.category);
        insertValues.put("CATEGORY_INDEX_COLUMN", note.categoryIndex);
        insertValues.put("NOTE_PRIORITY_COLUMN", note.priority);

        insertValues.put("DEVICE_ID_COLUMN", note.deviceId);
        insertValues.put("DEVICE_OS_COLUMN", note.deviceOs);

        if (note.backgroundSpans != null)
            insertValues.put("BACKGROUND_SPANS_COLUMN", note.backgroundSpans.toString());
        SQLiteDatabase writableDatabase = databaseHelper.getWritableDatabase();
        // insert returns the new row id, or -1 on failure; the value is written into note.id as
        // well as returned.
        note.id = writableDatabase.insert("Notes", null, insertValues);
        writableDatabase.close();
        return note.id;
    }


    /**
     * A null field is left out of the update, so its stored value stays, except finishBy, which is
     * written as 0 when null.
     */
    public int updateNote(Note note) {

        ContentValues updateValues = new ContentValues();
        if (note.dropboxId != null)
            updateValues.put("DROPBOX_ID_COLUMN", note.dropboxId);

        if (note.title != null)
            updateValues.put("NOTE_TITLE_COLUMN", note.title);

        if (note.text != null)
            updateValues.put("NOTE_TEXT_COLUMN", note.text);

        if (note.created != null)
            updateValues.put("TIME_CREATED_COLUMN", note.created.getTime());

        if (note.modified != null)
            updateValues.put("TIME_MODIFIED_COLUMN", note.modified.getTime());

        if (note.done != null)
            updateValues.put("TIME_DONE_COLUMN", note.done.getTime());

        if (note.archived != null)
            updateValues.put("TIME_ARCHIVED_COLUMN", note.archived.getTime());

        if (note.finishBy != null)
            updateValues.put("TIME_TO_FINISH_COLUMN", note.finishBy.getTime());
        else
            updateValues.put("TIME_TO_FINISH_COLUMN", 0);

        if (note.startBy != null)
            updateValues.put("TIME_TO_START_COLUMN", note.startBy.getTime());

        if (note.alertBeforeFinish > 0)
            updateValues.put("TIME_TO_ALERT_BEFORE_FINISH_COLUMN", note.alertBeforeFinish);

        updateValues.put("NOTE_TYPE_COLUMN", note.type);

        if (note.tasks != null)
            updateValues.put("TASKS_LIST_COLUMN", note.tasks.toString());

        updateValues.put("HIDDEN_FROM_OTHERS_COLUMN", note.hidden? 1:0 );
        updateValues.put("NOTE_STATE_COLUMN", note.state);
        updateValues.put("CATEGORY_COLUMN", note.category);
        updateValues.put("CATEGORY_INDEX_COLUMN", note.categoryIndex);
        updateValues.put("NOTE_PRIORITY_COLUMN", note.priority);


        updateValues.put("DEVICE_ID_COLUMN", note.deviceId);
        updateValues.put("DEVICE_OS_COLUMN", note.deviceOs);

        if (note.backgroundSpans != null)
            updateValues.put("BACKGROUND_SPANS_COLUMN", note.backgroundSpans.toString());
        SQLiteDatabase writableDatabase = databaseHelper.getWritableDatabase();
        // Matches on note.id and returns the number of rows changed, which is 0 when no row has
        // that id; the database stays open until close.
        return writableDatabase.update("Notes",
                updateValues,
                "_id=" + note.id,
                null);
    }

    public int deleteNote(long id) {
        SQLiteDatabase writableDatabase = databaseHelper.getWritableDatabase();
        // Returns 1 for an existing id and 0 otherwise.
        int deleted = writableDatabase.delete("Notes", "_id=" + id, null);
        writableDatabase.close();
        return deleted;
    }


}
