/*
 * Phone host for TakeNoteFragment. On each resume it copies the from_alarm and final_alert extras
 * into static flags. On the tablet layout, turning to landscape finishes the activity. When
 * final_alert is set, Back saves the note and opens MainTaskUI.
 */
package se.pridelix.famtasks;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.RelativeLayout;

public class TakeNoteActivity extends Activity {
	
	private static final String FROM_ALARM = "from_alarm";
	private static final String FINAL_ALERT = "final_alert";
	
	/**
	 * Both flags are static and are reset on every onResume from the launching intent.
	 */
	protected static boolean fromAlarm;
	protected static boolean finalAlert;
	private TakeNoteFragment noteFragment;
	/**
	 * True only when the tablet root layout is present. Only then does a change to landscape
	 * finish the activity.
	 */
	private boolean tabletLayout;
	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.take_note_activity);
				
		getActionBar().setDisplayShowTitleEnabled(false);
		getActionBar().setDisplayHomeAsUpEnabled(true);
	
		noteFragment = (TakeNoteFragment) getFragmentManager().findFragmentById(
				R.id.cardMainPageFragment);
		RelativeLayout tabletRootLayout = (RelativeLayout) findViewById(R.id.takeNoteRootLayoutTablet);
		if(tabletRootLayout!=null) {
			this.tabletLayout = true;
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		Intent intent = this.getIntent();
		
		if(intent.hasExtra(FROM_ALARM)) {
			fromAlarm = true;
		} else {
			fromAlarm = false;
		}
		
		if(intent.hasExtra(FINAL_ALERT)) {
			finalAlert =true;
		} else {
			finalAlert = false;
		}
		
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		
		super.onConfigurationChanged(newConfig);
		if(tabletLayout) {
			if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				this.finish();
			}
		}
	}

	@Override
	public void onBackPressed() {		
		
		 // For a final alert, the note is saved and MainTaskUI is started before finishing.
		 // Otherwise Back just finishes.
		 if(finalAlert) {
			noteFragment.saveNote();
			startActivity(new Intent(this, MainTaskUI.class));
			finish();
		} else {
			finish();
		}
		
		// The slide-out transition runs only when animations are enabled.
		if (FamTaskApplication.animationsEnabled) {
				
			overridePendingTransition(R.anim.stay_in_place, R.anim.slide_out_right); 
				
		}
	}
	
}
