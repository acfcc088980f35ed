/*
 * Shows the note list as cards and handles card clicks and card menu actions; loading, searching,
 * deleting, sharing and the menu's Archive work all run on worker threads. onResume sets up
 * billing once per fragment and starts a NoteListThread; results come back through the callback
 * methods. Those methods post most UI changes to a Handler created in onAttach. insertItems stores
 * the list, picks the tablet selection and schedules delayed follow-up runnables, and each helper
 * runnable is given this fragment. The static list view and icon drawables are shared by every
 * instance of the fragment.
 */
package se.pridelix.famtasks;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import billing.iab.util.BillingHelper;
import billing.iab.util.InventoryListener;
import se.pridelix.famtask.cardsui.Card;
import se.pridelix.famtask.cardsui.CardAdapter;
import se.pridelix.famtask.cardsui.CardClickListener;
import se.pridelix.famtask.cardsui.CardItem;
import se.pridelix.famtask.cardsui.CardListSwipeListener;
import se.pridelix.famtask.cardsui.CardListView;
import se.pridelix.famtask.cardsui.CardMenuListener;
import se.pridelix.famtasks.callback.IndexedListCallback;
import se.pridelix.famtasks.callback.Marker;
import se.pridelix.famtasks.callback.NoteCallback;
import se.pridelix.famtasks.data.ItemSharer;
import se.pridelix.famtasks.data.NoteDeleter;
import se.pridelix.famtasks.data.NoteListThread;
import se.pridelix.famtasks.data.NoteLoadThread;
import se.pridelix.famtasks.data.NoteSearchThread;
import se.pridelix.famtasks.note.Note;
import se.pridelix.famtasks.note.NoteIntentKeys;
import se.pridelix.famtasks.widget.SearchDialogFragment;

public class CardMainPageFragment extends Fragment implements CardMenuListener, CardClickListener, NoteCallback, IndexedListCallback {

	View rootView;
	
	/**
	 * The host activity, cast in onAttach; onCreateView also casts it to CardListSwipeListener.
	 */
	private Marker actionListener;
	
	/**
	 * The last non-empty list given to insertItems; onCardClick and the tablet reselection look up
	 * notes in it by position.
	 */
	public ArrayList notes;
	
	BillingHelper loader;
	
	/**
	 * Static and reassigned in every onCreateView, so it holds the list view of the most recently
	 * created fragment view.
	 */
	public static CardListView cardListView;
	
	/**
	 * Static and reloaded in each onCreateView, so all instances share the copies loaded last.
	 */
	static Drawable highPriorityIcon;
	static Drawable normalPriorityIcon; 
	static Drawable lowPriorityIcon;
	static Drawable watchIcon;
	
	private DateFormat df = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
	/**
	 * hh gives a 12-hour hour from 01 to 12; formatDateLabel adds the AM or PM suffix itself.
	 */
	private DateFormat cf = new SimpleDateFormat("hh:mm", Locale.getDefault());
	private Handler handler;

	@Override
	public void onCardMenuItemClick(Object card, MenuItem item) {
		handleCardMenu((Card)card, item);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
			try {
				// Fails fast with a clearer message when the host activity does not implement
				// Marker.
				actionListener = (Marker) activity;
			} catch (ClassCastException e) {
				throw new ClassCastException(activity.toString()
						+ " must implement MainCardActionListener");
			}
		// A Handler made here binds to the current thread's Looper, so the runnables that
		// callbacks post run on that thread.
		handler = new Handler();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.card_main_page_fragment, container, false);
		highPriorityIcon = getResources().getDrawable(R.drawable.high_priority);
		normalPriorityIcon = getResources().getDrawable(R.drawable.normal_priority);
		lowPriorityIcon = getResources().getDrawable(R.drawable.low_priority);
		watchIcon = getResources().getDrawable(R.drawable.watch);
		cardListView = (CardListView) rootView.findViewById(R.id.cardsList);
		
		// Throws ClassCastException unless the host activity also implements
		// CardListSwipeListener.
		cardListView.setCardListSwipeListener((CardListSwipeListener)actionListener);
		
		return rootView;
	}
	
	private void initLoader(){
		// onResume calls this every time, but the null check starts setup only once, until
		// onDestroy disposes of the helper and clears it.
		if(loader == null){
			loader = new BillingHelper(this.getActivity(), FamTaskApplication.getPublicKey());
			loader.startSetup(new BillingSetupListener(CardMainPageFragment.this));
		}
	}
	
	final InventoryListener createLoaderCallback(){
		final InventoryListener loaderCallbacks = new CardMainPageInventoryListener(CardMainPageFragment.this);
		return loaderCallbacks;
	}
	
	@Override
    public void onResume() {
        super.onResume();
		initLoader();
		loadNotes();
    }
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(loader != null) {
		    // Nulling after dispose means a later initLoader would build and set up a new helper.
		    loader.dispose();
		    loader = null;
		}
	}

	public void loadNotes(){
		// Uses the global viewMode and a newest-first ordering string; loadNotesFiltered passes
		// its own type and filter in those two places.
		new NoteListThread(this, getActivity(), FamTaskApplication.viewMode, "TIME_CREATED_COLUMN DESC").start();
	}
	
	public void loadNotesFiltered(int type, String filter){
		new NoteListThread(this, getActivity(), type, filter).start();
	}
	
	public NoteSearchThread searchNotes(String query, SearchDialogFragment searchDialogFragment){
		// The thread is returned so the caller can keep a reference to the running search.
		NoteSearchThread searchThread = new NoteSearchThread(this, getActivity(), query, searchDialogFragment, handler);
		searchThread.start();
		return searchThread;
	}
	

	@Override
	public void insertItems(ArrayList loadedNotes, int message){
		MainTaskUI mainActivity = (MainTaskUI)getActivity();
		
		// The search dialog is closed on every result, including the -99 case.
		if(mainActivity.searchDialog != null){
			handler.post(new CardMainPageSearchCloser(mainActivity.searchDialog));
		}
		
		// A null list with message -99 only closes the search dialog. No sort, empty-state or
		// loading-reset work is scheduled.
		if((loadedNotes == null && message == -99)){
			
		}else{
			
			// A null or empty list skips setNotes, so notes keeps the previous list.
			if(loadedNotes != null && loadedNotes.size()>0){
				setNotes(loadedNotes);
				
				// selectedIndex -1 means nothing is selected yet, so the first note opens;
				// otherwise the stored index is clamped and reopened.
				if(FamTaskApplication.tabletLayout && loadedNotes.size() > 0 && FamTaskApplication.selectedIndex == -1){
					//auto-select the first item in the tablet layout
					((MainTaskUI) getActivity()).openEditor(((Note)notes.get(0)).type, ((Note)notes.get(0)).id, true);
				}else if(FamTaskApplication.tabletLayout && loadedNotes.size() > 0 && FamTaskApplication.selectedIndex > -1){
					// Guards the two gets below against an index past the end of the new list.
					resetSelectedPosition();
					//re-select the previously selected item
					mainActivity.openEditor(((Note)notes.get(FamTaskApplication.selectedIndex)).type, ((Note)notes.get(FamTaskApplication.selectedIndex)).id, true);
				}
				
				Log.e("NOTES RESULT", ""+loadedNotes.size());
				
				// Sorting is turned back on 200 ms after a non-empty load; showEmptyState
				// schedules the opposite after the same delay.
				handler.postDelayed(
						new CardMainPageSortEnabler(CardMainPageFragment.this, mainActivity), 
						200);
			}else{
				// View mode 4 shows the empty state without its buttons; every other mode shows
				// them.
				if(FamTaskApplication.viewMode == 4){
					showEmptyState(false);
				}else{
					showEmptyState(true);
				}
				
			}
			
			// With no notes, the detail panes are cleared so no stale note stays open.
			if(loadedNotes == null || loadedNotes.size() == 0){
				((MainTaskUI) getActivity()).clearDetailFragments();
			}
			
			// Posted for empty and non-empty lists alike, one second after the result arrives.
			handler.postDelayed(new CardMainPageLoadingReset(CardMainPageFragment.this), 1000);
		}
	}
	
	private void resetSelectedPosition() {
		// Example: with 3 notes and selectedIndex 3, the index becomes 0; an index of 2 is kept.
		// An empty or null list is left alone.
		if(notes!= null && notes.size()>0 && notes.size()<=FamTaskApplication.selectedIndex){
			//reset selected index if it goes larger than the collection
			FamTaskApplication.selectedIndex = 0;
		}
	}

	private void showEmptyState(final boolean showButtons){
		MainTaskUI mainActivity = (MainTaskUI)getActivity();

		// The empty-state update is posted at once; the sort disabler follows after 200 ms.
		handler.post(new CardMainPageEmptyStateUpdater(CardMainPageFragment.this, showButtons));

		handler.postDelayed(
				new CardMainPageSortDisabler(CardMainPageFragment.this, mainActivity), 
				200);
	}
	
	private void setNotes(ArrayList loadedNotes){
		
		notes = loadedNotes;
		
		// The simple list only refreshes its existing adapter, while card mode builds a new
		// CardAdapter on every load and hands it to the Handler to apply.
		if(FamTaskApplication.useSimpleList){
			handler.post(
					new CardMainPageAdapterRefresher(CardMainPageFragment.this));
		}else{
		    final CardAdapter adapter = new CardAdapter(this.getActivity(), CardMainPageFragment.this).
	        		setAccentColor(android.R.color.black).setPopupMenu(R.menu.card_standard, CardMainPageFragment.this);

		    handler.post(
		    		new CardMainPageCardsUpdater(
		    				CardMainPageFragment.this, adapter, loadedNotes));
		}
		
		
	}
	
	public void handleCardMenu(Card card, MenuItem item){
		 // Menu items other than these three are ignored.
		 switch (item.getItemId()) {
         case R.id.Archive:
        	 // Archive starts a NoteLoadThread for the card's id; its outcome comes back through
        	 // this fragment's callbacks.
        	 new NoteLoadThread(this, this.getActivity(), card.getId()).start();
        	 break;
         case R.id.Delete:
        	 // NoteDeleter is a Runnable run on a new thread; onNoteDeleted receives the deleted
        	 // row count.
        	 new Thread(new NoteDeleter(this, getActivity(), card.getId())).start();
             break;
         case R.id.Share:
        	 new ItemSharer(CardMainPageFragment.this, this.getActivity(), card.getId()).start();
             break;
     }
	}
	
	/**
	 * Builds a label from the date (or Today, Tomorrow, Yesterday), a 12-hour time and AM or PM.
	 * Example: 14:05 today gives "Today 02:05 PM ", while an older date gives " dd/MM/yyyy 02:05
	 * PM " with a leading space.
	 */
	String formatDateLabel(Date time){
		
		String d = " "+df.format(time), ap = " PM ";
		Calendar tc = Calendar.getInstance(), nc = Calendar.getInstance(), mc = Calendar.getInstance();
		tc.setTime(time);
		// mc now stands for the same moment tomorrow; nc stays at now until the Yesterday test.
		mc.add(Calendar.DAY_OF_MONTH, 1);
		
		if(tc.get(Calendar.AM_PM) == Calendar.AM)
			ap = " AM ";
		else 
			ap = " PM ";
		
		if(tc.get(Calendar.YEAR) == nc.get(Calendar.YEAR) && tc.get(Calendar.DAY_OF_YEAR) == nc.get(Calendar.DAY_OF_YEAR))
			d = this.getString(R.string.Today);
		else if(tc.get(Calendar.YEAR) == mc.get(Calendar.YEAR) && tc.get(Calendar.DAY_OF_YEAR) == mc.get(Calendar.DAY_OF_YEAR))
			d = this.getString(R.string.Tomorrow);
		
        // Moving one day through Calendar lets the Tomorrow and Yesterday tests cross month and
        // year ends.
        nc.add(Calendar.DAY_OF_MONTH, -1); 
        
        
        
        // The same two fields are compared after nc moves back one day, and a date can match at
        // most one of Today, Tomorrow or Yesterday.
        if(tc.get(Calendar.YEAR) == nc.get(Calendar.YEAR) && tc.get(Calendar.DAY_OF_YEAR) == nc.get(Calendar.DAY_OF_YEAR))
			d = this.getString(R.string.Yesterday);
      
		return d+" "+cf.format(time)+ap;
	}

	@Override
	public void onCardClick(int index, CardItem card, View view) {
		// The index is saved first so that the reselection in insertItems reopens this card after
		// a reload.
		FamTaskApplication.selectedIndex = index;
		
		// Card type 2 opens the note editor and type 1 the task list editor; other types do
		// nothing.
		if(card.getType() == 2L){
			if(FamTaskApplication.tabletLayout){
				
				((MainTaskUI)getActivity()).openEditor(((Note)notes.get(index)).type, card.getId(), true);
				
			}else{
				// On phones a separate activity opens with the note id and the edit flag set.
				Intent openEditNote = new Intent(getActivity(), TakeNoteActivity.class);
				openEditNote.putExtra(NoteIntentKeys.EXTRA_NOTE_ID, card.getId());
				openEditNote.putExtra(NoteIntentKeys.EXTRA_NOTE_EDIT, true);
				startActivity(openEditNote);
				if(FamTaskApplication.animationsEnabled){
					// The transition override only takes effect after startActivity, so it must
					// follow that call.
					getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.stay_in_place);
				}
			}
		}else if(card.getType() == 1L){
			if(FamTaskApplication.tabletLayout){

				((MainTaskUI)getActivity()).openEditor(((Note)notes.get(index)).type, card.getId(), true);
				
			}else{
				Intent openEditList = new Intent(getActivity(), TakeTaskListActivity.class);
				openEditList.putExtra(NoteIntentKeys.EXTRA_NOTE_ID, card.getId());
				openEditList.putExtra(NoteIntentKeys.EXTRA_NOTE_EDIT, true);
				startActivity(openEditList);
				if(FamTaskApplication.animationsEnabled){
					getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.stay_in_place);
				}
			}
		}
	}

	@Override
	public void onNoteShared(boolean finished) {
		
	}

	@Override
	public void onNoteLoaded(Note note) {
		
	}

	@Override
	public void onNoteSaved(Note note, long id) {
		// Saves, updates and deletes each post a handler runnable, so their UI work runs on the
		// Handler's thread.
		handler.post(new CardMainPageTaskSaveHandler(this, note));
	}

	@Override
	public void onNoteUpdated(int changedRows, int noteType) {
		// The noteType argument is not used.
		handler.post(new CardMainPageRefreshHandler(this, changedRows));
	}

	@Override
	public void onNoteDeleted(int deletedRows) {
		handler.post(new CardMainPageDeleteHandler(this, deletedRows));
	}

}
