// Stand-in for the side menu click callback of the SideNavigation library (com.devspark.sidenavigation,
// not served), under the name the app calls it by.
package com.devspark.sidenavigation;

public interface a_2 {
	/** A tap on the menu row at this position. */
	void a(int position);
}
