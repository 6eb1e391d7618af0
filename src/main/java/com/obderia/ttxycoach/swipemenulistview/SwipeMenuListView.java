/*
 * Tracks one touch from down to up. startTouch finds the touched row and closes any other open
 * row. startsSwipe decides when sideways motion takes over from list scrolling. onTouchEvent
 * scrolls the row and, on release, settles it open or closed. Only one open row is remembered, in
 * openLayout, and the per-touch fields are reset on each down.
 */
package com.obderia.ttxycoach.swipemenulistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView whose rows slide left to show a menu of buttons built by a SwipeMenuCreator. A row
 * let go past half of its menu stays open; touching another row closes it. A tapped button
 * reports its row and index to the OnMenuItemClickListener, and the row closes unless the
 * listener returns true.
 */
public class SwipeMenuListView extends ListView {

	public interface OnMenuItemClickListener {
		boolean onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	private SwipeMenuCreator menuCreator;
	private OnMenuItemClickListener onMenuItemClickListener;
	private final int touchSlop;
	private float downX;
	private float downY;
	/**
	 * The row's scroll offset at touch down, so dragging an already open row continues from where
	 * it stands.
	 */
	private int downOffset;
	private boolean swiping;
	private SwipeMenuLayout touchLayout;
	private SwipeMenuLayout openLayout;

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		this.menuCreator = menuCreator;
	}

	SwipeMenuCreator getMenuCreator() {
		return menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
		this.onMenuItemClickListener = onMenuItemClickListener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(new SwipeMenuAdapter(adapter, this));
	}

	void onMenuItemClick(SwipeMenuLayout layout, int index) {
		boolean keepOpen = false;
		if (onMenuItemClickListener != null) {
			keepOpen = onMenuItemClickListener.onMenuItemClick(layout.getPosition(), layout.getMenu(), index);
		}
		if (!keepOpen) {
			layout.close();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Down is recorded here as well, because a child that consumes it keeps it from ever
		// reaching onTouchEvent.
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			startTouch(ev);
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && startsSwipe(ev)) {
			// Taking the gesture once a swipe starts sends the later moves to onTouchEvent instead
			// of to the row's children.
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				startTouch(ev);
				break;
			case MotionEvent.ACTION_MOVE:
				if (swiping || startsSwipe(ev)) {
					// An open row at offset 300 that is dragged 120 px to the right asks for 180.
					touchLayout.swipeTo(downOffset + (int) (downX - ev.getX()));
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (swiping) {
					swiping = false;
					// This uses integer half: with a 300 px menu, 151 or more opens the row and
					// 150 closes it.
					if (touchLayout.getScrollX() > touchLayout.getMenuWidth() / 2) {
						touchLayout.open();
						openLayout = touchLayout;
					} else {
						touchLayout.close();
					}
					// The list itself saw a press: cancel it, so that no row click follows.
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.onTouchEvent(cancel);
					cancel.recycle();
					return true;
				}
				break;
		}
		return super.onTouchEvent(ev);
	}

	private void startTouch(MotionEvent ev) {
		downX = ev.getX();
		downY = ev.getY();
		swiping = false;
		touchLayout = null;
		// With no row under the point, the index is negative, getChildAt gives null, and no row is
		// swiped.
		View row = getChildAt(pointToPosition((int) downX, (int) downY) - getFirstVisiblePosition());
		if (row instanceof SwipeMenuLayout) {
			touchLayout = (SwipeMenuLayout) row;
			downOffset = touchLayout.getScrollX();
		}
		// Touching the open row itself keeps it open, so its buttons can be tapped or the row
		// dragged shut.
		if (openLayout != null && openLayout != touchLayout) {
			openLayout.close();
			openLayout = null;
		}
	}

	/** A move that is mostly sideways and past the touch slop starts swiping the touched row. */
	private boolean startsSwipe(MotionEvent ev) {
		float dx = Math.abs(ev.getX() - downX);
		// With a slop of 16, a move of 20 across and 10 down starts a swipe, while 20 across and
		// 25 down leaves the list to scroll. Once set, swiping holds until release or the next
		// down.
		if (touchLayout != null && dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
			swiping = true;
		}
		return swiping;
	}
}
