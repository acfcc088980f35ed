// Stand-in for the side menu item of the SideNavigation library (com.devspark.sidenavigation,
// not served): id, icon, text and count.
package com.devspark.sidenavigation;

public class SideNavigationItem {

	int id;
	int icon;
	String text;
	String count;

	public void setId(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	/** Sets the icon resource. */
	public void setIcon(int icon) {
		this.icon = icon;
	}

	public void setText(String text) {
		this.text = text;
	}

	/** Sets the count text. */
	public void setCount(String count) {
		this.count = count;
	}
}
