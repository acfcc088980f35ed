/*
 * Picks the first screen: on first launch it shows the launch layout, and once a stored flag is
 * true it goes straight to MainTaskUI. useOffline sets the flag, and onPause and onLowMemory write
 * it to private SharedPreferences so that later launches skip the launch layout.
 */
package se.pridelix.famtasks;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

public class LaunchUI extends Activity {

	private boolean alreadyStarted;
	private String alreadyStartedKey = "already_started", prefsName = "mobicard";
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The flag is read before the layout is chosen, so a returning user never sees the launch
		// layout.
		restoreStartedFlag();
		if(alreadyStarted){
			startMainActivity();
		}else{
			setContentView(R.layout.activity_launch_ui);
		}
	}
	
	public void signUp(View v){

		
	}
	
	public void logIn(View v){

		
	}
	
	public void useOffline(View v){
		// The flag is set before the activity switch so that the onPause that follows saves true.
		alreadyStarted = true;
		startMainActivity();
	}
	
	private void startMainActivity() {
		startActivity(new Intent(this, MainTaskUI.class));
	}
	
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		saveStartedFlag();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		saveStartedFlag();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Re-reads the stored flag, so a value saved in onPause is what the field holds on return.
		restoreStartedFlag();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.launch_ui, menu);
		return true;
	}
	
	private void restoreStartedFlag(){
		SharedPreferences prefs = getSharedPreferences(prefsName, MODE_PRIVATE);
		alreadyStarted = prefs.getBoolean(alreadyStartedKey, false);
	}
	
	private void saveStartedFlag(){
		SharedPreferences prefs = getSharedPreferences(prefsName, MODE_PRIVATE);
	    SharedPreferences.Editor editor = prefs.edit();
	    editor.putBoolean(alreadyStartedKey, alreadyStarted);
	    // commit writes synchronously, so the flag is stored before onPause returns.
	    editor.commit();
		
	}

}
