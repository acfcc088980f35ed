// Stand-in for the side menu click callback of the SideNavigation library (com.devspark.sidenavigation,
// not served).
package com.devspark.sidenavigation;

public interface ISideNavigationCallback {
	/** A tap on the menu row at this position. */
	void onSideNavigationItemClick(int position);
}
