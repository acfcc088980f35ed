/*
 * Shows the EULA screen without a title bar; EulaFragment is added only on first creation because
 * the fragment manager restores it after recreation.
 */
package se.pridelix.famtasks;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

/**
 * Activity that displays the EULA.
 */
public class Eula_Activity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_eula);
		if(savedInstanceState == null){
			getFragmentManager().beginTransaction().add(R.id.container, new EulaFragment()).commit();
		}
	}
}
