/*
 * Hosts the main card list of notes and task lists, with a category side menu, an action bar for
 * creating, searching, sorting and syncing, an optional lock pattern and optional Dropbox linking.
 * setupForOrientation runs on create and on every configuration change. It binds the views again
 * and records whether the tablet layout is in use, and that flag decides whether new items open as
 * editor fragments inside tablet_fragment_layout or as separate activities. Each onResume starts
 * CategoryLoadThread with this activity as its callback. setItems then builds the fixed category
 * list and starts CategoryCountThread, and side-menu updates are posted through handler. Most
 * cross-screen state sits in static fields of FamTaskApplication, such as tabletLayout, viewMode,
 * selectedIndex, datastore and categoryList.
 */
package se.pridelix.famtasks;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SearchView;

import com.devspark.sidenavigation.SideNavigationView;
import com.devspark.sidenavigation.ISideNavigationCallback;
import com.devspark.sidenavigation.SideNavigationItem;
import com.dropbox.sync.android.DbxDatastore;
import com.dropbox.sync.android.DbxException;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.haibison.android.lockpattern.LockPatternActivity;
import com.haibison.android.lockpattern.util.Settings;

import java.util.ArrayList;

import se.pridelix.famtask.cardsui.CardsUiListener;
import se.pridelix.famtasks.callback.Marker;
import se.pridelix.famtasks.callback.TaskListCallback;
import se.pridelix.famtasks.data.Category;
import se.pridelix.famtasks.data.CategoryCountThread;
import se.pridelix.famtasks.data.CategoryLoadThread;
import se.pridelix.famtasks.dropbox.DropboxNotes;
import se.pridelix.famtasks.dropbox.DropboxSyncTask;
import se.pridelix.famtasks.note.NoteIntentKeys;
import se.pridelix.famtasks.note.NoteUtils;
import se.pridelix.famtasks.widget.AboutDialogFragment;
import se.pridelix.famtasks.widget.PurchaseDialogFragment;
import se.pridelix.famtasks.widget.SearchDialogFragment;

public class MainTaskUI extends Activity 
		implements ISideNavigationCallback, 
		DbxDatastore.SyncStatusListener, 
		CardsUiListener,
		TaskListCallback,
		Marker {	

	/**
	 * Group id of the sort submenu and its entries. The submenu's own item gets id Menu.FIRST,
	 * which is also 1, so tapping it lands in the empty MAIN_UI case and never reaches the editors
	 * in the default branch.
	 */
	private static final int MAIN_UI = 1;
	
	/**
	 * Menu item ids handled in onOptionsItemSelected. They must stay distinct from each other,
	 * from the sort ids, from the editors' items (10 and up) and from android.R.id.home. SETTINGS must also equal the value given to
	 * the Settings side menu entry in setItems.
	 */
	private static final int NEW_TASK = 2;
	private static final int NEW_NOTE = 3;
	private static final int SEARCH = 4;
	private static final int SETTINGS = 5;
	private static final int RATE_APP = 7;
	private static final int ABOUT_US = 8;
	
	/**
	 * This item only exists in the menu while the Dropbox sync preference is on;
	 * updateSyncMenuItem adds and removes it.
	 */
	private static final int SYNC = 9;
	private static final int PURCHASED = 6;
	
	/**
	 * Each sort id picks one column-and-direction string that onOptionsItemSelected passes to
	 * loadNotesFiltered.
	 */
	private static final int SORT_BY_DEFAULT = 91;
	private static final int SORT_BY_PRIORITY = 92;
	private static final int SORT_BY_DUE_DATE = 93;
	private static final int SORT_BY_CREATED_DATE = 94;
	
	// editor types
	private static final int TASK_LIST = 1;
	/**
	 * openEditor and openEditorInTablet accept only TASK_LIST and NOTE and throw a
	 * RuntimeException for any other value.
	 */
	private static final int NOTE = 2;
	
	/**
	 * Request codes matched in onActivityResult: 77 goes to the Dropbox startLink call and 2 to
	 * the lock pattern screen. openSettings uses 0, which neither branch handles, so its result is
	 * ignored.
	 */
	private static final int DROPBOX_SYNC_CODE = 77;
	private static final int UNLOCK_LOCKSCREEN_CODE = 2;
	
	/**
	 * FROM_ALARM is an intent extra key; the other three are keys in the default shared
	 * preferences.
	 */
	private static final String FROM_ALARM = "from_alarm";
	private static final String LOCK_PREFERENCE = "lock_protection";
	private static final String DROPBOX_SYNC_PREFERENCE = "dropbox_sync";
	private static final String APP_ANIMATIONS = "app_animations";
	
	/**
	 * Set again on every onResume, from whether the launching intent carries the from_alarm extra.
	 */
	protected static boolean fromAlarm;
	
	protected CardMainPageFragment cardMainPageFragment;
	protected SearchDialogFragment searchDialog;
	
	protected MenuItem searchMenuItem;
	protected SubMenu sortSubMenu;
	
	
	private TakeNoteFragment takeNoteFragment;
	private TakeTaskListFragment takeTaskListFragment;
	
	SearchView searchView;
	SideNavigationView sideNavigationView;
	/**
	 * The position in this list is the index the side menu passes to onSideNavigationItemClick. It is rebuilt in
	 * setItems.
	 */
	ArrayList<SideNavigationItem> sideMenuItems;
	
	/**
	 * Touch coordinates kept by onTouchEvent between ACTION_DOWN and the following MOVE or UP, for
	 * swipe detection.
	 */
	float downX, upX;
	float downY, upY;
	
	private ViewGroup tabletFragmentLayout;
	/**
	 * Created on the first onResume, on the main thread. It must exist before setItems or
	 * onCategoryCountsUpdated post to it.
	 */
	private Handler handler;
	
	/**
	 * True from the moment the lock pattern screen is started until it returns RESULT_OK. While it
	 * is true, onResume does not start Dropbox linking.
	 */
	private boolean lockPatternShown;
	/**
	 * True while the Dropbox link screen is open. It stops the onResume that follows from starting
	 * a second link.
	 */
	private boolean linkingDropbox;
	/**
	 * Set when the user cancels linking. onActivityResult runs before the next onResume, which
	 * consumes the flag and skips linking once.
	 */
	private boolean dropboxLinkCancelled;
	
	private AdView adView;
	
	Menu optionsMenu;
	    
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The layout must be inflated before setupForOrientation looks up its views.
		setContentView(R.layout.activity_main_task_ui);
					
		setupForOrientation(getResources().getConfiguration().orientation);
	
	}	

	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		// Inflating again picks the layout resource for the new configuration. setupForOrientation
		// then has to look up every view again, because the earlier references belong to the
		// discarded hierarchy.
		setContentView(R.layout.activity_main_task_ui);
		super.onConfigurationChanged(newConfig);
	
		setupForOrientation(newConfig.orientation);
	}
	
	/**
	 * Binds the side menu, the card fragment and the ad view from the current layout and sets up
	 * the action bar. Since this runs again after every configuration change, the lock pattern and
	 * the ad request can also run again.
	 */
	private void setupForOrientation(final int orientation) {	
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setHomeButtonEnabled(true);
	
		// setting up the side menu
		sideNavigationView = (SideNavigationView) findViewById(R.id.side_navigation_view);
		sideNavigationView.setMenuClickCallback(this);
		sideNavigationView.setMode(SideNavigationView.Mode.LEFT);		
		
		// getting the container fragment
		cardMainPageFragment = (CardMainPageFragment) getFragmentManager()
		.findFragmentById(R.id.cardMainPageFragment);
		
		// only the tablet layout has a container for the editor fragments
		tabletFragmentLayout = (ViewGroup) findViewById(R.id.tablet_fragment_layout);
		// FamTaskApplication.tabletLayout decides where new notes and tasks open, and it also sets
		// the position of the sort button in the action bar.
		if(tabletFragmentLayout!=null) {
			
			FamTaskApplication.tabletLayout = true;
			
		} else {
			
			FamTaskApplication.tabletLayout = false;
			
		}
		
		RelativeLayout debugLayout = (RelativeLayout) findViewById(R.id.tablet);
		// debugMode is only ever set to true here and never cleared.
		if(debugLayout!=null) {
			
			FamTaskApplication.debugMode = true;
			
		}
		
		getActionBar().setDisplayShowTitleEnabled(false);	
		
		// show the lockpattern screen if the user has set a lockscreen 
		if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean(
				LOCK_PREFERENCE, false)			
				&& FamTaskApplication.lockScreenUnlocked) {

			lockPatternShown = true;
			
			final Intent intent = new Intent(LockPatternActivity.ACTION_COMPARE_PATTERN,
					null, this, LockPatternActivity.class);
			Settings.Security.setAutoSavePattern(this, true);

			startActivityForResult(intent, UNLOCK_LOCKSCREEN_CODE);
		}

		// Without the ad-removal unlock, any AdView from the previous layout is destroyed before
		// the one in the new layout is bound and loaded. With the unlock, an existing view is
		// hidden, destroyed and set to null, so onPause and onDestroy skip it.
		if(!FamTaskApplication.removeAdsUnlocked) {
			if(adView != null)
				adView.destroy();
			adView = (AdView) findViewById(R.id.adView);
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
			adView.setVisibility(View.VISIBLE);
		} else {
			if(FamTaskApplication.removeAdsUnlocked 
				&& adView!= null) {
					adView.setVisibility(View.GONE);
					adView.destroy();
					adView = null;
			}
				
		}
	}
	
	/**
	 * Shows an existing note or task list in the tablet container, passing its id and the edit
	 * flag as fragment arguments. Because the transaction is on the back stack, Back returns to
	 * the previous contents. The other editor field is set to null so that unhandled menu items in
	 * onOptionsItemSelected reach the editor now shown.
	 */
	public void openEditor(final int noteOrTaskType, final long noteId, final boolean editing) {
		if(noteOrTaskType == NOTE) {	
			takeNoteFragment = new TakeNoteFragment();
			
			Bundle args = new Bundle();
			args.putLong(NoteIntentKeys.EXTRA_NOTE_ID, noteId);
			args.putBoolean(NoteIntentKeys.EXTRA_NOTE_EDIT, editing);
			takeNoteFragment.setArguments(args);
			
			FragmentTransaction transaction = getFragmentManager().beginTransaction();
			transaction.replace(R.id.tablet_fragment_layout, 
					takeNoteFragment, 
					TakeNoteFragment.class.getName());
			transaction.addToBackStack(TakeNoteFragment.class.getName());
			transaction.commit();
			takeTaskListFragment = null;
		
		} else if (noteOrTaskType == TASK_LIST) {
			takeTaskListFragment = new TakeTaskListFragment();
			
			Bundle args = new Bundle();
			args.putLong(NoteIntentKeys.EXTRA_NOTE_ID, noteId);
			args.putBoolean(NoteIntentKeys.EXTRA_NOTE_EDIT, editing);
			takeTaskListFragment.setArguments(args);
			
			FragmentTransaction transaction = getFragmentManager().beginTransaction();
			transaction.replace(R.id.tablet_fragment_layout, 
					takeTaskListFragment, 
					TakeTaskListFragment.class.getName());
			transaction.addToBackStack(TakeTaskListFragment.class.getName());
			transaction.commit();
			takeNoteFragment = null;
		} else {
			
			throw new RuntimeException("Invalid note type");
			
		}
		
	}

	/**
	 * Same as openEditor, but the fragment gets no arguments. It is used by the action bar's
	 * new-item entries after they set selectedIndex to -1.
	 */
	public void openEditorInTablet(final int noteOrTaskType) {
		
		if(noteOrTaskType == NOTE) {
			takeNoteFragment = new TakeNoteFragment();
			
			FragmentTransaction transaction = getFragmentManager().beginTransaction();
			transaction.replace(R.id.tablet_fragment_layout, 
					takeNoteFragment, 
					TakeNoteFragment.class.getName());
			transaction.addToBackStack(TakeNoteFragment.class.getName());
			transaction.commit();
			takeTaskListFragment = null;
		
		} else if (noteOrTaskType == TASK_LIST) {
			takeTaskListFragment = new TakeTaskListFragment();
			
			FragmentTransaction transaction = getFragmentManager().beginTransaction();
			transaction.replace(R.id.tablet_fragment_layout, 
					takeTaskListFragment, 
					TakeTaskListFragment.class.getName());
			transaction.addToBackStack(TakeTaskListFragment.class.getName());
			transaction.commit();
			takeNoteFragment = null;
		} else {
			
			throw new RuntimeException("Invalid note type");
			
		}
	
	}
	
	/**
	 * Removes each referenced editor in its own transaction. The fields keep their references
	 * afterwards.
	 */
	public void clearDetailFragments() {
		if(takeNoteFragment!= null) {
			FragmentTransaction transaction = getFragmentManager().beginTransaction();
			transaction.remove(takeNoteFragment);
			transaction.commit();
		}
		if(takeTaskListFragment!=null) {
			FragmentTransaction transaction = getFragmentManager().beginTransaction();
			transaction.remove(takeTaskListFragment);
			transaction.commit();
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		// Kept so that updateSyncMenuItem can add or remove the Sync item later, from onResume.
		this.optionsMenu = menu;
		
		// Order 5 puts the sort button after the search item (order 4) among the tablet action
		// buttons. Order 49 puts it just before Settings (50) on phones.
		sortSubMenu = menu.addSubMenu
				(MAIN_UI, Menu.FIRST, FamTaskApplication.tabletLayout?5:49, R.string.Sort_by)
				.setIcon(R.drawable.sort_action_bar_button);
		sortSubMenu.getItem().setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		sortSubMenu.addSubMenu
				(MAIN_UI, SORT_BY_DEFAULT
						, 2, R.string.Default)
						.setIcon(R.drawable.home_submenu);
		sortSubMenu.addSubMenu
				(MAIN_UI, SORT_BY_PRIORITY
						, 3, R.string.Priority)
						.setIcon(R.drawable.normal_priority_submenu);
		sortSubMenu.addSubMenu
				(MAIN_UI, SORT_BY_DUE_DATE
						, 4, R.string.Due_date)
						.setIcon(R.drawable.due_date_submenu);
		sortSubMenu.addSubMenu
				(MAIN_UI, SORT_BY_CREATED_DATE
						, 5, R.string.Date_created)
						.setIcon(R.drawable.date_created_submenu);
		
		menu.add(Menu.NONE, NEW_NOTE, 1, R.string.Add_note).
			setIcon(R.drawable.note_actionbar).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		menu.add(Menu.NONE, NEW_TASK, 2, R.string.Add_task).
			setIcon(R.drawable.task_actionbar).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

		searchMenuItem = menu.add(4, SEARCH, 4, R.string.Search);
		searchMenuItem.setIcon(R.drawable.search_action_bar_button)
		.setActionView(R.layout.collapsible_edittext)
		.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
		searchMenuItem.setOnActionExpandListener(new MainTaskUISearchExpandListener(this));
		
		// The search item's action view is the collapsible_edittext layout; the SearchView inside
		// it gets the query listener.
		searchView = (SearchView) menu.getItem(2).getActionView().findViewById(R.id.searchBar);
		searchView.setIconifiedByDefault(false);
		searchView.setOnQueryTextListener(new MainTaskUISearchQueryListener(this));
		
		menu.add(Menu.NONE, SETTINGS, 50, R.string.Settings).
			setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
		menu.add(Menu.NONE, RATE_APP, 52, R.string.Rate_app)
			.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
		menu.add(Menu.NONE, ABOUT_US, 53, R.string.About_us)
			.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
		
		// Called after optionsMenu is set. This places Sync at order 54, between About (53) and
		// Remove ads (55).
		updateSyncMenuItem();
                
		menu.add(Menu.NONE, PURCHASED, 55, R.string.remove_ads_upgrade).
		setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
		
		return true;
		
		
	}
	
	/**
	 * Adds SYNC only when the preference is on and the item is missing, and removes it only when
	 * the preference is off and the item is present. Repeated calls therefore never duplicate it.
	 * Before the menu exists, optionsMenu is null and nothing happens; onCreateOptionsMenu calls
	 * this again.
	 */
	private void updateSyncMenuItem() {
		if (optionsMenu != null) {
			SharedPreferences sharedPreferences = PreferenceManager
					.getDefaultSharedPreferences(this);
			if (sharedPreferences.getBoolean(
					DROPBOX_SYNC_PREFERENCE, false)) {

			 
				if (optionsMenu.findItem(SYNC) == null) {
					optionsMenu.add(Menu.NONE, SYNC, 54, R.string.Synchronize)
						.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
				}
			}
			if (!sharedPreferences.getBoolean(
					DROPBOX_SYNC_PREFERENCE, false)) {
				if (optionsMenu.findItem(SYNC) != null) {
					optionsMenu.removeItem(SYNC);
				}
			}
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		
		case MAIN_UI:
			break;
		
		case NEW_TASK:
			// A selectedIndex of -1 marks that no existing card is selected for the new item.
			FamTaskApplication.selectedIndex = -1;
			if(FamTaskApplication.tabletLayout) {
				openEditorInTablet(TASK_LIST);
			} else {
				startActivity(new Intent(this, TakeTaskListActivity.class));	
				if(FamTaskApplication.animationsEnabled) { 
					 
					overridePendingTransition(R.anim.slide_in_left, R.anim.stay_in_place);	
				
				} 
				
			}
			
			break;
		
		case NEW_NOTE:
			FamTaskApplication.selectedIndex = -1;
			if(FamTaskApplication.tabletLayout) {
				openEditorInTablet(NOTE);
			} else {
				startActivity(new Intent(this, TakeNoteActivity.class));	
				if(FamTaskApplication.animationsEnabled) {
					
					overridePendingTransition(R.anim.slide_in_left, R.anim.stay_in_place);	
				}
				
			}
			break;
		
		case SEARCH:
			// Showing the keyboard is posted to the SearchView's queue, so it runs after the focus
			// change has been handled.
			searchView.requestFocus();
			// delay the showing of the keyboard
			searchView.post
				(new MainTaskUIKeyboardShower(this));
			
			break;
		
		case SETTINGS:
			openSettings();
			// Unlike the new-item entries, this transition ignores
			// FamTaskApplication.animationsEnabled.
			overridePendingTransition(R.anim.slide_in_left, R.anim.stay_in_place);
			break;
			
		case SYNC:
			// Needs FamTaskApplication.datastore to have been opened by initDatastore; until then
			// (no account linked yet) nothing is synced. A DbxException is only logged.
			DbxDatastore datastore;
			try {
				datastore = FamTaskApplication.datastore;
				if (datastore == null)
					break;
				// datastore.sync() runs on this thread. Its result goes, together with the card
				// fragment, to DropboxSyncTask on its own thread.
				new DropboxSyncTask(cardMainPageFragment, datastore.sync(), this).start();
				
			
			} catch (DbxException e) {
				e.printStackTrace();
			}
			
			break;
			
		case RATE_APP:
			
			Intent rateApp = new Intent(Intent.ACTION_VIEW);
			// The market: scheme opens the store listing for this package name.
			rateApp.setData(Uri.parse("market://details?id=" + getPackageName()));
			startActivity(rateApp);

			break;
				
		case ABOUT_US:
			AboutDialogFragment aboutDialog = new AboutDialogFragment();
			// Both dialogs are shown through the card fragment's FragmentManager, so
			// cardMainPageFragment must be bound.
			aboutDialog.show(cardMainPageFragment.getFragmentManager().beginTransaction(), "about");
			
			break;
		
		case PURCHASED:
			PurchaseDialogFragment purchaseGoodsDialog = new PurchaseDialogFragment();
			purchaseGoodsDialog.show(cardMainPageFragment.getFragmentManager().beginTransaction(), "purchase_goods");
			
			break;
		
		case android.R.id.home:
			sideNavigationView.toggleMenu();
			
			
			break;
		
		// Every sort passes -1 as the first argument. Side-menu clicks pass a category id there
		// instead, with a null ordering.
		case SORT_BY_DEFAULT:
			cardMainPageFragment.loadNotesFiltered(-1, "TIME_CREATED_COLUMN DESC");
			
			break;
		case SORT_BY_PRIORITY:
			cardMainPageFragment.loadNotesFiltered(-1, "NOTE_PRIORITY_COLUMN DESC");
			
			break;
		case SORT_BY_DUE_DATE:
			cardMainPageFragment.loadNotesFiltered(-1, "TIME_TO_FINISH_COLUMN ASC");
			
			break;
		case SORT_BY_CREATED_DATE:
			cardMainPageFragment.loadNotesFiltered(-1, "TIME_CREATED_COLUMN ASC");
			
			break;
			
		// Any other id, such as the editors' own items, goes to the editor that is open. A note
		// editor takes precedence over a task list editor. The method returns true for every item.
		default:
			
			if(takeNoteFragment != null) {
				takeNoteFragment.onOptionsItemSelected(item);
			} else if(takeTaskListFragment !=null) {
				takeTaskListFragment.onOptionsItemSelected(item);
			}
		}
		
		return true;
	}
	
	private void openSettings() {
		Intent intent = new Intent().setClass(this, UserSettingsActivity.class);
		startActivityForResult(intent, 0);
	}
	
	/**
	 * The position indexes sideMenuItems, whose ids equal their positions. For example, tapping
	 * Work at position 3 sets viewMode to 3 and calls loadNotesFiltered(3, null). Id 5 (SETTINGS)
	 * opens settings instead. Clicks are ignored while the card fragment is not bound.
	 */
	@Override
	public void onSideNavigationItemClick(final int position) {
		if (cardMainPageFragment != null) {
			if(sideMenuItems.get(position).getId() == SETTINGS) {
				openSettings();
				
			} else {
				
				FamTaskApplication.viewMode = sideMenuItems.get(position).getId();
				cardMainPageFragment.loadNotesFiltered(sideMenuItems
						.get(position).getId(), null);

			}
		}
	}
	
		
	@Override
	public void onResume() {
	
		super.onResume();
		
		// The handler must exist before loadCategories, because setItems posts through it.
		if(handler == null) {
			handler = new Handler();
		}
		
		if(this.getIntent().hasExtra(FROM_ALARM)) {
			fromAlarm = true;
		} else {
			fromAlarm = false;
		}
			
		// Categories and their counts are reloaded on every resume.
		loadCategories();

		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(this);

		// Linking runs only when the sync preference is on, no lock pattern is pending and no link
		// is already in progress. With a linked account the datastore is opened directly. Without
		// one, linking is started only when the network is available; otherwise nothing happens
		// until a later resume.
		if(dropboxLinkCancelled) {
			// keep dropbox off
			dropboxLinkCancelled = false;
		} else if (sharedPreferences.getBoolean(
				DROPBOX_SYNC_PREFERENCE, false) && !lockPatternShown && !linkingDropbox) {
			
			FamTaskApplication.accountManager = DropboxNotes
					.getAccountManager(this);
			if (FamTaskApplication.accountManager.hasLinkedAccount()) {
				FamTaskApplication.initDatastore(MainTaskUI.this);
				
			} else {
				if(NoteUtils.isNetworkAvailable(this)) {
					linkingDropbox = true;
					FamTaskApplication.accountManager.startLink(this, DROPBOX_SYNC_CODE);
				}
			}
		}
		
		// Read on every resume, so a change made in the settings screen applies when the user
		// comes back. The default is true.
		FamTaskApplication.animationsEnabled = sharedPreferences.getBoolean(
			APP_ANIMATIONS, true);
		
		updateSyncMenuItem();
		
	}
	
	@Override
	public void onPause() {
		if(adView!= null) {
			adView.pause();
		}
		// The datastore is closed on every pause. The next onResume calls initDatastore again when
		// sync is on and an account is linked.
		if(FamTaskApplication.datastore != null) {
			FamTaskApplication.datastore.removeSyncStatusListener(this);
			FamTaskApplication.datastore.close();
		}
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		if(adView!= null) {
			 adView.destroy();
		}
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		
		// Back sets the orientation to follow the sensor before anything else.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
				
				
		// While searchResultsShown is true, the first Back clears it and reloads the notes instead of
		// leaving.
		if(FamTaskApplication.searchResultsShown) {
				
			FamTaskApplication.searchResultsShown = false;
			cardMainPageFragment.loadNotes();
		} else {
			super.onBackPressed();
		}

	}
	

	@Override
	public void onDatastoreStatusChange(DbxDatastore store) {
		DbxDatastore datastore;
		if ((datastore = FamTaskApplication.datastore).getSyncStatus().hasIncoming) {
			try {


				new DropboxSyncTask(cardMainPageFragment, datastore.sync(), this).start();

			} catch (DbxException e) {

				e.printStackTrace();
			}
		}
	}
	
	void loadCategories() {
		new CategoryLoadThread(this, this).start();
	}

	@Override
	public void setItems(ArrayList data) {
		FamTaskApplication.categoryList = new ArrayList();
		sideMenuItems = new ArrayList<SideNavigationItem>();
		
		Category category = new Category(getString(R.string.All), 1, 0, R.drawable.home_side, 0);
		FamTaskApplication.categoryList.add(category);
		
		SideNavigationItem sideMenuItem = new SideNavigationItem();
		sideMenuItem.setId(0);
		
		sideMenuItem.setIcon(R.drawable.home_side);
		sideMenuItem.setText(getString(R.string.All));
		sideMenuItem.setCount("0");
		sideMenuItems.add(sideMenuItem);
		
		Category category1 = new Category(getString(R.string.Private), 1, 1, R.drawable.own, 0);
		FamTaskApplication.categoryList.add(category1);
		
		SideNavigationItem sideMenuItem1 = new SideNavigationItem();
		sideMenuItem1.setId(1);
		
		sideMenuItem1.setIcon(R.drawable.own);
		sideMenuItem1.setText(getString(R.string.Private));
		sideMenuItem1.setCount("0");
		sideMenuItems.add(sideMenuItem1);
		
		Category category2 = new Category(getString(R.string.Family), 1, 2, R.drawable.family, 0);
		FamTaskApplication.categoryList.add(category2);
		
		SideNavigationItem sideMenuItem2 = new SideNavigationItem();
		sideMenuItem2.setId(2);
		
		sideMenuItem2.setIcon(R.drawable.family);
		sideMenuItem2.setText(getString(R.string.Family));
		sideMenuItem2.setCount("0");
		sideMenuItems.add(sideMenuItem2);
		
		Category category3 = new Category(getString(R.string.Work), 1, 3, R.drawable.work, 0);
		FamTaskApplication.categoryList.add(category3);
		
		SideNavigationItem sideMenuItem3 = new SideNavigationItem();
		sideMenuItem3.setId(3);
		
		sideMenuItem3.setIcon(R.drawable.work);
		sideMenuItem3.setText(getString(R.string.Work));
		sideMenuItem3.setCount("0");
		sideMenuItems.add(sideMenuItem3);
		
		Category category4 = new Category(getString(R.string.Archived), 1, 4, R.drawable.archived, 0);
		FamTaskApplication.categoryList.add(category4);
		
		SideNavigationItem sideMenuItem4 = new SideNavigationItem();
		sideMenuItem4.setId(4);
		
		sideMenuItem4.setIcon(R.drawable.archived);
		sideMenuItem4.setText(getString(R.string.Archived));
		sideMenuItem4.setCount("0");
		sideMenuItems.add(sideMenuItem4);
		
		Category category5 = new Category(getString(R.string.Settings), 1, 5, R.drawable.settings, 0);
		FamTaskApplication.categoryList.add(category5);
		
		SideNavigationItem sideMenuItem5 = new SideNavigationItem();
		sideMenuItem5.setId(5);
		
		sideMenuItem5.setIcon(R.drawable.settings);
		sideMenuItem5.setText(getString(R.string.Settings));
		sideMenuItem5.setCount("");
		sideMenuItems.add(sideMenuItem5);
		
		// Posting through handler moves the side menu refresh onto the main thread, whichever
		// thread calls setItems.
		handler.post(new MainTaskUISideMenuRefresher(this));
		
		// Counts are requested only after the category list exists.
		loadCardsData();
	}

	protected void loadCardsData() {
		new CategoryCountThread(this, this).start();
	}
	
	@Override
	public void onCategoryCountsUpdated() {
		// Posted for the same reason as in setItems: the update runs on the main thread.
		handler.post(new MainTaskUISideMenuUpdater(this));
	}

	@Override
	public void openSideMenu() {
		// if there is a side menu open the side menu
		if(sideNavigationView != null) {
			sideNavigationView.showMenu();
		} 
		
	}

	@Override
	public void closeSideMenu() {
		// Hides the menu only while the view is shown.
		if(sideNavigationView!=null && sideNavigationView.isShown()) {
			sideNavigationView.hideMenu();
		}
	}
	
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode,
			final Intent data) {
        switch (requestCode) {
        case UNLOCK_LOCKSCREEN_CODE: {

            // Only RESULT_OK keeps the activity open, and it clears lockPatternShown so that the
            // next onResume may link Dropbox. Cancelling, a failed check (2) and a forgotten
            // pattern (3) all finish the activity.
            switch (resultCode) {
                case RESULT_OK:
                	lockPatternShown = false;
                    break;

                case RESULT_CANCELED:
                    finish();
                    break;

                case 2:
					// This is to Finish the application if user failed
					// to verify the pattern.
                    finish();
                    break;

                case 3:
                	// the user forgot the pattern
                	finish();
                	break;
            }

            data.getIntExtra(LockPatternActivity.EXTRA_RETRY_COUNT, 0);
            break;
        }

        }
        
        // All three outcomes clear linkingDropbox. Only success opens the datastore. A cancel sets
        // dropboxLinkCancelled so the following onResume does not start linking again at once.
        if (requestCode == DROPBOX_SYNC_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                linkingDropbox = false;
                FamTaskApplication.initDatastore(MainTaskUI.this);
                NoteUtils.showToastRes(MainTaskUI.this
                		, R.string.Application_is_linked_successfully);
            } else if (resultCode == Activity.RESULT_CANCELED){ // back button or cancel
            	linkingDropbox = false;
            	dropboxLinkCancelled = true;
            } else {
            	linkingDropbox = false;
            	NoteUtils.showToastRes(MainTaskUI.this
            			, R.string.Could_not_link_to_Dropbox_account_Please_try_later);
            }
        }
		
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A swipe counts when x moves more than 90 px and y moves less than 30 px. For example,
		// down at (10, 200) and up at (120, 210) gives a 110 px rightward move with a 10 px drift,
		// so the side menu opens. A leftward move of the same size closes it. MOVE events are
		// checked too, so the menu can react during the drag. The method always reports the event
		// as consumed.
		super.onTouchEvent(event);
		
		switch (event.getAction()) {
		
			case MotionEvent.ACTION_DOWN:
				downX = event.getX();
				downY = event.getY();
			break;
				
			case MotionEvent.ACTION_MOVE:
			case MotionEvent.ACTION_UP:
				
				upX = event.getX();
				upY = event.getY();
				
				if(downX < upX - 90	
					&& (Math.abs(downY - upY) < 30	
							|| Math.abs(upY - downY) < 30) ) 
				{
					openSideMenu();
					// This uses the static list view held by CardMainPageFragment.
					CardMainPageFragment.cardListView.setClickable(true);
					
				} else if (downX > upX + 90 
						&& (Math.abs(downY - upY) < 30
								|| Math.abs(upY - downY) < 30)) 
				{
					closeSideMenu();
				}
				
				break;
				
			default: break;
		}
		
		return true;
	}

}
