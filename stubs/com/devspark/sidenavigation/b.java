// Stand-in for the side menu item of the SideNavigation library (com.devspark.sidenavigation,
// not served), under the name the app calls it by: id, icon, name and count.
package com.devspark.sidenavigation;

public class b {

	int id;
	int icon;
	String name;
	String count;

	/** Sets the id. */
	public void a(int id) {
		this.id = id;
	}

	/** The id. */
	public int a() {
		return id;
	}

	/** Sets the icon resource. */
	public void b(int icon) {
		this.icon = icon;
	}

	/** Sets the name. */
	public void a(String name) {
		this.name = name;
	}

	/** Sets the count text. */
	public void b(String count) {
		this.count = count;
	}
}
