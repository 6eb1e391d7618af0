/*
 * Declares one callback that receives a SwipeMenu and returns nothing.
 */
package com.obderia.ttxycoach.swipemenulistview;

public interface SwipeMenuCreator {

	public void createMenu(SwipeMenu menu);
}
