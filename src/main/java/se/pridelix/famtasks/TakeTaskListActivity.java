package se.pridelix.famtasks;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.RelativeLayout;

public class TakeTaskListActivity extends Activity {

	/**
	 * This fragment shows the note view.
	 */
	private TakeTaskListFragment taskFragment;

	/**
	 * Indicates if the dual pane version is used.
	 */
	private boolean isTablet;

	/**
	 * Indicates if this was triggered by an alarm.
	 */
	protected static boolean fromAlarm;
	/**
	 * Static and reset on every resume from the current intent. The fragment reads it to decide
	 * whether Back, Cancel or Up must save first.
	 */
	protected static boolean finalAlert;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.take_task_activity);
		getActionBar().setDisplayShowTitleEnabled(false);
		getActionBar().setDisplayHomeAsUpEnabled(true);

		// Get if we are in single pane or dual pane mode
		taskFragment = (TakeTaskListFragment) getFragmentManager().findFragmentById(R.id.cardMainPageFragment);
		// Only the tablet layout has this root view, so finding it marks dual pane mode. Otherwise
		// isTablet stays false.
		RelativeLayout tabletRootLayout = (RelativeLayout) findViewById(R.id.takeTaskRootLayoutTablet);
		if (tabletRootLayout != null)
			isTablet = true;
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Check if the activity was called from an alarm
		Intent intent = getIntent();
		// Only the presence of each extra counts, not its value.
		if (intent.hasExtra("from_alarm"))
			fromAlarm = true;
		else
			fromAlarm = false;

		if (intent.hasExtra("final_alert"))
			finalAlert = true;
		else
			finalAlert = false;		
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// In dual pane mode, turning to landscape closes this screen.
		if (isTablet) {
			if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				finish();
			}
		}
	}

	@Override
	public void onBackPressed() {
		// When opened for a final alert, the task is saved and MainTaskUI is reopened before this
		// screen closes.
		if (finalAlert) {
			taskFragment.saveTask();
			startActivity(new Intent(this, MainTaskUI.class));
			finish();			
		} else
			finish();

		if (FamTaskApplication.animationsEnabled)
			overridePendingTransition(R.anim.stay_in_place, R.anim.slide_out_right);
	}
}
