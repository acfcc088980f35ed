/*
 * Fills the fragment's card list from a note list supplied by the caller. Each Note becomes a Card
 * carrying its id and type, a reminder line, a content preview, a priority icon and an updated
 * label. The list then gets the fragment as its card click listener and scrolls back to the
 * position stored in FamTaskApplication.
 */
package se.pridelix.famtasks;

import android.text.Html;
import android.view.View;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

import se.pridelix.famtask.cardsui.Card;
import se.pridelix.famtask.cardsui.CardAdapter;
import se.pridelix.famtask.cardsui.CardListView;
import se.pridelix.famtasks.note.Note;
import se.pridelix.famtasks.note.NoteUtils;

/**
 * Builds one card per note, adds each to adapter, and shows the list instead of the empty
 * state.
 */
class CardMainPageCardsUpdater implements Runnable {
    final CardMainPageFragment fragment;
	private final CardAdapter adapter;
	private final ArrayList notes;

	CardMainPageCardsUpdater(CardMainPageFragment fragment, CardAdapter adapter, ArrayList notes) {
        this.fragment = fragment;
		this.adapter = adapter;
		this.notes = notes;
	}

	@Override
	public void run() {

		fragment.rootView.findViewById(R.id.emptyTaskNoteLayout).setVisibility(View.GONE);



		CardListView cardList = (CardListView) fragment.rootView.findViewById(R.id.cardsList);
		cardList.setVisibility(View.VISIBLE);
		cardList.setAdapter(adapter);

		int noteCount = notes.size();
		String updatedLabel = fragment.getString(R.string.Updated_) + " " ;
		// Preview cut-off is 700 chars on tablets, 500 in debug mode and 250 otherwise. The tablet
		// value wins when both flags are set.
		int previewLength = 0;
		if (FamTaskApplication.tabletLayout)
			previewLength = 700;
		else if (FamTaskApplication.debugMode)
			previewLength = 500;
		else
			previewLength = 250;

		for (int i = 0; i < noteCount; i++) {
			Card card;
			Note note = (Note) notes.get(i);
			if (note.title != null)
                card = new Card(note.title, note.id, note.type);
			else
				card = new Card(null, note.id, note.type);

			if (note.finishBy != null) {
				card.setReminderIcon(fragment.watchIcon);
				card.setReminderText(fragment.formatDateLabel(note.finishBy));
			}
			// Long text of any note type, meaning at least previewLength chars, or any text of a
			// type 2 note, goes through NoteUtils.getHighlightedText with the note's index. Type 1
			// notes with tasks get a checkbox list. Anything else gets no content.
			if (note.text != null && note.text.length() >= previewLength) {
				card.setContent(NoteUtils.getHighlightedText(notes, note, i));
			}
			else if (note.type == 2 && note.text != null && note.text.length() >= 0) {
				card.setContent(NoteUtils.getHighlightedText(notes, note, i));
			} else if (note.type == 1 && note.tasks != null && note.tasks.length() > 0) {

				int listLength = note.tasks.length();
				JSONArray listArray = note.tasks;
				StringBuilder formattedTasks = new StringBuilder();

				// Builds text like "[X] milk [ ] eggs " and stops once past previewLength, so a
				// long list is not walked in full. An entry whose text fails to parse is logged,
				// but its marker has already been appended.
				for (int count = 0; count < listLength; count++) {
					try {

                        formattedTasks.append((listArray.getJSONObject(count).getBoolean("done") ? "[X] " : "[ ] "));
                        formattedTasks.append(listArray.getJSONObject(count).getString("text") + " ");

					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (formattedTasks.length() > previewLength)
						break;

				}

				// With previewLength 250 and 263 built chars, the first 250 are kept plus "...".
				// The result passes through Html.fromHtml, so tags in task text are rendered.
				if (formattedTasks.length() > previewLength)
					card.setContent(Html.fromHtml(formattedTasks.toString().substring(0, previewLength) + "..."));
				else
					card.setContent(Html.fromHtml(formattedTasks.toString()));

			}
			card.refreshContent();

			// Priority 3 gets the high icon and 2 the normal icon. Every other value, including 0,
			// gets the low icon.
			if (note.priority == 3) {
				card.setPriorityIcon(fragment.highPriorityIcon);
			} else if (note.priority == 2) {
				card.setPriorityIcon(fragment.normalPriorityIcon);
			} else {
				card.setPriorityIcon(fragment.lowPriorityIcon);
			}
			if (note.modified != null)
				card.setUpdatedText((updatedLabel + fragment.formatDateLabel(note.modified)));
			adapter.add(card);

		}

		cardList.setOnCardClickListener(fragment);
		// Restores the scroll position saved in FamTaskApplication once all cards are in the
		// adapter.
		cardList.setSelectionFromTop(FamTaskApplication.cardListPosition,
				FamTaskApplication.cardListTopOffset);
	}
}
