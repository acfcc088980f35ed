package se.pridelix.famtasks;

import android.app.Activity;
import android.view.inputmethod.InputMethodManager;

class MainTaskUIKeyboardShower implements Runnable {
    final MainTaskUI mainTaskUi;

    MainTaskUIKeyboardShower(MainTaskUI mainTaskUi) {
        this.mainTaskUi = mainTaskUi;
    }

    @Override
    public void run() {
        InputMethodManager inputMethodManager = (InputMethodManager) mainTaskUi
                .getSystemService(Activity.INPUT_METHOD_SERVICE);
        // Flag 0 asks for a plain show; searchView has to hold focus for the keyboard to appear.
        inputMethodManager.showSoftInput(mainTaskUi.searchView, 0);
    }
}
