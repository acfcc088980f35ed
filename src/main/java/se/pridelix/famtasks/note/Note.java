/*
 * Holds one note's text, timestamps, category, priority and task list. A note is built either
 * fresh with defaults or from a database cursor row. The type constructor accepts only types 1 to
 * 3 and takes its defaults from the shared category list. fromCursor uses the private constructor,
 * so cursor-built notes skip those defaults and take their values from the row. Tasks are kept as
 * a JSON array and highlight spans as a string.
 */
package se.pridelix.famtasks.note;

import android.database.Cursor;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;

import se.pridelix.famtasks.FamTaskApplication;
import se.pridelix.famtasks.R;

public class Note  {

    public String dropboxId;
    public String text;
    public String title;
    public int type;

    public Date created;
    public Date modified;
    public Date done;
    public Date archived;
    public Date finishBy;
    public Date startBy;

    public String deviceId;
    public int deviceOs;

    public String category;
    public boolean hidden;
    public boolean dirty;
    public int state;
    public int priority;

    public StringBuilder backgroundSpans; // spans highlighted
    public JSONArray tasks;

    private Note (){}

    /**
     * A type outside 1 to 3 throws, for example new Note(0) or new Note(4).
     */
    public Note (int type){
        if ( type < 1 || type > 3)
            throw new RuntimeException();
        this.type = type;
        initDefaultSettings ();
    }

    public long id;
    public int categoryIndex;
    public long alertBeforeFinish;
    /**
     * Static, so all notes share it; each note built with a type overwrites it with its default
     * category name.
     */
    public static String lastCategory;

    /**
     * New notes start in state 1 and category index 1. The name comes from entry 1 of the shared
     * category list when it has one, else from the localized Private string.
     */
    private void initDefaultSettings (){
        this.state = 1;
        // The size check is greater than 1 because entry 1 is read, so a list with a single entry
        // falls back to the Private string.
        if (FamTaskApplication.categoryList != null && FamTaskApplication.categoryList.size() > 1)
            this.category = FamTaskApplication.categoryList.get(1).name;
        else
            this.category = FamTaskApplication.getAppContext().getString (R.string.Private);
        this.categoryIndex = 1;
        lastCategory = this.category;
    }


    /**
     * Each timestamp column holds epoch milliseconds. A value of zero or less leaves the Date
     * null, so a 0 in TIME_DONE_COLUMN keeps done null.
     */
    public static Note fromCursor (Cursor cursor) {
        Note result = new Note ();
        result.id = cursor.getInt (cursor.getColumnIndex("_id"));
        result.dropboxId = cursor.getString ( cursor.getColumnIndex("DROPBOX_ID_COLUMN"));
        result.title = cursor.getString ( cursor.getColumnIndex("NOTE_TITLE_COLUMN"));
        result.text = cursor.getString ( cursor.getColumnIndex("NOTE_TEXT_COLUMN"));

        if ( cursor.getLong (cursor.getColumnIndex("TIME_CREATED_COLUMN")) > 0 )
            result.created = new Date ( cursor.getLong (cursor.getColumnIndex("TIME_CREATED_COLUMN")));
        if ( cursor.getLong (cursor.getColumnIndex("TIME_MODIFIED_COLUMN")) > 0 )
            result.modified = new Date ( cursor.getLong (cursor.getColumnIndex("TIME_MODIFIED_COLUMN")));
        if ( cursor.getLong (cursor.getColumnIndex("TIME_DONE_COLUMN")) > 0 )
            result.done = new Date ( cursor.getLong (cursor.getColumnIndex("TIME_DONE_COLUMN")));
        if ( cursor.getLong (cursor.getColumnIndex("TIME_ARCHIVED_COLUMN")) > 0 )
            result.archived = new Date ( cursor.getLong (cursor.getColumnIndex("TIME_ARCHIVED_COLUMN")));
        if ( cursor.getLong (cursor.getColumnIndex("TIME_TO_FINISH_COLUMN")) > 0 )
            result.finishBy = new Date ( cursor.getLong (cursor.getColumnIndex("TIME_TO_FINISH_COLUMN")));
        if ( cursor.getLong (cursor.getColumnIndex("TIME_TO_START_COLUMN")) > 0 )
            result.startBy = new Date ( cursor.getLong (cursor.getColumnIndex("TIME_TO_START_COLUMN")));

        // Copied as stored, including 0, unlike the Date fields, which stay null for 0.
        result.alertBeforeFinish = cursor.getLong(cursor.getColumnIndex("TIME_TO_ALERT_BEFORE_FINISH_COLUMN"));
        result.type = cursor.getInt (cursor.getColumnIndex("NOTE_TYPE_COLUMN"));
        // Any positive stored integer counts as hidden; 0 or a negative value means visible.
        result.hidden = cursor.getInt( cursor.getColumnIndex("HIDDEN_FROM_OTHERS_COLUMN")) > 0;
        result.state = cursor.getInt( cursor.getColumnIndex("NOTE_STATE_COLUMN"));
        result.category = cursor.getString (cursor.getColumnIndex("CATEGORY_COLUMN"));
        result.categoryIndex = cursor.getInt (cursor.getColumnIndex("CATEGORY_INDEX_COLUMN"));
        result.priority = cursor.getInt (cursor.getColumnIndex("NOTE_PRIORITY_COLUMN"));
        result.deviceId = cursor.getString (cursor.getColumnIndex("DEVICE_ID_COLUMN") );
        result.deviceOs = cursor.getInt (cursor.getColumnIndex("DEVICE_OS_COLUMN"));
        // A null span column leaves backgroundSpans null rather than holding an empty builder.
        if ( cursor.getString (cursor.getColumnIndex("BACKGROUND_SPANS_COLUMN")) != null )
            result.backgroundSpans = new StringBuilder ( cursor.getString (cursor.getColumnIndex("BACKGROUND_SPANS_COLUMN")));

        if ( cursor.getString (cursor.getColumnIndex("TASKS_LIST_COLUMN")) != null )
        {
            // Malformed JSON is logged and leaves tasks null, so the note still loads.
            try {
                // convert tasks list coming from string to JSONArray
                result.tasks = new JSONArray( cursor.getString (cursor.getColumnIndex("TASKS_LIST_COLUMN")) );
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
