package se.pridelix.famtasks.callback;

public interface AlarmCallback {

     /**
      * Asks for an alarm for the note given by id, type and index.
      */
     void scheduleAlarm(int noteId, int noteType, int noteIndex, long alarmTime);

}
