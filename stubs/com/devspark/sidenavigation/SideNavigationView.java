// Stand-in for com.devspark.sidenavigation.SideNavigationView of the SideNavigation library (not
// served): a vertical list of rows (icon, name, count) built in code, hidden until shown. A tap on a
// row hides the menu and calls back with the row's position.
package com.devspark.sidenavigation;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class SideNavigationView extends LinearLayout {

	/** The side the menu slides in from. */
	public enum Mode {
		LEFT
	}

	private ISideNavigationCallback callback;
	private Mode mode;
	private List<SideNavigationItem> items;

	public SideNavigationView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setBackgroundColor(Color.WHITE);
		setClickable(true);
		setVisibility(GONE);
	}

	public void setMenuClickCallback(ISideNavigationCallback callback) {
		this.callback = callback;
	}

	public void setMode(Mode mode) {
		// Only stored: this stub never reads it and always builds the same list, unlike the
		// SideNavigation library, which places the menu on the chosen side.
		this.mode = mode;
	}

	public void setMenuItems(List<SideNavigationItem> items) {
		this.items = items;
		refreshMenu();
	}

	/** Rebuilds the rows, so changed names and counts show. */
	public void refreshMenu() {
		removeAllViews();
		if (items == null) {
			return;
		}
		for (int i = 0; i < items.size(); i++) {
			final int position = i;
			SideNavigationItem item = items.get(i);
			LinearLayout row = new LinearLayout(getContext());
			row.setOrientation(HORIZONTAL);
			row.setGravity(Gravity.CENTER_VERTICAL);
			row.setPadding(16, 16, 16, 16);
			ImageView icon = new ImageView(getContext());
			if (item.icon != 0) {
				icon.setImageResource(item.icon);
			}
			row.addView(icon);
			TextView name = new TextView(getContext());
			name.setText(item.text);
			name.setPadding(16, 0, 16, 0);
			row.addView(name, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
			TextView count = new TextView(getContext());
			count.setText(item.count);
			row.addView(count);
			row.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					hideMenu();
					if (callback != null) {
						callback.onSideNavigationItemClick(position);
					}
				}
			});
			addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
	}

	/** Shows the menu. */
	public void showMenu() {
		// Appears at once with no slide animation, unlike the SideNavigation library, which
		// animates the menu in and out.
		setVisibility(VISIBLE);
	}

	/** Hides the menu. */
	public void hideMenu() {
		setVisibility(GONE);
	}

	/** Shows the menu when hidden, hides it when shown. */
	public void toggleMenu() {
		if (getVisibility() == VISIBLE) {
			hideMenu();
		} else {
			showMenu();
		}
	}
}
