/*
 * Creates the note storage and holds process-wide static state that other classes read and write
 * directly, such as the view mode, the selection, purchase unlock flags, layout and sync settings
 * and the sync objects. onCreate sets the application context, the NoteDao and an empty selection
 * before any activity runs. initDatastore opens and syncs the datastore for the linked account and
 * needs accountManager set first.
 */
package se.pridelix.famtasks;

import android.app.Application;
import android.content.Context;

import com.dropbox.sync.android.DbxAccount;
import com.dropbox.sync.android.DbxAccountManager;
import com.dropbox.sync.android.DbxDatastore;
import com.dropbox.sync.android.DbxTable;

import java.util.ArrayList;

import se.pridelix.famtasks.data.Category;
import se.pridelix.famtasks.data.NoteDao;

public class FamTaskApplication extends Application {

	/**
	 * Set in onCreate; getAppContext returns null until then.
	 */
	private static Context appContext;
	public static NoteDao storage;
	public static int viewMode;
	/**
	 * A static int starts at 0, so onCreate sets -1 to mark that nothing is selected.
	 */
	public static int selectedIndex;
	public static int selectedId = -1;
	public static ArrayList<Category> categoryList;
	public static int cardListPosition;
	public static int cardListTopOffset;
	
	public static boolean tabletLayout;
	
	public static boolean lockScreenUnlocked;
	public static boolean styleTextUnlocked;
	public static boolean removeAdsUnlocked;
	public static boolean buyAllPurchased;
	
	public static boolean syncEnabled;
	public static boolean autoSync;
	
	public static boolean useSimpleList;
	
	public static boolean searchResultsShown;
	public static boolean pinEnabled;
	
	public static boolean autoStart;
	
	public static boolean debugMode;
	
	public static String removeAdsProductId = "notebox.permanent.remove_ads";
	public static String buyAllProductId = "notebox.permanent.buy_all";
	public static String lockScreenProductId = "notebox.permanent.lockscreen";
	public static String styleTextProductId = "notebox.permanent.style_text";
	
	public static DbxAccountManager accountManager;
	public static DbxAccount linkedAccount;
	public static DbxDatastore datastore;
	public static DbxTable notesTable;
	
	public static long lastSyncTime;
	
	public static long lastModifiedTime;
	
	public static boolean animationsEnabled;

	@Override
	public void onCreate() {
		super.onCreate();
		appContext = getApplicationContext();

		storage = new NoteDao(appContext);

		// The card fragment auto-opens the first note in the tablet layout while this is -1.
		selectedIndex = -1;

	}

	public static Context getAppContext(){
		return appContext;
	}
	
	public static String getPublicKey(){
		String k = "YOUR_BASE64_PUBLIC_KEY"; 
		
		return k;
	}
	
	/**
	 * Only turns flags on: buyAllPurchased unlocks the other three, and no flag is ever cleared
	 * here.
	 */
	public static void unlockPurchasedFeatures(){
		
		if(FamTaskApplication.buyAllPurchased){
			FamTaskApplication.removeAdsUnlocked = true;
			FamTaskApplication.lockScreenUnlocked = true;
			FamTaskApplication.styleTextUnlocked = true;
		}
		
	}
	
	public static void initDatastore(DbxDatastore.SyncStatusListener listener){
		// accountManager must be assigned before this call, because this line runs outside any try
		// block.
		linkedAccount = accountManager.getLinkedAccount();
		try {
			// Each step catches and prints its own exception, so the later steps still run after
			// an earlier one fails.
			datastore = DbxDatastore.openDefault(linkedAccount);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// The listener is attached only when one is given and the datastore opened.
		if(listener!=null && datastore!=null){
			datastore.addSyncStatusListener(listener);
		}

		try {
			datastore.sync();	
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			notesTable = datastore.getTable("notes_aac");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
