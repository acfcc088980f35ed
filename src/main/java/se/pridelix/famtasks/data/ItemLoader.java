/*
 * Saves one note through NoteDao on whatever thread runs it, hands updateNote's result and the
 * note type to the callback, then closes the DAO.
 */
package se.pridelix.famtasks.data;

import android.content.Context;

import se.pridelix.famtasks.callback.NoteCallback;
import se.pridelix.famtasks.note.Note;

public class ItemLoader implements Runnable {

	private NoteCallback listener;
	private Context context;
	private Note item;

	public ItemLoader(NoteCallback listener, Context context, Note item) {
		this.listener = listener;
		this.context = context;
		this.item = item;
	}

	public void run() {
		NoteDao dao = new NoteDao(context);
		// The callback runs on the thread that runs this method, not on the main thread.
		listener.onNoteUpdated(dao.updateNote(item), item.type);
		dao.close();
	}

}
