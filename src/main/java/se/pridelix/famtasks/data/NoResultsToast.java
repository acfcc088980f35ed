/*
 * NoteSearchThread posts this Runnable to its handler when a search finds nothing; it shows a long
 * toast built from a layout and then closes the search dialog.
 */
package se.pridelix.famtasks.data;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import se.pridelix.famtasks.R;

class NoResultsToast implements Runnable {
    final NoteSearchThread searchThread;

    NoResultsToast(NoteSearchThread noteSearchThread) {
        this.searchThread = noteSearchThread;
    }

    @Override
    public void run() {
        LayoutInflater inflater = (LayoutInflater) searchThread.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.no_results_found, null);
        Toast toast = new Toast(searchThread.context);
        // The y offset of -50 pixels is applied relative to the horizontal-center gravity.
        toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, -50);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(popupView);
        toast.show();

        // Reads the thread's dialog field, so the dialog passed to NoteSearchThread must not be
        // null.
        searchThread.dialog.dismiss();
    }
}
