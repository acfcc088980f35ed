package se.pridelix.famtasks.callback;

import java.util.ArrayList;

public interface IndexedListCallback {

    /**
     * Receives loaded notes with a status: the loaders pass 0 with the list, or -1 with null when
     * nothing was found.
     */
    void insertItems(ArrayList items, int status);
}
