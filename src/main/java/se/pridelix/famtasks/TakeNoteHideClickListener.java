package se.pridelix.famtasks;

import android.view.View;

class TakeNoteHideClickListener implements View.OnClickListener {
    final TakeNoteFragment fragment;

    TakeNoteHideClickListener(TakeNoteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // toolbarView may be null, in which case the click does nothing.
        if (fragment.toolbarView != null)
            fragment.toolbarView.setVisibility(View.GONE);

    }
}
