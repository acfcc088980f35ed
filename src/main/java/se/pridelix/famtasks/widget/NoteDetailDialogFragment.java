/*
 * Shows a non-cancelable dialog where the user picks a priority, a category and an alert delay,
 * prefilled from the fragment's argument bundle. onAttach finds the fragment that receives the
 * result, first by id and then by tag. onCreateView builds both spinners and maps the bundle
 * values onto them. On OK, the checked priority, the selected category id and the alert delay in
 * milliseconds go to that fragment's scheduleAlarm, and then the dialog closes. Category spinner
 * positions are offset by one from categoryList indexes, and alert positions map to fixed
 * millisecond values in both directions.
 */
package se.pridelix.famtasks.widget;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.Spinner;

import se.pridelix.famtasks.FamTaskApplication;
import se.pridelix.famtasks.R;
import se.pridelix.famtasks.TakeNoteFragment;
import se.pridelix.famtasks.TakeTaskListFragment;
import se.pridelix.famtasks.callback.AlarmCallback;

public class NoteDetailDialogFragment extends DialogFragment implements View.OnClickListener,
		AdapterView.OnItemSelectedListener
{
	/**
	 * Argument bundle keys read in onCreateView and findCategoryPosition.
	 */
	public static String KEY_STARTED = "started";
	public static String KEY_PRIORITY = "priority";
	public static String KEY_CATEGORY = "category";
	public static String KEY_CATEGORY_INDEX = "category_index";
	public static String KEY_ALERT = "alert";
	public static String KEY_NO_DATA = "no_data";

	private Spinner categorySpinner;
	private Spinner alertTimeSpinner;
	private String[] alertTimeLabels;

	private Button cancelButton;
	private Button okButton;
	private AlarmCallback cardFragment;
	private SegmentedRadioGroup segmentedTextGroup;

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		try
		{
			// Only a failed cast reaches the tag fallback; a null result from the id lookup casts
			// without error and leaves cardFragment null.
			cardFragment = (AlarmCallback) getFragmentManager().findFragmentById(R.id.cardMainPageFragment);
		}
		catch (ClassCastException e)
		{
			cardFragment = (AlarmCallback) getFragmentManager().findFragmentByTag(TakeNoteFragment.class.getName());
			// The note fragment's tag is tried before the task list fragment's tag.
			if (cardFragment == null)
				cardFragment = (AlarmCallback) getFragmentManager().findFragmentByTag(
						TakeTaskListFragment.class.getName());
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setStyle(DialogFragment.STYLE_NO_TITLE, 0);

		// Not cancelable, so the dialog closes only through the Cancel or OK buttons.
		setCancelable(false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.note_detail_lightbox, container, false);

		categorySpinner = (Spinner) view.findViewById(R.id.categorySpinner);
		categorySpinner.setOnItemSelectedListener(this);
		categorySpinner.setAdapter(createCategoryAdapter());

		alertTimeSpinner = (Spinner) view.findViewById(R.id.alertTimeSpinner);
		alertTimeSpinner.setOnItemSelectedListener(this);
		alertTimeSpinner.setAdapter(createAlertTimeAdapter());

		cancelButton = (Button) view.findViewById(R.id.btnCancel);
		cancelButton.setOnClickListener(this);
		okButton = (Button) view.findViewById(R.id.btnOk);
		okButton.setOnClickListener(this);

		segmentedTextGroup = (SegmentedRadioGroup) view.findViewById(R.id.segment_text);

		// With no arguments, every control keeps its layout default.
		Bundle b = this.getArguments();
		if (b != null)
		{
			// When KEY_NO_DATA is set, only the category is prefilled, and priority and alert keep
			// their defaults.
			if (!b.getBoolean(KEY_NO_DATA))
			{
				int priority = b.getInt(KEY_PRIORITY);
				// Priority 1, 2 and 3 check Low, Normal and High; any other value leaves the
				// layout's checked button unchanged.
				if ((priority > 0) && (priority == 1))
				{
					RadioButton rbtPriorityLow = (RadioButton) view.findViewById(R.id.rbtPriorityLow);
					rbtPriorityLow.setChecked(true);
				}
				else if ((priority > 0) && (priority == 2))
				{
					RadioButton rbtPriorityNormal = (RadioButton) view.findViewById(R.id.rbtPriorityNormal);
					rbtPriorityNormal.setChecked(true);
				}
				else if ((priority > 0) && (priority == 3))
				{
					RadioButton rbtPriorityHigh = (RadioButton) view.findViewById(R.id.rbtPriorityHigh);
					rbtPriorityHigh.setChecked(true);
				}

				// An alert value matching none of the fixed delays gives -1, and the index is only
				// applied when the card is started.
				int alertTimeIndex = findAlertTimeIndex(b.getLong(NoteDetailDialogFragment.KEY_ALERT));

				// For a card that is not started, the alert spinner is disabled and set to
				// position 0, which getSelectedAlertMillis turns into 0 ms.
				if (!b.getBoolean(KEY_STARTED))
				{
					alertTimeSpinner.setEnabled(b.getBoolean(KEY_STARTED));
					alertTimeSpinner.setSelection(0);
				}
				else
				{
					alertTimeSpinner.setSelection(alertTimeIndex);
				}

				// A result of -1 means no category matched, and the spinner stays at its first
				// position.
				int index = findCategoryPosition(b);
				if (index > -1)
				{
					categorySpinner.setSelection(index);
				}
			}
			else
			{
				int index = findCategoryPosition(b);
				if (index > -1)
				{
					categorySpinner.setSelection(index);
				}
			}

		}

		return view;
	}

	// The spinner only offers the categories at list positions 1 to 3
	private int findCategoryPosition(Bundle b)
	{
		// Names are matched only against categoryList entries 1 to 3, and the spinner position is the
		// list index minus one. For example, a match at index 2 gives position 1.
		String categoryName = b.getString(KEY_CATEGORY);
		int index = -1;
		int catgCount = FamTaskApplication.categoryList.size();
		// When several of entries 1 to 3 share the name, the last one wins.
		for (int i = 1; i < catgCount; i++)
		{
			if (categoryName.equals(FamTaskApplication.categoryList.get(i).name) && (i < 4))
				index = i - 1;
		}
		// Without a name match, KEY_CATEGORY_INDEX is used directly as a spinner position and kept
		// only if it is at least 1 and below catgCount - 1; with 6 entries, the values 1 to 4
		// pass.
		if (index == -1)
		{
			index = b.getInt(KEY_CATEGORY_INDEX);
			if ((index < 1) || (index >= (catgCount - 1)))
				index = -1;
		}
		// Positions of 3 and above lie beyond the three offered entries and fall back to 0; with 6
		// entries, a stored index of 4 becomes 0.
		if (index >= 3)
			index = 0;

		return index;
	}

	@Override
	public void onClick(View v)
	{
		// Cancel closes without calling back.
		if (v == cancelButton)
		{
			dismiss();
		}
		if (v == okButton)
		{
			// The first argument is always 1 here; the three getters read the controls at the
			// moment OK is pressed.
			cardFragment.scheduleAlarm(1, getSelectedPriority(), getSelectedCategoryValue(), getSelectedAlertMillis());
			dismiss();
		}
	}

	private int getSelectedCategoryValue()
	{
		// Spinner position 0 corresponds to categoryList entry 1, because entry 0 is never offered.
		return FamTaskApplication.categoryList.get(categorySpinner.getSelectedItemPosition() + 1).id;
	}

	private long getSelectedAlertMillis()
	{
		long millis = 0;
		// Position 0, and any position past 8, falls through to 0 ms. Positions 1 to 8 give 5, 10,
		// 15 and 30 minutes, then 1, 2, 24 and 48 hours. For example, position 4 gives 1800000 ms.
		switch (alertTimeSpinner.getSelectedItemPosition())
		{
		case 1:
			millis = 300000L;
			break;
		case 2:
			millis = 600000L;
			break;
		case 3:
			millis = 900000L;
			break;
		case 4:
			millis = 1800000L;
			break;
		case 5:
			millis = 3600000L;
			break;
		case 6:
			millis = 7200000L;
			break;
		case 7:
			millis = 86400000L;
			break;
		case 8:
			millis = 172800000L;
			break;
		}
		return millis;
	}

	private int getSelectedPriority()
	{
		// Normal (2) is returned when neither High nor Low is checked.
		int priority = 2;

		switch (segmentedTextGroup.getCheckedRadioButtonId())
		{
		case R.id.rbtPriorityHigh:
			priority = 3;
			break;
		case R.id.rbtPriorityLow:
			priority = 1;
			break;
		}
		return priority;
	}

	/**
	 * Selections are read only when OK is pressed, so a change needs no handling.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
	{
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent)
	{
	}

	private ArrayAdapter<CharSequence> createCategoryAdapter()
	{
		// The loop writes positions 0 to 2, so categoryList needs at least six entries. Slots after
		// the third stay null.
		int catgCount = FamTaskApplication.categoryList.size() - 3;
		String[] catgValues = new String[catgCount];
		for (int i = 1; i < 4; i++)
		{
			catgValues[i - 1] = FamTaskApplication.categoryList.get(i).name;
		}
		ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(this.getActivity(),
				R.layout.note_lightbox_category_spinner, catgValues);

		return adapter;
	}

	private ArrayAdapter<CharSequence> createAlertTimeAdapter()
	{
		// The label order must match the position-to-millisecond table shared by
		// getSelectedAlertMillis and findAlertTimeIndex.
		alertTimeLabels = getResources().getStringArray(R.array.alert_time_list);
		ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(getActivity(),
				R.layout.note_lightbox_alert_time_spinner, alertTimeLabels);

		return adapter;
	}

	/**
	 * Inverse of getSelectedAlertMillis: maps an exact millisecond value to its spinner position,
	 * or to -1 when it is none of the nine fixed values; for example, 3600000 gives 5.
	 */
	private int findAlertTimeIndex(long alertTime)
	{
		int index = -1;

		if (alertTime == 0)
		{
			index = 0;
		}
		else if (alertTime == 300000L)
		{
			index = 1;
		}
		else if (alertTime == 600000L)
		{
			index = 2;
		}
		else if (alertTime == 900000L)
		{
			index = 3;
		}
		else if (alertTime == 1800000L)
		{
			index = 4;
		}
		else if (alertTime == 3600000L)
		{
			index = 5;
		}
		else if (alertTime == 7200000L)
		{
			index = 6;
		}
		else if (alertTime == 86400000L)
		{
			index = 7;
		}
		else if (alertTime == 172800000L)
		{
			index = 8;
		}

		return index;
	}
}
