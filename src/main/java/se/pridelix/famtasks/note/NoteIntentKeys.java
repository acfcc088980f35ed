/*
 * String keys for passing a note's id, type, edit flag and alarm origin as intent extras.
 */
package se.pridelix.famtasks.note;

public class  NoteIntentKeys {
    public static String EXTRA_NOTE_ID = "note_id";
    public static String EXTRA_NOTE_TYPE = "note_type";
    public static String EXTRA_NOTE_EDIT = "note_edit";
    public static String EXTRA_FROM_ALARM = "from_alarm";
}
