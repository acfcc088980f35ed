// Stand-in for the side menu mode of the SideNavigation library (com.devspark.sidenavigation,
// not served), under the name the app calls it by.
package com.devspark.sidenavigation;

public enum e {
	LEFT
}
