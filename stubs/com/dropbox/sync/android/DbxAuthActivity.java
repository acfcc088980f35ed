// Stand-in for the Dropbox Sync SDK's link (sign-in) screen: it links the application's account
// manager at once, without network, and finishes with RESULT_OK.
package com.dropbox.sync.android;

import android.app.Activity;
import android.os.Bundle;

public class DbxAuthActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DbxAccountManager.getInstance(getApplicationContext(), null, null).link();
		setResult(RESULT_OK);
		finish();
	}
}
