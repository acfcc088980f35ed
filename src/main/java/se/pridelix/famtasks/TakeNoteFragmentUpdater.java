/*
 * Fills the note editor's views from a loaded Note. The title goes through Html.fromHtml and the
 * body through NoteUtils.getHighlightedTextOf. When finishBy is set, the reminder date and time
 * pickers and the remove button replace the remind-me prompt. Null fields leave their views
 * untouched.
 */
package se.pridelix.famtasks;

import android.text.Html;
import android.view.View;

import java.util.Calendar;
import java.util.GregorianCalendar;

import se.pridelix.famtasks.note.Note;
import se.pridelix.famtasks.note.NoteUtils;

class TakeNoteFragmentUpdater implements Runnable {
    final TakeNoteFragment fragment;
	private final Note note;

    TakeNoteFragmentUpdater(TakeNoteFragment fragment, Note note) {
        this.fragment = fragment;
		this.note = note;
	}

	@Override
	public void run() {
		if (note.title != null)
            this.fragment.noteTitle.setText(Html.fromHtml(note.title));
		if (note.text != null)
            this.fragment.noteContent.setText(NoteUtils
					.getHighlightedTextOf(note));
		if (note.finishBy != null) {
            this.fragment.remindMeText.setVisibility(View.GONE);
            this.fragment.remindDateText.setVisibility(View.VISIBLE);
			// Calendar.MONTH is zero-based, so a June reminder passes 5. HOUR_OF_DAY runs 0 to 23
			// and is passed together with AM_PM.
			GregorianCalendar finishDate = new GregorianCalendar();
			finishDate.setTime(note.finishBy);
            this.fragment.remindDateText.setDate(finishDate.get(Calendar.YEAR),
					finishDate.get(Calendar.MONTH), finishDate
							.get(Calendar.DAY_OF_MONTH));
            this.fragment.remindHourText.setVisibility(View.VISIBLE);
            this.fragment.remindHourText.setTime(finishDate
					.get(Calendar.HOUR_OF_DAY), finishDate.get(Calendar.MINUTE),
					finishDate.get(Calendar.AM_PM));
            this.fragment.removeTimeDateButton.setVisibility(View.VISIBLE);
		}
	}
}
