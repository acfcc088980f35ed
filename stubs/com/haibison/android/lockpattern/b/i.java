// Stand-in for the lock pattern library's security settings, by its mangled name.
// a(Context, boolean) turns on saving the pattern; the stand-in screen keeps no pattern, so it
// does nothing.
package com.haibison.android.lockpattern.b;

import android.content.Context;

public class i {
	public static void a(Context context, boolean autoSavePattern) {
	}
}
