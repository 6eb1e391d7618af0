/*
 * Lays out a row with its content view at full width and the menu's buttons side by side past the
 * right edge. Scrolling its own contents left reveals the buttons. Child 0 is always the content
 * and children 1 onward are the buttons in menu order; onMeasure, onLayout and setContentView all
 * rely on that order. SwipeMenuListView drives the scroll through swipeTo, open and close.
 */
package com.obderia.ttxycoach.swipemenulistview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * One row of SwipeMenuListView: the adapter's row view at full width, with the menu's buttons
 * laid out past its right edge. Scrolling the row to the left shows the buttons.
 */
class SwipeMenuLayout extends ViewGroup {
	private View contentView;
	private SwipeMenu menu;
	/**
	 * The sum of the item widths, which is also the largest allowed scroll offset.
	 */
	private int menuWidth;
	private int position;

	SwipeMenuLayout(Context context, View contentView, SwipeMenu menu,
			final SwipeMenuListView listView) {
		super(context);
		this.contentView = contentView;
		this.menu = menu;
		addView(contentView);
		List<SwipeMenuItem> items = menu.getMenuItems();
		for (int i = 0; i < items.size(); i++) {
			SwipeMenuItem item = items.get(i);
			TextView button = new TextView(context);
			button.setGravity(Gravity.CENTER);
			button.setBackgroundDrawable(item.getBackground());
			button.setCompoundDrawablesWithIntrinsicBounds(null, item.getIcon(), null, null);
			button.setText(item.getTitle());
			button.setTextSize(item.getTitleSize());
			button.setTextColor(item.getTitleColor());
			button.setLayoutParams(new LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
			// A copy of the loop index for the listener, so each button reports its own index.
			final int index = i;
			button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					listView.onMenuItemClick(SwipeMenuLayout.this, index);
				}
			});
			addView(button);
			menuWidth += item.getWidth();
		}
	}

	View getContentView() {
		return contentView;
	}

	void setContentView(View view) {
		// If the adapter returns the same view, there is nothing to swap.
		if (view != contentView) {
			removeView(contentView);
			contentView = view;
			addView(view, 0);
		}
	}

	SwipeMenu getMenu() {
		return menu;
	}

	int getPosition() {
		return position;
	}

	void setPosition(int position) {
		this.position = position;
	}

	int getMenuWidth() {
		return menuWidth;
	}

	boolean isOpen() {
		// Any offset above zero counts as open, including a row that is only partly swiped.
		return getScrollX() > 0;
	}

	/** Shows offset pixels of the menu, from 0 (closed) to the menu's width (open). */
	void swipeTo(int offset) {
		// With a menu 300 px wide, an offset of 450 gives 300 and an offset of -20 gives 0.
		scrollTo(Math.max(0, Math.min(menuWidth, offset)), 0);
	}

	void open() {
		swipeTo(menuWidth);
	}

	void close() {
		swipeTo(0);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		LayoutParams params = contentView.getLayoutParams();
		// A positive fixed height on the content is used as it is; otherwise the content chooses
		// its own height.
		int heightSpec = params != null && params.height > 0
				? MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		contentView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
		int height = contentView.getMeasuredHeight();
		// Buttons take their item width and exactly the content's height, so they fill the row
		// vertically.
		for (int i = 1; i < getChildCount(); i++) {
			View button = getChildAt(i);
			button.measure(MeasureSpec.makeMeasureSpec(button.getLayoutParams().width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Children are placed end to end from x = 0. With a 1080 px row and buttons of 200 and
		// 150, the buttons span 1080 to 1430, and a scroll of 350 shows both.
		int left = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
			left += child.getMeasuredWidth();
		}
	}
}
