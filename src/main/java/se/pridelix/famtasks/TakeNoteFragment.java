package se.pridelix.famtasks;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.text.Html;
import android.text.Selection;
import android.text.style.BackgroundColorSpan;
import android.util.Log;
import android.view.ContextMenu;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.doomonafireball.betterpickers.calendardatepicker.CalendarDatePickerDialog;
import com.doomonafireball.betterpickers.radialtimepicker.RadialPickerLayout;
import com.doomonafireball.betterpickers.radialtimepicker.RadialTimePickerDialog;
import com.dropbox.sync.android.DbxRecord;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;

import se.pridelix.famtasks.alerts.AlarmScheduler;
import se.pridelix.famtasks.callback.AlarmCallback;
import se.pridelix.famtasks.callback.NoteCallback;
import se.pridelix.famtasks.data.ItemLoader;
import se.pridelix.famtasks.data.NoteDeleter;
import se.pridelix.famtasks.data.NoteLoadRunnable;
import se.pridelix.famtasks.data.SaveNoteTask;
import se.pridelix.famtasks.dropbox.DropboxNotes;
import se.pridelix.famtasks.note.Note;
import se.pridelix.famtasks.note.NoteIntentKeys;
import se.pridelix.famtasks.note.NotePrinter;
import se.pridelix.famtasks.note.NoteUtils;
import se.pridelix.famtasks.widget.DateTextView;
import se.pridelix.famtasks.widget.HourTextView;
import se.pridelix.famtasks.widget.NoteDetailDialogFragment;
import se.pridelix.famtasks.widget.RichEditText;

/**
 * 
 * Main view for creating, editing and showing notes/tasks.
 */
public class TakeNoteFragment extends SpeechFragment implements RecognitionListener, android.view.View.OnClickListener,
        CalendarDatePickerDialog.OnDateSetListener, RadialTimePickerDialog.OnTimeSetListener, NoteCallback,
        AlarmCallback {

    /**
     * Speech recognizer, used when in speech to text mode
     */
    private SpeechRecognizer speechRecognizer = null;
    private Timer timer = null;

    /**
     * Tag used for logging speech to text
     */
    private String logTag = "TAKE_NOTE_FRAGMENT";
    /**
     * The inflated view for this fragment
     */
    private View rootView;

    /**
     * Layout of the note-take fragment, the text styling toolbar is added to it
     */
    private RelativeLayout contentLayout;
    /**
     * EditText used for editing the note title
     */
    EditText noteTitle;
    /**
     * Rich text editor for the note contents
     */
    RichEditText noteContent;
    /**
     * True if this note has been saved already
     */
    private boolean saved;
    /**
     * Icon that shows the reminder date and time fields
     */
    private ImageButton remindMeIcon;
    /**
     * Text that shows the reminder date and time fields
     */
    TextView remindMeText;
    /**
     * Used for selecting the finish date for a note
     */
    DateTextView remindDateText;
    /**
     * Used for selecting the finish time for a note
     */
    HourTextView remindHourText;
    /**
     * Icon used for removing the selected date/time of the note
     */

    ImageButton removeTimeDateButton;

    /**
     * True if this is for an existing note, false if this is a new note
     */
    private boolean hasExistingNote;

    /**
     * Button that opens the details dialog of the note/task
     */
    private ImageButton noteDetailsButton;
    private NoteDetailDialogFragment detailsDialog;
    /**
     * When true, each recognition result starts a new listening session.
     */
    private boolean continueListening;
    /**
     * Note being edited, or null until a load or save callback supplies one. Cleared in
     * onDestroyView.
     */
    private Note note;
    /**
     * Kind of reminder set from the details dialog, -1 if not set
     */
    private int noteKind;
    /**
     * Priority index
     */
    private int priorityIndex;
    /**
     * Category index
     */
    private int categoryIndex;
    /**
     * Alert time of the reminder, -1 if not set
     */
    private long alarmTime;
    /**
     * True if details have been set since the details dialog was last shown
     */
    private boolean reminderPending;
    /**
     * Main-thread handler used by every background callback to reach the views.
     */
    private Handler handler;
    /**
     * True if the reminder date or time was changed in the GUI
     */
    private boolean reminderChanged;
    /**
     * The text styling toolbar
     */
    View toolbarView;
    private Button closeToolbarButton;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onCreateOptionsMenu to be called for this fragment.
        setHasOptionsMenu(true);
        setMenuVisibility(true);
        note = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View retVal = null;
        // With neither a layout nor a container no view is built. Null is returned, and the views
        // and handler stay unset.
        if ((isInLayout()) || (container != null)) {
            rootView = inflater.inflate(R.layout.take_note_fragment, container, false);

            contentLayout = (RelativeLayout) rootView.findViewById(R.id.takeNoteLayout);

            // Find views by id:
            noteTitle = (EditText) rootView.findViewById(R.id.noteTitle);
            noteContent = (RichEditText) rootView.findViewById(R.id.noteContent);
            noteContent.setOnCreateContextMenuListener(this);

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
            noteDetailsButton = (ImageButton) rootView.findViewById(R.id.noteDetails);
            noteDetailsButton.setOnClickListener(this);

            // The -1 markers are reset for each new view, so choices made for an earlier note do
            // not carry over.
            noteKind = -1;
            priorityIndex = -1;
            categoryIndex = -1;
            alarmTime = -1;
            hasExistingNote = false;

            // Created on the main thread, so work posted from background callbacks runs on the UI
            // thread.
            handler = new Handler();
            // The note to edit may be given in the intent or the arguments:
            Intent it = getActivity().getIntent();
            Bundle b = this.getArguments();
            if (it.hasExtra(NoteIntentKeys.EXTRA_NOTE_EDIT)
                    || ((b != null) && b.containsKey(NoteIntentKeys.EXTRA_NOTE_EDIT))) {
                // This is an existing note
                hasExistingNote = true;
            }

            // An intent id counts only if it is above -1, but an argument id counts on key
            // presence alone. The intent value wins, and the arguments are read only when the
            // intent gives -1.
            if ((it.hasExtra(NoteIntentKeys.EXTRA_NOTE_ID) && (it.getLongExtra(NoteIntentKeys.EXTRA_NOTE_ID, -1) > -1))
                    || ((b != null) && b.containsKey(NoteIntentKeys.EXTRA_NOTE_ID))) {
                long id = it.getLongExtra(NoteIntentKeys.EXTRA_NOTE_ID, -1);
                // Fall back to the id in the arguments:
                if ((id == -1) && (b != null) && b.containsKey(NoteIntentKeys.EXTRA_NOTE_ID)) {
                    id = b.getLong(NoteIntentKeys.EXTRA_NOTE_ID, -1);
                }
                // Only non-negative ids are loaded. The result arrives through onNoteLoaded from
                // the loader thread.
                if (id > -1) {
                    // Load the note in a separate thread...
                    NoteLoadRunnable noteLoadRunnable = new NoteLoadRunnable(this, getActivity().getApplicationContext(),
                            id);
                    new Thread(noteLoadRunnable).start();
                }
            }

            retVal = rootView;
        }
        return retVal;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Items are added only while the fragment is visible. Ids 10 to 15 and 100 must match the
        // cases in onOptionsItemSelected.
        if (isVisible()) {
            PreferenceManager.getDefaultSharedPreferences(getActivity());
            final MenuItem item0 = menu.add(Menu.NONE, 10, 10, R.string.Share);
            item0.setIcon(R.drawable.share).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

            final MenuItem item1 = menu.add(Menu.NONE, 11, 11, R.string.Save);
            item1.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

            // Never show a cancel button in tablet view:
            if (!FamTaskApplication.tabletLayout) {
                final MenuItem item2 = menu.add(Menu.NONE, 12, 12, R.string.Cancel);
                item2.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            }
            // Archive and Delete apply only to a note that already exists.
            if (hasExistingNote) {
                final MenuItem item3 = menu.add(Menu.NONE, 13, 13, R.string.Archive);
                item3.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
                final MenuItem item4 = menu.add(Menu.NONE, 14, 14, R.string.Delete);
                item4.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
            }
            final MenuItem item5 = menu.add(Menu.NONE, 15, 15, R.string.Print);
            item5.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
            final MenuItem item6 = menu.add(Menu.NONE, 100, 100, R.string.Dictate);
            item6.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
        case 10:
            shareNote();
            break;
        case 11:
            saveNote();
            if (FamTaskApplication.animationsEnabled) {
                getActivity().overridePendingTransition(R.anim.stay_in_place, R.anim.slide_out_right);
            }
            break;
        case 12:
            // Cancel still saves an unsaved note when finalAlert is set.
            if (TakeNoteActivity.finalAlert && !saved) {
                saveNote();
            }
            getActivity().finish();
            if (FamTaskApplication.animationsEnabled) {
                getActivity().overridePendingTransition(R.anim.stay_in_place, R.anim.slide_out_right);
            }
            break;
        case 13:
            archiveNote();
            break;
        case 14:
            deleteNote();
            if (FamTaskApplication.animationsEnabled) {
                getActivity().overridePendingTransition(R.anim.stay_in_place, R.anim.slide_out_right);
            }
            break;
        case 15:
            // Print the note content, then save and close as for home:
            NotePrinter notePrinter = new NotePrinter();
            notePrinter.loadHtml(getActivity(), Html.toHtml(noteContent.getText()), noteTitle.getText().toString());
        // No break above, so case 15 falls through to here: after printing, the note is also
        // saved, the activity finished and the exit animation run. Adding a break would leave the
        // screen open and unsaved.
        case android.R.id.home:
            saveNote();
            getActivity().finish();
            if (FamTaskApplication.animationsEnabled) {
                getActivity().overridePendingTransition(R.anim.stay_in_place, R.anim.slide_out_right);
            }
            break;
        case 100:
            continueListening = true;
            reset();
            startSpeechRecognition();
            break;

        }
        return true;
    }

    private void deleteNote() {
        // Also delete on Dropbox:
        if ((note != null) && (note.dropboxId != null) && (note.dropboxId.length() > 1)) {
            DbxRecord record;
            record = DropboxNotes.getRecord(getActivity(), note.dropboxId);
            if (record != null) {
                DropboxNotes.deleteRecord(getActivity(), record);
            }
        }
        if (note != null) {
            long id = note.id;

            NoteDeleter noteDeleter;
            noteDeleter = new NoteDeleter(this, getActivity(), id);
            new Thread(noteDeleter).start();
        } else {
            getActivity().finish();
        }
    }

    /**
     * Set the current note as an archived note. If the note is not saved previously
     * it will be saved with the archived flag.
     */
    private void archiveNote() {
        if ((!hasExistingNote) && (note == null)) {
            // State 6 is the archived state; updateNote stamps the archived date and moves the
            // note to category 4.
            createNote(true, 6, null);
        } else {
            updateNote(true, 6, null);
        }
        // Save note on dropbox:
        if ((note != null) && (note.dropboxId != null) && (note.dropboxId.length() > 1)) {
            DbxRecord record;
            // Add to existing record:
            record = DropboxNotes.getRecord(getActivity(), note.dropboxId);
            DropboxNotes.saveToRecord(note, getActivity(), record);
        }
    }

    /**
     * Save the selected note. If the note already exist the content will be
     * updated.
     */
    public void saveNote() {
        Note tmpNote = null;
        DbxRecord record = null;
        if ((!hasExistingNote) && (note == null)) {
            // New note, create a new Dropbox record:
            record = DropboxNotes.createRecord(getActivity());
            // The record is null when Dropbox gives none. The note is then saved without a Dropbox
            // id, and the -100 state is ignored because no state is selected.
            tmpNote = this.createNote(false, -100, record == null ? null : record.getId());
            // An empty body saves no note, so the record made for it is deleted again.
            if (tmpNote == null) {
                DropboxNotes.deleteRecord(getActivity(), record);
            }
        } else if (this.note != null) {
            // Existing note, once loaded, use its record or create one:
            if (this.note.dropboxId == null) {
                record = DropboxNotes.createRecord(getActivity());
            } else {
                record = DropboxNotes.getRecord(getActivity(), this.note.dropboxId);
            }
            tmpNote = this.updateNote(false, -100, record == null ? null : record.getId());
        }
        // Update to Dropbox (new or existing record):
        if (record != null) {
            DropboxNotes.saveToRecord(tmpNote, getActivity(), record);
        }
        // Set whether or not createNote or updateNote wrote anything. Cancel checks this flag
        // before saving again.
        saved = true;
    }

    /**
     * Update an existing note with fields from the current UI.
     * 
     * @param select
     *            True to use {@param state} to set the state.
     * @param state
     *            State to set if {@param select} is true.
     * @param dropboxId
     *            Id of note in Dropbox if known.
     * @return Note that was updated, or {@code null} if nothing is updated.
     */
    private Note updateNote(boolean select, int state, String dropboxId) {
        Note retVal = null;
        if (note == null) {
            // Nothing to do here...
        } else {
            if ((dropboxId != null) && (dropboxId.length() > 0)) {
                note.dropboxId = dropboxId;
            }
            // An empty title field keeps the stored title rather than clearing it.
            if (noteTitle.getText().toString().length() > 0) {
                if (((note.title != null) && (!note.title.equals(noteTitle.getText().toString())))
                        || ((note.title == null) && (noteContent.getText() != null))) {
                    note.dirty = true;
                }
                note.title = noteTitle.getText().toString();
            }
            // Everything below, including category, state, reminder, the background save and alarm
            // scheduling, runs only when the body is non-empty. An empty body returns null and
            // leaves the stored note unchanged.
            if (noteContent.getText().toString().length() > 0) {
                saveHighlights(note);
                if (((note.text != null) && (!note.text.equals(Html.toHtml(noteContent.getText()))))
                        || ((note.text == null) && (noteContent.getText() != null))) {
                    note.dirty = true;
                }
                // Save content in Html format:
                note.text = Html.toHtml(noteContent.getText());
                if (categoryIndex > -1) {
                    note.categoryIndex = categoryIndex;
                    note.category = FamTaskApplication.categoryList.get(categoryIndex).name;
                }
                if (priorityIndex > -1) {
                    note.priority = priorityIndex;
                }
                // The old state is captured before it is overwritten, so the archived date is set
                // only on a change into state 6. Archiving an already archived note keeps its
                // first date.
                int previousState = note.state;
                // If state is set, then use it
                if (select) {
                    note.state = state;
                } else {
                    // Without an explicit state, state 7 is used when finalAlert is set and the
                    // reminder was not touched. State 2 is used when a kind was picked in the
                    // details dialog. Otherwise the state is left as loaded.
                    if ((TakeNoteActivity.finalAlert) && (!reminderChanged)) {
                        note.state = 7;
                    } else if (noteKind > -1) {
                        note.state = 2;
                    }
                }
                // Set archived date, in case we are archiving,
                // and move to Archived category automatically:
                if ((select) && (state == 6) && (previousState != 6)) {
                    note.archived = new Date();
                    note.categoryIndex = 4;
                    note.category = FamTaskApplication.categoryList.get(4).name;
                }

                // A reminder has been set:
                if ((remindMeText != null) && !remindMeText.isShown()) {
                    Calendar cal = Calendar.getInstance();
                    // Months are in Calendar's 0-based form, so March is 2. SECOND and MILLISECOND
                    // are not cleared, so finishBy keeps the seconds of the moment of saving.
                    cal.set(Calendar.YEAR, remindDateText.getYear());
                    cal.set(Calendar.MONTH, remindDateText.getMonth());
                    cal.set(Calendar.DAY_OF_MONTH, remindDateText.getDayOfMonth());
                    cal.set(Calendar.HOUR_OF_DAY, remindHourText.getTimeHour());
                    cal.set(Calendar.MINUTE, remindHourText.getTimeMinute());
                    note.finishBy = cal.getTime();
                    if (alarmTime > -1) {
                        note.alertBeforeFinish = alarmTime;
                    }
                } else {
                    // Hiding the date fields clears the reminder. The alert is reset to 0, not to
                    // -1. The old alarms are cancelled first, as cancelAlarms needs finishBy.
                    AlarmScheduler.cancelAlarms(this.getActivity(), note);
                    note.finishBy = null;
                    note.alertBeforeFinish = 0;
                }

                if (reminderChanged) {
                    note.dirty = true;
                }
                if (note.dirty) {
                    note.modified = new Date();
                }

                ItemLoader itemLoader;
                // In tablets the main page fragment is notified
                if (FamTaskApplication.tabletLayout) {
                    CardMainPageFragment cardMainFrag = ((MainTaskUI) getActivity()).cardMainPageFragment;
                    itemLoader = new ItemLoader(cardMainFrag, getActivity(), note);
                } else {
                    // In phones displayed in an activity...
                    itemLoader = new ItemLoader(this, getActivity(), note);
                }
                // Execution in separate thread:
                new Thread(itemLoader).start();

                // State 7 notes get no alarm changes. Otherwise old alarms are cancelled before
                // scheduling, so they are replaced rather than added to.
                if (note.state != 7) {
                    AlarmScheduler.cancelAlarms(this.getActivity(), note);
                    AlarmScheduler.scheduleAlarms(this.getActivity(), note);
                }

                retVal = note;
            }
        }
        return retVal;
    }

    private void saveHighlights(Note note) {
        // Rebuilt on every call so spans from an earlier save do not pile up. Format is
        // "color,start,end:" per span, e.g. a span with colour -256 over 3..8 gives "-256,3,8:".
        // Colours are ARGB ints and can be negative.
        note.backgroundSpans = new StringBuilder();
        StringBuilder bckSpans = new StringBuilder(Html.toHtml(noteContent.getText()));
        int selStart = Selection.getSelectionStart(noteContent.getText());
        if (selStart < 0)
            selStart = 0;

        // Highlights are recorded only when the selection start is above 0. With the cursor at 0
        // or no selection, backgroundSpans stays empty.
        if (selStart > 0) {
            BackgroundColorSpan bcs[] = noteContent.getText().getSpans(0, noteContent.getText().length(),
                    BackgroundColorSpan.class);

            // Store each highlight as "color,start,end:"
            for (int counter = 0; counter < bcs.length; counter++) {
                if (bcs[counter] instanceof BackgroundColorSpan) {
                    BackgroundColorSpan span = bcs[counter];
                    int end = noteContent.getText().getSpanEnd(bcs[counter]);
                    int start = noteContent.getText().getSpanStart(bcs[counter]);
                    note.backgroundSpans.append(span.getBackgroundColor() + ",");
                    note.backgroundSpans.append(start + "," + end + ":");
                }
            }

        }
    }

    /**
     * Create a new note with the data in the UI.
     * 
     * @param hasState
     *            True to use {@param state} or set default state.
     * @param state
     *            State to set if {@param hasState} is true.
     * @param dropboxId
     *            DropBox record ID if known.
     * @return Note created and saved, or {@code null} if no data was entered.
     */
    private Note createNote(boolean hasState, int state, String dropboxId) {
        Note retVal = new Note(2);
        if ((dropboxId != null) && (dropboxId.length() > 0)) {
            retVal.dropboxId = dropboxId;
        }
        if (noteTitle.getText().toString().length() > 0) {
            retVal.title = noteTitle.getText().toString();
        }
        // Notes with an empty body are never saved, even with a title. A toast is shown and null
        // is returned.
        if (noteContent.getText().toString().length() > 0) {
            saveHighlights(retVal);
            // Save content in Html format:
            retVal.text = Html.toHtml(noteContent.getText());

            // The category comes from an explicit choice in the details dialog first, then from
            // the current view mode if above 0, else index 1. An explicit choice also becomes the
            // new view mode.
            if (categoryIndex > -1) {
                // Use the category selected from the viewer:
                retVal.categoryIndex = categoryIndex;
                retVal.category = FamTaskApplication.categoryList.get(categoryIndex).name;
                FamTaskApplication.viewMode = categoryIndex;
            } else if (FamTaskApplication.viewMode > 0) {
                // Use the category selected in the viewer:
                retVal.category = FamTaskApplication.categoryList.get(FamTaskApplication.viewMode).name;

                retVal.categoryIndex = FamTaskApplication.viewMode;
            } else {
                // By default store in category 1:
                retVal.category = FamTaskApplication.categoryList.get(1).name;
                retVal.categoryIndex = 1;
            }
            if (priorityIndex > -1) {
                retVal.priority = priorityIndex;
            } else {
                // Use 2 as default priority:
                retVal.priority = 2;
            }
            // An explicit state wins. Any kind picked in the details dialog gives state 2, and the
            // default is 1.
            if (hasState) {
                retVal.state = state;
            } else if (noteKind > -1) {
                retVal.state = 2;
            } else if ((noteKind == 0) && (note != null)) {
                // Already read in:
                retVal.state = note.state;
            } else {
                retVal.state = 1;
            }

            // Set archived date, in case we are archiving,
            // and move to Archived category automatically:
            if ((hasState) && (state == 6) && (note.state != 6)) {
                note.archived = new Date();
                note.categoryIndex = 4;
                note.category = FamTaskApplication.categoryList.get(4).name;
            }

            retVal.hidden = true;

            // Current time as created time stamp...
            retVal.created = new Date();

            // A reminder has been set, set finish time...
            if ((remindMeText != null) && !remindMeText.isShown()) {
                Calendar cal = Calendar.getInstance();
                cal.set(Calendar.YEAR, remindDateText.getYear());
                cal.set(Calendar.MONTH, remindDateText.getMonth());
                cal.set(Calendar.DAY_OF_MONTH,
                        remindDateText.getDayOfMonth());
                cal.set(Calendar.HOUR_OF_DAY, remindHourText.getTimeHour());
                cal.set(Calendar.MINUTE, remindHourText.getTimeMinute());
                retVal.finishBy = cal.getTime();
                if (alarmTime > -1) {
                    retVal.alertBeforeFinish = alarmTime;
                }
            }
            retVal.deviceId = NoteUtils.getUniqueId(getActivity());
            retVal.deviceOs = 1;
            SaveNoteTask saveNoteTask;
            // Same tablet rule as in updateNote: the activity must be MainTaskUI and the main page
            // fragment receives the result.
            if (FamTaskApplication.tabletLayout) {
                CardMainPageFragment cardMainFrag = ((MainTaskUI) getActivity()).cardMainPageFragment;
                saveNoteTask = new SaveNoteTask(retVal, getActivity(), cardMainFrag);

            } else {
                // In phones displayed in an activity...
                saveNoteTask = new SaveNoteTask(retVal, getActivity(), this);
            }
            // Execute in separate thread:
            new Thread(saveNoteTask).start();
        } else {
            // Do not save empty notes:
            NoteUtils.showToastRes(getActivity(), R.string.There_is_nothing_to_save);
            retVal = null;
        }
        return retVal;
    }

    private void shareNote() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        boolean hasData = false;
        if (noteTitle.getText().toString().length() > 0) {
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, noteTitle.getText().toString());
            hasData = true;
        }

        // The body is sent as HTML even though the type is text/plain.
        if (noteContent.getText().toString().length() > 0) {
            String wts = Html.toHtml(noteContent.getText());
            // If a reminder has been set add it in the beginning:
            if ((remindDateText != null) && (remindDateText.isShown()) && (remindHourText != null)
                    && (remindHourText.isShown())) {
                wts = getString(R.string.Reminder_time) + ": " + remindDateText.getDate() + remindHourText.getTime()
                        + "\n\n" + wts;
            }
            sendIntent.putExtra(Intent.EXTRA_TEXT, wts);
            hasData = true;
        }

        // Either a title or a body is enough to share.
        if (!hasData) {
            Toast toast = Toast.makeText(getActivity(), R.string.Nothing_to_share, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            toast.show();
        } else {
            startActivity(Intent.createChooser(sendIntent, this.getText(R.string.Share_using)));
        }
    }

    @Override
    public void onClick(View v) {
        // if intention is to pick a date and time
        if ((v == remindMeIcon || v == remindMeText) && v.isShown()) {
            remindMeText.setVisibility(View.GONE);
            remindDateText.setVisibility(View.VISIBLE);
            remindHourText.setVisibility(View.VISIBLE);
            removeTimeDateButton.setVisibility(View.VISIBLE);
        }

        // Hiding the fields is what makes the next save drop the reminder. The picked date and
        // time stay in the views.
        if (v == removeTimeDateButton) {
            remindMeText.setVisibility(View.VISIBLE);
            remindDateText.setVisibility(View.GONE);
            remindHourText.setVisibility(View.GONE);
            removeTimeDateButton.setVisibility(View.GONE);
        }

        if (v == remindDateText) {
            // With no date picked yet, the picker opens on tomorrow.
            Calendar calendar = remindDateText.calendar;
            if (calendar == null) {
                // Default to tomorrow:
                calendar = Calendar.getInstance();
                calendar.add(Calendar.DAY_OF_MONTH, 1);
            }
            CalendarDatePickerDialog
                    .newInstance(this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                            calendar.get(Calendar.DAY_OF_MONTH))
                    .show(getFragmentManager(), "TakeNoteFragment");
        }

        if (v == remindHourText) {
            Calendar calendar = remindHourText.calendar;
            if (calendar == null) {
                // With no time picked yet, the picker opens on the current time.
                calendar = Calendar.getInstance();
            }
            RadialTimePickerDialog.newInstance(this, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true)
                    .show(getFragmentManager(), "fragment_time_picker_name");
        }
        if (v == noteDetailsButton) {
            detailsDialog = new NoteDetailDialogFragment();
            // Setup arguments
            Bundle bundle = new Bundle();
            // Tells the dialog whether the reminder fields are open.
            bundle.putBoolean(NoteDetailDialogFragment.KEY_STARTED, (remindDateText.isShown()));
            // Values come from the loaded note first, then from details picked before a note
            // existed, else from the current view mode.
            if (note != null) {
                bundle.putBoolean(NoteDetailDialogFragment.KEY_NO_DATA, false);
                bundle.putInt(NoteDetailDialogFragment.KEY_PRIORITY, note.priority);
                bundle.putString(NoteDetailDialogFragment.KEY_CATEGORY, note.category);
                bundle.putInt(NoteDetailDialogFragment.KEY_CATEGORY_INDEX, note.categoryIndex);
                // The alert is passed only when one above 0 is stored.
                if (note.alertBeforeFinish > 0) {
                    bundle.putLong(NoteDetailDialogFragment.KEY_ALERT, note.alertBeforeFinish);
                }
            } else if (reminderPending) {
                // No note yet, but details have been set:
                bundle.putBoolean(NoteDetailDialogFragment.KEY_NO_DATA, false);
                bundle.putInt(NoteDetailDialogFragment.KEY_PRIORITY, priorityIndex);
                bundle.putString(NoteDetailDialogFragment.KEY_CATEGORY, NoteUtils.getCategoryName(categoryIndex));
                bundle.putInt(NoteDetailDialogFragment.KEY_CATEGORY_INDEX, categoryIndex);
                bundle.putLong(NoteDetailDialogFragment.KEY_ALERT, alarmTime);
            } else {
                // Nothing added:
                bundle.putBoolean(NoteDetailDialogFragment.KEY_NO_DATA, true);
                bundle.putString(NoteDetailDialogFragment.KEY_CATEGORY,
                        NoteUtils.getCategoryName(FamTaskApplication.viewMode));
                bundle.putInt(NoteDetailDialogFragment.KEY_CATEGORY_INDEX, FamTaskApplication.viewMode);
            }
            // Cleared whenever the dialog opens; scheduleAlarm sets it again when details are
            // confirmed.
            reminderPending = false;
            detailsDialog.setArguments(bundle);
            detailsDialog.show(getFragmentManager(), "note_detail_lightbox");
        }

    }

    private void reset() {
    }

    /**
     * the OnDateSetListener that saves the date to the text view
     */
    @Override
    public void onDateSet(CalendarDatePickerDialog dialog, int year, int month,
            int day) {
        Calendar calendar = remindDateText.calendar;
        // Any difference from the shown date, or no date at all, marks the reminder as changed.
        // That change marks the note dirty on the next save.
        if ((calendar == null) || (calendar.get(Calendar.YEAR) != year) || (calendar.get(Calendar.MONTH) != month)
                || (calendar.get(Calendar.DAY_OF_MONTH) != day)) {
            reminderChanged = true;
        }
        remindDateText.setDate(year, month, day);
    }

    /**
     * the OnTimeSetListener that saves the time to the text view
     */
    @Override
    public void onTimeSet(RadialPickerLayout radialPickerLayout,
            int hourOfDay, int minute) {
        Calendar calendar = remindHourText.calendar;
        if ((calendar == null) || (calendar.get(Calendar.HOUR_OF_DAY) != hourOfDay)
                || (calendar.get(Calendar.MINUTE) != minute)) {
            reminderChanged = true;
        }

        remindHourText.setTime(hourOfDay, minute, radialPickerLayout.getIsCurrentlyAmOrPm());
    }

    private SpeechRecognizer getSpeechRecognizer() {
        // Created once and reused, with this fragment as its listener.
        if (speechRecognizer == null) {
            speechRecognizer = SpeechRecognizer.createSpeechRecognizer(getActivity());
            speechRecognizer.setRecognitionListener(this);
        }

        return speechRecognizer;
    }

    public void startSpeechRecognition() {
        Intent recognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, "se.pridelix.famtasks");
        // number of results to get
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1);

        getSpeechRecognizer().startListening(recognizerIntent);
    }

    @Override
    public void scheduleAlarm(int kind, int priorityIndex, int categoryIndex, long reminderTime) {
        noteKind = kind;
        this.priorityIndex = priorityIndex;
        this.categoryIndex = categoryIndex;
        alarmTime = reminderTime;
        reminderPending = true;

        // Also update existing note, marking it dirty if anything changed:
        if (note != null) {
            // A negative reminder time leaves the stored alert as it is.
            if (reminderTime >= 0) {
                if (note.alertBeforeFinish != reminderTime) {
                    note.dirty = true;
                }
                note.alertBeforeFinish = reminderTime;
            }
            if (note.priority != priorityIndex) {
                note.dirty = true;
            }
            note.priority = priorityIndex;
            // Compared against the normalised index, since that is what gets stored.
            if (note.categoryIndex != NoteUtils.validCategoryIndex(categoryIndex)) {
                note.dirty = true;
            }
            note.categoryIndex = NoteUtils.validCategoryIndex(categoryIndex);
            // note.category must be non-null here.
            if (note.category.equals(NoteUtils.getCategoryName(categoryIndex))) {
                // Category unchanged
            } else {
                note.dirty = true;
            }
            note.category = NoteUtils.getCategoryName(categoryIndex);
        }
    }

    @Override
    public void onNoteLoaded(Note note) {
        if (note != null) {
            // Called from a loader thread. The field is set here, and view updates are posted to
            // the main thread.
            this.note = note;
            handler.post(new TakeNoteFragmentUpdater(this, note));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Also reset the note to avoid old data:
        this.note = null;
        // The recognizer and the styling toolbar belong to this view; the next view makes its own.
        if (speechRecognizer != null) {
            speechRecognizer.destroy();
            speechRecognizer = null;
        }
        toolbarView = null;
    }

    @Override
    public void onNoteSaved(Note note, long id) {
        // Alarms are scheduled on the calling thread; the UI reaction runs on the main thread.
        AlarmScheduler.scheduleAlarms(getActivity(), note);
        // Handle on the main thread...
        handler.post(new TakeNoteSaveHandler(this, id, note));
    }

    @Override
    public void onNoteUpdated(int result, int type) {
       handler.post(new TakeNoteResultHandler(this, result));
    }

    @Override
    public void onNoteDeleted(int count) {
       handler.post(new TakeNoteDeleteHandler(this, count));
        
    }

    @Override
    public void onNoteShared(boolean checked) {
       
        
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
        continueListening = true;

    }

    @Override
    public void onError(int error) {
        continueListening = true;

    }

    @Override
    public void onEvent(int eventType, Bundle params) {
        continueListening = true;
    }

    @Override
    public void onPartialResults(Bundle partialResults) {
        appendSpeechResults(partialResults);
    }

    @Override
    public void onReadyForSpeech(Bundle params) {
        Log.d(logTag, "onReadyForSpeech");

    }

    @Override
    public void onResults(Bundle results) {
        appendSpeechResults(results);
    }

    @Override
    public void onRmsChanged(float rmsdB) {
        Log.d(logTag, "onRmsChanged");

    }

    private void appendSpeechResults(Bundle results) {
        String text = new String();
        ArrayList<String> matches = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        for (int i = 0; i < matches.size(); i++) {
            text = text + matches.get(i);
        }

        // Append speech at the end by default:
        noteContent.setText(noteContent.getText().toString() + " " + matches.get(0));

        // When true, each result starts a new listening session. It is set true again below and by
        // most recognizer callbacks, so once started it keeps restarting.
        if (continueListening) {
            startSpeechRecognition();
        }
        continueListening = true;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        // The selection is saved before the toolbar appears, so styling applies to the range
        // selected when the menu opened.
        noteContent.selectionStart = noteContent.getSelectionStart();
        noteContent.selectionEnd = noteContent.getSelectionEnd();

        // The toolbar is inflated and wired once per view; later calls just show it again.
        if (toolbarView == null) {
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent, so the layout params are given at addView. Tablets place
            // it top centre, phones at the bottom.
            toolbarView = inflater.inflate(R.layout.text_styling_toolbar, null);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            if (FamTaskApplication.tabletLayout) {
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            } else {
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);

            }
            contentLayout.addView(toolbarView, params);

            noteContent.setUnderlineToggleButton((ToggleButton) toolbarView.findViewById(R.id.tbUnderline));
            noteContent.setBoldToggleButton((ToggleButton) toolbarView.findViewById(R.id.tbBold));
            noteContent.setItalicsToggleButton((ToggleButton) toolbarView.findViewById(R.id.tbItalic));
            noteContent.setBackgroundColorToggleButton((ToggleButton) toolbarView.findViewById(R.id.tbBackgroundColor));
            noteContent.setFontColorToggleButton((ToggleButton) toolbarView.findViewById(R.id.tbTextColor));

            closeToolbarButton = (Button) toolbarView.findViewById(R.id.btnCloseToolbar);
            closeToolbarButton.setOnClickListener(new TakeNoteHideClickListener(this));
            noteContent.fragmentManager = getFragmentManager();
        } else {
            toolbarView.setVisibility(View.VISIBLE);
        }

    }

}
