/*
 * Edits one checklist note. Items are typed or dictated into a list view, an optional reminder
 * date and time are picked in dialogs, and priority, category and alert offset come back from a
 * detail dialog through scheduleAlarm. When the screen opens with a note id, the note loads on a
 * background thread and arrives through onNoteLoaded; until then task is null, so a save either
 * treats the screen as new or does nothing in edit mode. Saving builds a new Note (createTask) or
 * copies the UI onto the loaded one (updateTask), writes it on a background thread, sets alarms
 * and mirrors it to a Dropbox record. The storage threads report back through the callback
 * methods, which post UI work to the handler created in onCreateView.
 */
package se.pridelix.famtasks;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.doomonafireball.betterpickers.calendardatepicker.CalendarDatePickerDialog;
import com.doomonafireball.betterpickers.radialtimepicker.RadialPickerLayout;
import com.doomonafireball.betterpickers.radialtimepicker.RadialTimePickerDialog;
import com.dropbox.sync.android.DbxRecord;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import se.pridelix.famtasks.alerts.AlarmScheduler;
import se.pridelix.famtasks.callback.AlarmCallback;
import se.pridelix.famtasks.callback.NoteCallback;
import se.pridelix.famtasks.data.ItemLoader;
import se.pridelix.famtasks.data.NoteDeleter;
import se.pridelix.famtasks.data.NoteLoadRunnable;
import se.pridelix.famtasks.data.SaveNoteTask;
import se.pridelix.famtasks.dropbox.DropboxNotes;
import se.pridelix.famtasks.listview.TaskListView;
import se.pridelix.famtasks.note.Note;
import se.pridelix.famtasks.note.NoteIntentKeys;
import se.pridelix.famtasks.note.NoteUtils;
import se.pridelix.famtasks.note.TaskEntry;
import se.pridelix.famtasks.widget.DateTextView;
import se.pridelix.famtasks.widget.HourTextView;
import se.pridelix.famtasks.widget.NoteDetailDialogFragment;

/**
 * It implements the listeners for both pickers and for the recognizer, plus the note and alarm
 * callbacks, so picker, speech, dialog and storage results all update this fragment's fields.
 */
public class TakeTaskListFragment extends SpeechFragment implements RecognitionListener, 
View.OnClickListener, CalendarDatePickerDialog.OnDateSetListener, RadialTimePickerDialog.OnTimeSetListener, NoteCallback, AlarmCallback {

	/**
	 * Indicates that speech recognition should restart after each result.
	 */
	private boolean continuousListening;
	private View rootView;
	private EditText taskEditText;
	private ImageButton remindMeIcon;
	/**
	 * While remindMeText is visible the note has no reminder; once it is hidden, the date and hour
	 * views hold the due time that saves read.
	 */
	TextView remindMeText;
	DateTextView remindDateText;
	HourTextView remindHourText;
	ImageButton removeTimeDateButton;
	private ImageButton noteDetailsIcon;
	/**
	 * Holds the checklist items and the title that saves and shares read and that typed or spoken
	 * entries are added to.
	 */
	TaskListView taskListView;
	private Button addTaskButton;
	private NoteDetailDialogFragment noteDetailDialog;
	/**
	 * The note being edited. It stays null for a new note and until a background load delivers it.
	 */
	private Note task;

	/**
	 * Indicates if the task has any reminders set.
	 */
	private int remindMode;

	/**
	 * Indicates the priority, default 2=normal.
	 */
	private int priorityIndex;

	/**
	 * Indicates the category or reminder setting, default to show from category.
	 */
	private int categoryIndex;

	/**
	 * Holds the alarm time.
	 */
	private long alarmTime;

	/**
	 * Indicates that the note detail dialog is pending.
	 */
	private boolean notePending;

	/**
	 * Handles the UI thread from the asynchronous tasks.
	 */
	private Handler handler;

	/**
	 * Indicates that the task is existing and it was called for editing.
	 */
	private boolean isExistingTask;

	/**
	 * Indicates that something has changed regarding the reminder.
	 */
	private boolean reminderChanged;
	
	/**
	 * Indicates that the task was saved.
	 */
	private boolean saved;

	/**
	 * Created lazily by getSpeechRecognizer and destroyed in onDestroyView.
	 */
	private SpeechRecognizer speechRecognizer = null;
	private Timer timer = null;
	private String logTag = "TakeTaskListFragment";

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		// No note exists until a load delivers one; onDestroyView also clears it.
		task = null;
	}

	@Override  
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment

		if (isInLayout() || container != null) {
			// The view is inflated only when the fragment sits in a layout or has a container;
			// otherwise null is returned and no listeners are set and no load starts.
			rootView = inflater.inflate(R.layout.take_task_fragment, container, false);
		}
		else
			return null;		

		// Get a reference to the item name text view
		taskEditText = (EditText) rootView.findViewById(R.id.taskText);
		// Editor actions from the input field go to a listener that holds a reference to this
		// fragment.
		taskEditText.setOnEditorActionListener(new TakeTaskListEditorActionListener(this));

		remindMeIcon = (ImageButton) rootView.findViewById(R.id.remindMeIcon);	
		remindMeIcon.setOnClickListener(this);

		remindMeText = (TextView) rootView.findViewById(R.id.remindMeText);
		remindMeText.setOnClickListener(this);
		remindDateText = (DateTextView) rootView.findViewById(R.id.remindDateText);
		remindDateText.setOnClickListener(this);
		remindHourText = (HourTextView) rootView.findViewById(R.id.remindHourText);
		remindHourText.setOnClickListener(this);
		removeTimeDateButton = (ImageButton) rootView.findViewById(R.id.removeTimeDate);
		removeTimeDateButton.setOnClickListener(this);

		taskListView = (TaskListView) rootView.findViewById(R.id.taskListView);
		addTaskButton = (Button) rootView.findViewById(R.id.addTaskBtn);
		addTaskButton.setOnClickListener(this);

		noteDetailsIcon = (ImageButton) rootView.findViewById(R.id.noteDetails);
		noteDetailsIcon.setOnClickListener(this);

		// Initialize variables
		reminderChanged = false;
		// A value of -1 means the detail has not been chosen, so saves keep the note's value or
		// fall back to a default.
		remindMode = -1;
		priorityIndex = -1;
		categoryIndex = -1;
		alarmTime = -1;
		isExistingTask = false;

		// Created on the UI thread so that the loader, saver and deleter threads can post UI work
		// back through it.
		handler = new Handler();

		// Check if it was called from an intent including a note id
		Intent intent = getActivity().getIntent();
		Bundle args = getArguments();

		// Edit mode can come from the activity intent or from the fragment arguments; it controls
		// the Archive and Delete menu items and which save path runs.
		if (intent.hasExtra(NoteIntentKeys.EXTRA_NOTE_EDIT)
				|| (args != null && args.containsKey(NoteIntentKeys.EXTRA_NOTE_EDIT)))
			isExistingTask = true;

		// An intent id above -1 takes precedence; otherwise the id comes from the arguments.
		// Example: if the intent has no id and the arguments hold 42, note 42 is loaded.
		if ((intent.hasExtra(NoteIntentKeys.EXTRA_NOTE_ID) && intent.getLongExtra(NoteIntentKeys.EXTRA_NOTE_ID, -1) > -1)
				|| (args != null && args.containsKey(NoteIntentKeys.EXTRA_NOTE_ID))) {
			long id = intent.getLongExtra(NoteIntentKeys.EXTRA_NOTE_ID, -1);
			if (id == -1 && (args != null && args.containsKey(NoteIntentKeys.EXTRA_NOTE_ID))) {
				id = args.getLong(NoteIntentKeys.EXTRA_NOTE_ID, -1);
			}

			// An id of -1 or below loads nothing, and task stays null.
			if (id > -1) {
				NoteLoadRunnable noteLoadRunnable = new NoteLoadRunnable(this, getActivity()
						.getApplicationContext(), id);
				// The loaded note arrives through onNoteLoaded, which posts the UI update to
				// handler.
				new Thread(noteLoadRunnable).start();
			}
		}

		return rootView;
	}

	@Override
	public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
		// Ids 10-14 and 100 must match the cases in onOptionsItemSelected.
		if (isVisible()) {
			PreferenceManager.getDefaultSharedPreferences(getActivity());
			menu.add(Menu.NONE, 10, 10, R.string.Share).setIcon(R.drawable.share)
			.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

			MenuItem anItem = menu.add(Menu.NONE, 11, 11, R.string.Save);
			anItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

			if (!FamTaskApplication.tabletLayout) {
				anItem = menu.add(Menu.NONE, 12, 12, R.string.Cancel);
				anItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			}

			// Archive and Delete appear only when the screen was opened for editing.
			if (isExistingTask) {
				anItem = menu.add(Menu.NONE, 13, 13, R.string.Archive);
				anItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);

				anItem = menu.add(Menu.NONE, 14, 14, R.string.Delete);
				anItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
			}
			anItem = menu.add(Menu.NONE, 100, 100, R.string.Dictate);
			anItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
			// The superclass adds its items only while this fragment is visible.
			super.onCreateOptionsMenu(menu, inflater);
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every id is reported as handled, including unknown ones.
		switch (item.getItemId()) {

		case 10:
			shareTask();
			break;

		case 11:
			saveTask();
			if (FamTaskApplication.animationsEnabled) {
				getActivity().overridePendingTransition(R.anim.stay_in_place, R.anim.slide_out_right);
			}
			break;

		case 12:
			// After a final-alert launch, Cancel still saves unless a save has already happened,
			// so updateTask can apply its final-alert state.
			if (TakeTaskListActivity.finalAlert && !saved)
				saveTask();
			getActivity().finish();
			if (FamTaskApplication.animationsEnabled) {
				getActivity().overridePendingTransition(R.anim.stay_in_place, R.anim.slide_out_right);
			}
			break;

		case 13:
			archiveTask();
			break;

		case 14:
			deleteTask();
			if (FamTaskApplication.animationsEnabled) {
				getActivity().overridePendingTransition(R.anim.stay_in_place, R.anim.slide_out_right);
			}
			break;


		case 100:
			// Setting this flag makes handleSpeechResults start listening again after each result.
			continuousListening = true;
			clearSpeechState();
			startSpeechRecognition();
			break;

			// Respond to the action bar's Up/Home button
		case android.R.id.home:
			// Up saves before closing, unlike Cancel.
			saveTask();
			getActivity().finish();
			if (FamTaskApplication.animationsEnabled) {
				getActivity().overridePendingTransition(R.anim.stay_in_place, R.anim.slide_out_right);
			}
			break;


		default:
			break;
		}
		return true;
	}


	/**
	 * The Dropbox record is deleted first when the note's id is longer than one character, then
	 * the local note is deleted on a background thread that reports through onNoteDeleted. If no
	 * note is loaded, the activity simply closes.
	 */
	private void deleteTask() {
		if (task != null && task.dropboxId != null && task.dropboxId.length() > 1) {
			DbxRecord record = DropboxNotes.getRecord(getActivity(), task.dropboxId);
			DropboxNotes.deleteRecord(getActivity(), record);
		}

		if (task != null) {
			long id = task.id;
			NoteDeleter noteDeleter = new NoteDeleter(this, getActivity(), id);
			new Thread(noteDeleter).start();
		} else {
			getActivity().finish();
		}
	}

	/**
	 * A new, unloaded note is created directly in state 6; otherwise the loaded note is updated.
	 * Only a loaded note with a record id is then written to Dropbox.
	 */
	private void archiveTask() {
		// 6 is the archived state
		if (!isExistingTask && task == null)
			createTask(true, 6, null);
		else
			updateTask(true, 6, null);
		
		if (task != null && task.dropboxId != null && task.dropboxId.length() > 1) {
			DbxRecord record = DropboxNotes.getRecord(getActivity(), task.dropboxId);
			DropboxNotes.saveToRecord(task, getActivity(), record);
		}
	}

	/**
	 * Saves the current UI state. A new note gets a new Dropbox record. An existing note reuses
	 * its record or gets a new one if it has none, once it has loaded. -100 is never applied as a
	 * state because archiveState is false.
	 */
	public void saveTask() {
		Note myTask = null;
		
		DbxRecord record = null;
		// An edit screen whose note has not loaded yet matches neither branch, so myTask and
		// record both stay null for the Dropbox call.
		if (!isExistingTask && task == null) {
			record = DropboxNotes.createRecord(getActivity());
			myTask = createTask(false, -100, record != null ? record.getId() : null);
			// An empty list saves no note, so the record made for it is deleted again.
			if (myTask == null)
				DropboxNotes.deleteRecord(getActivity(), record);
		} else if (task != null) {
			
			if (task.dropboxId == null)
				record = DropboxNotes.createRecord(getActivity());
			else
				record = DropboxNotes.getRecord(getActivity(), task.dropboxId);
	
			myTask = updateTask(false, -100, record != null ? record.getId() : null);
		}
		DropboxNotes.saveToRecord(myTask, getActivity(), record);
		// Lets Cancel after a final alert skip a second save.
		saved = true;
	}

	/**
	 * Copies the UI state into the loaded task and saves it.
	 */
	private Note updateTask(boolean archiveState, int archiveValue, String recordId) {
		if (task != null) {
			
			// A null or empty record id keeps the note's current Dropbox id.
			if (recordId != null && recordId.length() > 0)
				task.dropboxId = recordId;
			// An empty title in the list view keeps the stored title; a changed title marks the
			// note dirty.
			if (taskListView.getTaskTitle().length() > 0) {
				if (task.title == null || !task.title.equals(taskListView.getTaskTitle()))
					task.dirty = true;
				task.title = taskListView.getTaskTitle();
			}
			// A category or priority chosen in the detail dialog (above -1) replaces the stored
			// value.
			if (categoryIndex > -1) {
				task.categoryIndex = categoryIndex;
				task.category = FamTaskApplication.categoryList.get(categoryIndex).name;
			}
			if (priorityIndex > -1)
				task.priority = priorityIndex;

			// Read before the state changes, so the archive date and category are set only on the
			// first move into state 6.
			boolean wasArchived = task.state == 6;
			// Order of precedence: the explicit archive value, then 7 after a final alert with no
			// reminder edit, then 2 when a remind mode was chosen; otherwise the state is kept.
			if (archiveState)
				task.state = archiveValue;
			else if (TakeTaskListActivity.finalAlert && !reminderChanged)
				task.state = 7;
			else if (remindMode > -1)
				task.state = 2;

			// If it is moved to archive, update the archive date and category
			if (archiveState && archiveValue == 6 && !wasArchived) {
				task.archived = new Date();
				task.categoryIndex = 4;
				task.category = FamTaskApplication.categoryList.get(4).name;
			}
			// A visible Remind me label means there is no reminder, so alarms are cancelled and
			// the due date and alert offset are cleared. Otherwise the due time is rebuilt from
			// the date and hour views.
			if (remindMeText == null || remindMeText.isShown()) {
				AlarmScheduler.cancelAlarms(getActivity(), task);
				task.finishBy = null;
				task.alertBeforeFinish = 0;
			} else {
				// Only year through minute are set, so seconds and milliseconds keep the current
				// clock's values.
				Calendar cal = Calendar.getInstance();
				cal.set(Calendar.YEAR, remindDateText.getYear());
				cal.set(Calendar.MONTH, remindDateText.getMonth());
				cal.set(Calendar.DAY_OF_MONTH, remindDateText.getDayOfMonth());
				cal.set(Calendar.HOUR_OF_DAY, remindHourText.getTimeHour());
				cal.set(Calendar.MINUTE, remindHourText.getTimeMinute());

				task.finishBy = cal.getTime();
				// An unset offset (-1) keeps the note's previous alert offset.
				if (alarmTime > -1) {
					task.alertBeforeFinish = alarmTime;
				}
			}


			// Iterate through the items stored in the listview
			int size = taskListView.items.size();

			JSONArray array = new JSONArray();

			for (int i = 0; i < size; i++) {
				JSONObject json = new JSONObject();
				try {
					json.put("done", taskListView.items.get(i).done);
					json.put("text", taskListView.items.get(i).text);
					array.put(json);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// The items are serialised in list order with their done and text values, so comparing
			// the string forms catches any change in text, order or done flag.
			if (!task.tasks.toString().equals(array.toString()))
				task.dirty = true;
			task.tasks = array;

			// An edited date or time marks the note dirty even if nothing else changed; only a
			// dirty note gets a new modified time.
			if (reminderChanged)
				task.dirty = true;
			if (task.dirty)
				task.modified = new Date();
			ItemLoader loader;
			// On tablets the right-hand card fragment receives the storage callback instead of
			// this fragment; this cast requires the host activity to be MainTaskUI.
			if (FamTaskApplication.tabletLayout) {
				CardMainPageFragment rightFragment = ((MainTaskUI) getActivity()).cardMainPageFragment;
				loader = new ItemLoader(rightFragment, getActivity(), task);
			} else
				loader = new ItemLoader(this, getActivity(), task);

			new Thread(loader).start();
			
			// A note in state 7 gets no alarm reschedule here.
			if (task.state != 7) {
				AlarmScheduler.cancelAlarms(getActivity(), task);
				AlarmScheduler.scheduleAlarms(getActivity(), task);
			}
			return task;

		}
		return null;
	}

	/**
	 * Builds a new task from the UI state and saves it.
	 */
	private Note createTask(boolean archiveState, int archiveValue, String recordId) {
		Note note = new Note(1);

		if (recordId != null && recordId.length() > 0)
			note.dropboxId = recordId;

		if (taskListView.getTaskTitle().length() > 0)
			note.title = taskListView.getTaskTitle();
		
		// The category is the dialog's choice, which also becomes the app's view mode; otherwise
		// the current view mode if it is above 0; otherwise index 1. Example: with no choice and
		// viewMode 3, the note gets category 3.
		if (categoryIndex > -1) {
			note.categoryIndex = categoryIndex;
			note.category = FamTaskApplication.categoryList.get(categoryIndex).name;
			FamTaskApplication.viewMode = categoryIndex;
		} else if (FamTaskApplication.viewMode > 0) {			
			note.category = FamTaskApplication.categoryList.get(FamTaskApplication.viewMode).name;
			note.categoryIndex = FamTaskApplication.viewMode;
		} else {
			note.category = FamTaskApplication.categoryList.get(1).name;
			note.categoryIndex = 1;
		}
		// Priority defaults to 2 when none was chosen.
		if (priorityIndex > -1)
			note.priority = priorityIndex;
		else
			note.priority = 2;

		// Archiving uses the given value; a chosen remind mode gives 2; with no choice the state
		// ends as 1.
		if (archiveState)
			note.state = archiveValue;
		else if (remindMode > -1)
			note.state = 2;
		else if (remindMode == 0 && task != null)
			note.state = task.state;
		else
			note.state = 1;
		
		// If it is moved to archive, update the archive date and category
		if (archiveState && archiveValue == 6 && task.state != 6) {
			task.archived = new Date();
			task.categoryIndex = 4;
			task.category = FamTaskApplication.categoryList.get(4).name;
		}

		note.hidden = true;
		note.created = new Date();

		// This is the inverse of updateTask's test: a due time is stored only when the Remind me
		// label is hidden.
		if (remindMeText != null && !remindMeText.isShown()) {
			Calendar cal = Calendar.getInstance();
			cal.set(Calendar.YEAR, remindDateText.getYear());
			cal.set(Calendar.MONTH, remindDateText.getMonth());
			cal.set(Calendar.DAY_OF_MONTH, remindDateText.getDayOfMonth());
			cal.set(Calendar.HOUR_OF_DAY, remindHourText.getTimeHour());
			cal.set(Calendar.MINUTE, remindHourText.getTimeMinute());

			note.finishBy = cal.getTime();
			if (alarmTime > -1)
				note.alertBeforeFinish = alarmTime;
		}

		note.deviceId = NoteUtils.getUniqueId(getActivity());
		note.deviceOs = 1;

		int size = taskListView.items.size();
		// An empty checklist saves nothing. A toast is shown and null is returned, which saveTask
		// uses to delete the Dropbox record it just created; the view mode set above has already
		// changed.
		if (size == 0) {
			NoteUtils.showToastRes(getActivity(), R.string.There_is_nothing_to_save);
			return null;
		} else {
			JSONArray array = new JSONArray();

			for (int i = 0; i < size; i++) {
				JSONObject json = new JSONObject();
				try {
					json.put("done", taskListView.items.get(i).done);
					json.put("text", taskListView.items.get(i).text);
					array.put(json);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			note.tasks = array;
		}
		SaveNoteTask saveTaskTask;
		// SaveNoteTask reports through onNoteSaved on the fragment chosen here; on tablets that is
		// the right-hand card fragment.
		if (FamTaskApplication.tabletLayout) {
			CardMainPageFragment rightFragment = ((MainTaskUI) getActivity()).cardMainPageFragment;
			saveTaskTask = new SaveNoteTask(note, getActivity(), rightFragment);
		} else
			saveTaskTask = new SaveNoteTask(note, getActivity(), this);

		// The note returns before the background write finishes, so the stored id arrives later
		// through onNoteSaved.
		new Thread(saveTaskTask).start();
		return note;		
	}

	/**
	 * Sends the title as the subject and the items as text, one line each marked [X] or [ ].
	 * Example: milk done and eggs open give "[X]  milk" then "[ ]  eggs". With neither a title nor
	 * items, a centred toast is shown and nothing is sent.
	 */
	private void shareTask() {
		final Intent intent = new Intent();
		intent.setAction(Intent.ACTION_SEND);
		intent.setType("text/plain");
		boolean hasContentToShare = false;

		// Use the title as subject
		if (taskListView.getTaskTitle().length() > 0) {
			intent.putExtra(Intent.EXTRA_SUBJECT, taskListView.getTaskTitle());
			hasContentToShare = true;
		}

		if (taskListView.items != null && taskListView.items.size() > 0) {
			int size = taskListView.items.size();
			String taskList = "";
			for (int i = 0; i < size; i++) {
				if (taskListView.items.get(i).done) {
					taskList = taskList + "[X]  " + taskListView.items.get(i).text + "\n";
				} else {
					taskList = taskList + "[ ]  " + taskListView.items.get(i).text + "\n";
				}
			}
			intent.putExtra(Intent.EXTRA_TEXT, taskList);
			hasContentToShare = true;
		}

		if (!hasContentToShare) {
			Toast toast = Toast.makeText(getActivity(), R.string.Nothing_to_share, Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
			toast.show();
			return;	
		}

		startActivity(Intent.createChooser(intent, getText(R.string.Share_using)));
	}

	/**
	 * One handler serves every clickable view. Separate if blocks compare view identity, so a view
	 * matches at most one block.
	 */
	@Override
	public void onClick(View view) {
		if (view == addTaskButton) {
			addTaskFromInput();
		}
		// Tapping the label or icon swaps the label for the date, hour and remove views, which is
		// how a reminder becomes set; this happens only while the tapped view is shown.
		if ((view == remindMeIcon || view == remindMeText) && (view.isShown())) {
			remindMeText.setVisibility(View.GONE);
			remindDateText.setVisibility(View.VISIBLE);
			remindHourText.setVisibility(View.VISIBLE);
			removeTimeDateButton.setVisibility(View.VISIBLE);
		}
		// Removing the reminder brings the label back, and saves read that as no reminder.
		if (view == removeTimeDateButton) {
			remindMeText.setVisibility(View.VISIBLE);
			remindDateText.setVisibility(View.GONE);
			remindHourText.setVisibility(View.GONE);
			removeTimeDateButton.setVisibility(View.GONE);
		}

		if (view == remindDateText) {
			// Get the current date
			Calendar cal;
			// With no date yet the picker starts on tomorrow. Example: opened on the 31st,
			// Calendar.add rolls over to the 1st of the next month.
			if (remindDateText.calendar == null) {
				cal = Calendar.getInstance();
				cal.add(Calendar.DAY_OF_MONTH, 1);
			} else
				cal = remindDateText.calendar;
			int year = cal.get(Calendar.YEAR);
			int month = cal.get(Calendar.MONTH);
			int day = cal.get(Calendar.DAY_OF_MONTH);

			CalendarDatePickerDialog.newInstance(this, year, month, day).show(getFragmentManager(), "TakeTaskFragment");
		}

		if (view == remindHourText) {
			Calendar cal;
			// With no time yet the picker starts at the current hour and minute, in 24-hour mode.
			if (remindHourText.calendar == null)
				cal = Calendar.getInstance();
			else
				cal = remindHourText.calendar;
			RadialTimePickerDialog timePickerDialog = RadialTimePickerDialog.newInstance(this, cal.get(Calendar.HOUR_OF_DAY),
					cal.get(Calendar.MINUTE), true);
			timePickerDialog.show(getFragmentManager(), "fragment_time_picker_name");
		}

		if (view == noteDetailsIcon) {
			noteDetailDialog = new NoteDetailDialogFragment();
			Bundle bundle = new Bundle();
			// KEY_STARTED tells the dialog whether a reminder is currently set.
			bundle.putBoolean(NoteDetailDialogFragment.KEY_STARTED, remindDateText.isShown());

			// The dialog values come from the loaded note, else from choices made earlier in the
			// dialog (notePending), else only from the current view mode's category with
			// KEY_NO_DATA set.
			if (task != null) {
				bundle.putBoolean(NoteDetailDialogFragment.KEY_NO_DATA, false);
				bundle.putInt(NoteDetailDialogFragment.KEY_PRIORITY, task.priority);
				bundle.putString(NoteDetailDialogFragment.KEY_CATEGORY, task.category);
				bundle.putInt(NoteDetailDialogFragment.KEY_CATEGORY_INDEX, task.categoryIndex);
				if (task.alertBeforeFinish > 0)
					bundle.putLong(NoteDetailDialogFragment.KEY_ALERT, task.alertBeforeFinish);
			} else if (notePending) {
				bundle.putBoolean(NoteDetailDialogFragment.KEY_NO_DATA, false);
				bundle.putInt(NoteDetailDialogFragment.KEY_PRIORITY, priorityIndex);
				bundle.putString(NoteDetailDialogFragment.KEY_CATEGORY, NoteUtils.getCategoryName(categoryIndex));
				bundle.putInt(NoteDetailDialogFragment.KEY_CATEGORY_INDEX, categoryIndex);
				bundle.putLong(NoteDetailDialogFragment.KEY_ALERT, alarmTime);
			} else {
				bundle.putBoolean(NoteDetailDialogFragment.KEY_NO_DATA, true);// No data
				bundle.putString(NoteDetailDialogFragment.KEY_CATEGORY,
						NoteUtils.getCategoryName(FamTaskApplication.viewMode));
				bundle.putInt(NoteDetailDialogFragment.KEY_CATEGORY_INDEX,
						FamTaskApplication.viewMode);
			}
			// Cleared so that the next opening uses the loaded note or the defaults unless
			// scheduleAlarm sets the flag again.
			notePending = false;

			noteDetailDialog.setArguments(bundle);
			noteDetailDialog.show(getFragmentManager(), "note_detail_lightbox");
		}
	}

	private void clearSpeechState() {
	}

	/**
	 * Adds the typed text to the top of the list unless it is empty or only spaces; the field is
	 * cleared and refocused either way. Example: "  " is dropped, while " a " is added as typed.
	 */
	final void addTaskFromInput() {
		TaskEntry newEntry = new TaskEntry();

		newEntry.text = taskEditText.getText().toString();
		if (newEntry.text.length() > 0 && newEntry.text.replace(" ", "").length() > 0) {
			taskListView.items.add(0, newEntry);
			FamTaskApplication.pinEnabled = true;			
			taskListView.adapter.notifyDataSetChanged();
		}

		taskEditText.setText("");
		taskEditText.requestFocus();
	}

	@Override
	public void onDateSet(CalendarDatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth) {
		// The pick is compared with the view's calendar before it is applied, so only a real
		// change sets reminderChanged, which later marks the note dirty.
		Calendar cal = remindDateText.calendar;
		if (cal.get(Calendar.YEAR) != year || cal.get(Calendar.MONTH) != monthOfYear 
				|| cal.get(Calendar.DAY_OF_MONTH) != dayOfMonth)
			reminderChanged = true;
		remindDateText.setDate(year, monthOfYear, dayOfMonth);
		taskEditText.requestFocus();
	}

	@Override
	public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {
		// As with the date, only a changed hour or minute counts as a reminder edit.
		Calendar cal = remindHourText.calendar;
		if (cal.get(Calendar.HOUR_OF_DAY) != hourOfDay 
				|| cal.get(Calendar.MINUTE) != minute)
			reminderChanged = true;		
		remindHourText.setTime(hourOfDay, minute, view.getIsCurrentlyAmOrPm());
		taskEditText.requestFocus();
	}

	/******************* Speech recognizer functions **********************************/

	private SpeechRecognizer getSpeechRecognizer() {

		// A single recognizer, with this fragment as its listener, is reused across sessions until
		// onDestroyView destroys it.
		if (speechRecognizer == null) {
			speechRecognizer = SpeechRecognizer.createSpeechRecognizer(getActivity());
			speechRecognizer.setRecognitionListener(this);
		}

		return speechRecognizer;
	}

	public void startSpeechRecognition() {
		// setup and launch the speech recognizer
		Intent recognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		recognizerIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, "se.pridelix.famtasks");
		// Requests free-form dictation with only the single best result.
		recognizerIntent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1);

		getSpeechRecognizer().startListening(recognizerIntent);
	}

	@Override
	public void onBeginningOfSpeech() {
		Log.d(logTag, "onBeginningOfSpeech");
	}

	@Override
	public void onBufferReceived(byte[] buffer) {
		Log.d(logTag, "onBufferReceived");
	}

	@Override
	public void onEndOfSpeech() {
		// Listening restarts only after results (handleSpeechResults), so an end of speech or an
		// error starts no overlapping session.
		continuousListening = true;
	}

	@Override
	public void onError(int error) {
		continuousListening = true;
	}

	@Override
	public void onEvent(int eventType, Bundle params) {
		continuousListening = true;
	}

	@Override
	public void onPartialResults(Bundle partialResults) {
		// Partial results go through the same path as final ones.
		handleSpeechResults(partialResults);
	}

	@Override
	public void onReadyForSpeech(Bundle params) {
		Log.d(logTag, "onReadyForSpeech");
	}

	@Override
	public void onResults(Bundle results) {
		handleSpeechResults(results);
	}

	@Override
	public void onRmsChanged(float rmsdB) {
		Log.d(logTag, "onRmsChanged");
	}

	/**
	 * The first match is added to the top of the list using the same blank check as typed input.
	 * Listening restarts when continuousListening is set, and the flag is set to true again on
	 * exit.
	 */
	private void handleSpeechResults(Bundle results) {
		String recString = new String();
		ArrayList<String> matches = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);

		for (int i = 0; i < matches.size(); i++)
			recString += matches.get(i);

		TaskEntry newEntry = new TaskEntry();
		newEntry.text = matches.get(0);
		if (newEntry.text.length() > 0 && newEntry.text.replace(" ", "").length() > 0) {
			taskListView.items.add(0, newEntry);
			taskListView.adapter.notifyDataSetChanged();
		}
		taskEditText.setText("");
		taskEditText.requestFocus();

		if (continuousListening) {
			startSpeechRecognition();
		}
		continuousListening = true;
	}

	/**
	 * Receives the detail dialog's choices. They are kept in fields for createTask and updateTask
	 * and for the next dialog opening, and are copied onto a loaded note at once, marking it dirty
	 * where a value differs. A negative offset leaves the note's alert unchanged.
	 */
	@Override
	public void scheduleAlarm(int remindMode, int priorityIndex, int categoryIndex,
			long alarmOffsetMillis) {
		this.remindMode = remindMode;
		this.priorityIndex = priorityIndex;
		this.categoryIndex = categoryIndex;
		this.alarmTime = alarmOffsetMillis;
		notePending = true;
		if (task != null) {
			if (alarmOffsetMillis >= 0) {
				if (task.alertBeforeFinish != alarmOffsetMillis) {
					task.dirty = true;
				}
				task.alertBeforeFinish = alarmOffsetMillis;				
			}
			if (task.priority != priorityIndex) {
				task.dirty = true;
			}
			task.priority = priorityIndex;
			if (task.categoryIndex != NoteUtils.validCategoryIndex(categoryIndex)) {
				task.dirty = true;
			}
			// The field keeps the raw index, but the note gets the index validated by NoteUtils
			// and the matching name.
			task.categoryIndex = NoteUtils.validCategoryIndex(categoryIndex);
			if (!task.category.equals(NoteUtils.getCategoryName(categoryIndex))) {
				task.dirty = true;
			}
			task.category = NoteUtils.getCategoryName(categoryIndex);
		}
	}

	/**
	 * Called when a note has been loaded. Posts to the UI thread.
	 */
	@Override
	public void onNoteLoaded(Note note) {
		// A null note changes nothing. Otherwise task is set on the loader thread before the UI
		// update is posted.
		if (note != null) {
			task = note;
			// Update the UI in the UI thread
			handler.post(new TakeTaskListUpdater(this, note));
		}
	}

	/**
	 * Called when a note was saved. Posts to the UI thread.
	 */
	@Override
	public void onNoteSaved(Note note, long id) {
		// Alarms are scheduled on the saver's thread before the UI work is posted.
		AlarmScheduler.scheduleAlarms(getActivity(), note);
		// Display the alert in the UI thread
		handler.post(new TakeTaskListSaveHandler(this, id, note));
	}

	@Override
	public void onNoteUpdated(int result, int type) {
		handler.post(new TakeTaskListFinishHandler(this, result));
	}

	@Override
	public void onNoteShared(boolean checked) {
	}

	@Override
	public void onNoteDeleted(int count) {
		handler.post(new TakeTaskListDismissHandler(this, count));
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clearing the note means a recreated view loads it again from its id.
		task = null;
		// The recognizer is released with the view; the next one makes its own.
		if (speechRecognizer != null) {
			speechRecognizer.destroy();
			speechRecognizer = null;
		}
	}
}
