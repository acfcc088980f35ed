package se.pridelix.famtasks.callback;

import java.util.ArrayList;

public interface IndexedListCallback {

    /**
     * Receives items together with the list position they belong at.
     */
    void insertItems(ArrayList items, int index);
}
