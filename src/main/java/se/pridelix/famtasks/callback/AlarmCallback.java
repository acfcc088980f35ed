package se.pridelix.famtasks.callback;

public interface AlarmCallback {

     /**
      * Receives the details dialog choices: a kind (the dialog passes 1), the priority, the
      * category index and the alert offset in milliseconds before the deadline.
      */
     void scheduleAlarm(int kind, int priority, int categoryIndex, long alertBeforeFinish);

}
