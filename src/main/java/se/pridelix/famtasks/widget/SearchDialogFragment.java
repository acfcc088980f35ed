/*
 * Shows a non-cancelable dialog for a running note search, and its cancel button stops that search
 * and closes the dialog. The search thread is supplied through setSearchTask. Both the button and
 * cancelSearch stop the thread by clearing its running flag, then dismiss the dialog with state
 * loss allowed.
 */
package se.pridelix.famtasks.widget;

import android.app.DialogFragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import se.pridelix.famtasks.R;
import se.pridelix.famtasks.data.NoteSearchThread;

public class SearchDialogFragment extends DialogFragment implements View.OnClickListener
{
	private Button cancelSearchButton;
	private NoteSearchThread searchTask;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setStyle(DialogFragment.STYLE_NO_TITLE, 0);

		setCancelable(false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		Typeface myCustomFont = Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Light.ttf");
		View view = inflater.inflate(R.layout.search_dialog, container, false);

		cancelSearchButton = (Button) view.findViewById(R.id.btnCancelSearch);
		cancelSearchButton.setOnClickListener(this);

		TextView txtSearch = (TextView) view.findViewById(R.id.txtSearch);
		txtSearch.setTypeface(myCustomFont);

		return view;
	}

	@Override
	public void onClick(View v)
	{
		stopSearchTask();
		// dismissAllowingStateLoss lets the dialog close even after the activity has saved its
		// state, where plain dismiss would throw.
		dismissAllowingStateLoss();
	}

	public void cancelSearch()
	{
		stopSearchTask();
		dismissAllowingStateLoss();
	}

	private void stopSearchTask()
	{
		// The thread is stopped by clearing its running flag, not by interrupting it, and the flag
		// is cleared in every state but TERMINATED, where it no longer matters.
		if (searchTask != null)
			if (searchTask.getState() != Thread.State.TERMINATED)
				searchTask.running = false;
	}

	/**
	 * Must be called before a cancel for the search to be stopped; with no task set, cancelling
	 * only closes the dialog.
	 */
	public void setSearchTask(NoteSearchThread searchTask)
	{
		this.searchTask = searchTask;
	}

}
