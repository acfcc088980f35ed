package se.pridelix.famtasks;

import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

import se.pridelix.famtask.cardsui.Card;
import se.pridelix.famtask.cardsui.CardAdapter;
import se.pridelix.famtask.cardsui.CardListView;
import se.pridelix.famtasks.note.Note;
import se.pridelix.famtasks.note.NoteUtils;

/**
 * Builds one card per note in tasks, adds each to adapter, and shows the list instead of the empty
 * state.
 */
class CardMainPageCardsUpdater implements Runnable {
    final CardMainPageFragment fragment;
	private final CardAdapter adapter;
	private final ArrayList tasks;

	CardMainPageCardsUpdater(CardMainPageFragment fragment, CardAdapter a, ArrayList myTasks) {
        this.fragment = fragment;
		this.adapter = a;
		this.tasks = myTasks;
	}

	@Override
	public void run() {

		((LinearLayout) fragment.rootView.findViewById(R.id.emptyTaskNoteLayout)).setVisibility(View.GONE);



		CardListView cardList = (CardListView) fragment.rootView.findViewById(R.id.cardsList);
		cardList.setVisibility(View.VISIBLE);
		cardList.setAdapter(adapter);

		int spottedtasksDateHighlightString = tasks.size();
		String DateLabel = fragment.getString(R.string.Updated_) + " " ;
		int noteTaskLength = 0;
		// Preview character limit: 700 on tablets, 500 in debug mode, otherwise 250.
		if (FamTaskApplication.tabletLayout)
			noteTaskLength = 700;
		else if (FamTaskApplication.debugMode)
			noteTaskLength = 500;
		else
			noteTaskLength = 250;

		for (int i = 0; i < spottedtasksDateHighlightString; i++) {
			Card card_new;
			Note myTask = (Note) tasks.get(i);
			if (((Note) tasks.get(i)).title != null)
                card_new = new Card(((Note) tasks.get(i)).title, myTask.id, myTask.type);
			else
				card_new = new Card(null, myTask.id, myTask.type);

			if (myTask.finishBy != null) {
				card_new.setReminderIcon(fragment.watchIcon);
				card_new.setReminderText(fragment.formatDateLabel(myTask.finishBy));
			}
			// Text at or over the limit always takes the highlighted path, whatever the note type.
			if (myTask.text != null && myTask.text.length() >= noteTaskLength) {
				card_new.setContent(NoteUtils.getHighlightedText(tasks, myTask, i));
			}
			else if (myTask.type == 2 && myTask.text != null && myTask.text.length() >= 0) {
				card_new.setContent(NoteUtils.getHighlightedText(tasks, myTask, i));
			} else if (myTask.type == 1 && myTask.tasks != null && myTask.tasks.length() > 0) {

				int listLength = myTask.tasks.length();
				JSONArray listArray = myTask.tasks;
				StringBuilder formattedTasks = new StringBuilder();

				for (int count = 0; count < listLength; count++) {
					try {

                        // Each entry becomes "[X] text " or "[ ] text ", e.g. "[X] Milk [ ] Eggs
                        // ".
                        formattedTasks.append((listArray.getJSONObject(count).getBoolean("done") ? "[X] " : "[ ] "));
                        formattedTasks.append(listArray.getJSONObject(count).getString("text") + " ");

					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Stops once past the limit, so at most one entry overshoots it.
					if (formattedTasks.length() > noteTaskLength)
						break;

				}

				// Example: with limit 250, 263 built characters give the first 250 plus "...". The
				// result is parsed as HTML.
				if (formattedTasks.length() > noteTaskLength)
					card_new.setContent(Html.fromHtml(formattedTasks.toString().substring(0, noteTaskLength) + "..."));
				else
					card_new.setContent(Html.fromHtml(formattedTasks.toString()));

			}
			card_new.refreshContent();

			// Priorities 3 and 2 get their own icons; any other value, including 0, gets the low
			// icon.
			if (myTask.priority == 3) {
				card_new.setPriorityIcon(fragment.highPriorityIcon);
			} else if (myTask.priority == 2) {
				card_new.setPriorityIcon(fragment.normalPriorityIcon);
			} else {
				card_new.setPriorityIcon(fragment.lowPriorityIcon);
			}
			// Reads as the Updated_ string, a space, then the formatted date.
			if (myTask.modified != null)
				card_new.setUpdatedText((DateLabel + fragment.formatDateLabel(myTask.modified)));
			adapter.add(card_new);

		}

		cardList.setOnCardClickListener(fragment);
		cardList.setSelectionFromTop(FamTaskApplication.cardListPosition,
				FamTaskApplication.cardListTopOffset);
	}
}
