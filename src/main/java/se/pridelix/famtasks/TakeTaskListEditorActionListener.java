/*
 * Adds the typed task when the keyboard sends Next or Done, or when an Enter key event arrives. It
 * returns true for every action, so the keyboard's default handling, such as moving focus, never
 * runs.
 */
package se.pridelix.famtasks;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class TakeTaskListEditorActionListener implements TextView.OnEditorActionListener {
    final TakeTaskListFragment fragment;

    TakeTaskListEditorActionListener(TakeTaskListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // event is null for soft-keyboard actions, hence the null check before reading its key
        // code.
        if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE
                || event != null
                && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            fragment.addTaskFromInput();
        }
        return true;
    }
}
