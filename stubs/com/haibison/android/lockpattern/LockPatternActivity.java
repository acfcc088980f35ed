// Stand-in for the lock pattern library's screen, with the constants the app uses. There is no pattern screen: started for a result, it accepts at once and
// finishes with RESULT_OK and an empty result Intent.
package com.haibison.android.lockpattern;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class LockPatternActivity extends Activity {
	/**
	 * Action: compare the user's pattern with the saved one.
	 */
	public static final String ACTION_COMPARE_PATTERN = "com.haibison.android.lockpattern.compare_pattern";
	/**
	 * Result extra (int): how many times the user retried.
	 */
	public static final String EXTRA_RETRY_COUNT = "com.haibison.android.lockpattern.retry_count";
	/**
	 * Result extra (char[]): the pattern.
	 */
	public static final String EXTRA_PATTERN = "com.haibison.android.lockpattern.pattern";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The empty result carries no EXTRA_RETRY_COUNT, so readers get their default, while the
		// library reports the retries after a compare.
		setResult(RESULT_OK, new Intent());
		finish();
	}
}
