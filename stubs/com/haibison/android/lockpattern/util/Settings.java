// Stand-in for the lock pattern library's security settings.
// setAutoSavePattern(Context, boolean) turns on saving the pattern; the stand-in screen keeps no
// pattern, so it does nothing.
package com.haibison.android.lockpattern.util;

import android.content.Context;

public class Settings {
	public static class Security {
		public static void setAutoSavePattern(Context context, boolean autoSavePattern) {
		}
	}
}
