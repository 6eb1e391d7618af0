/*
 * An ordered list of menu entries, filled once for each new row and then turned by SwipeMenuLayout
 * into one button per entry.
 */
package com.obderia.ttxycoach.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

/**
 * The entries of one row's swipe menu, in the order SwipeMenuCreator adds them.
 */
public class SwipeMenu {
	private List<SwipeMenuItem> menuItems = new ArrayList<SwipeMenuItem>();

	public void addMenuItem(SwipeMenuItem item) {
		menuItems.add(item);
	}

	/**
	 * Returns the live list, not a copy.
	 */
	public List<SwipeMenuItem> getMenuItems() {
		return menuItems;
	}
}
