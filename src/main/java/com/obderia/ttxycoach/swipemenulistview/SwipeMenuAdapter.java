/*
 * Makes every row a SwipeMenuLayout around the real adapter's row view. New rows get a fresh menu
 * from the list's creator. Recycled rows are closed and have their content refreshed in place.
 * Data, ids and observers go straight to the wrapped adapter, while view types are collapsed to
 * one.
 */
package com.obderia.ttxycoach.swipemenulistview;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

/**
 * Wraps the list's adapter: each row view goes into a SwipeMenuLayout with the menu that the
 * list's SwipeMenuCreator builds for it. Everything else is the wrapped adapter's.
 */
class SwipeMenuAdapter implements WrapperListAdapter {
	private final ListAdapter adapter;
	private final SwipeMenuListView listView;

	SwipeMenuAdapter(ListAdapter adapter, SwipeMenuListView listView) {
		this.adapter = adapter;
		this.listView = listView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SwipeMenuLayout layout;
		// The creator runs only for a new layout, so a recycled layout keeps the menu and buttons
		// it was first built with.
		if (convertView == null) {
			View content = adapter.getView(position, null, parent);
			SwipeMenu menu = new SwipeMenu();
			if (listView.getMenuCreator() != null) {
				listView.getMenuCreator().createMenu(menu);
			}
			layout = new SwipeMenuLayout(parent.getContext(), content, menu, listView);
		} else {
			layout = (SwipeMenuLayout) convertView;
			// Closing first keeps a row that was left open from showing its menu over a different
			// item.
			layout.close();
			// The wrapped adapter gets its own earlier row view back to reuse, and the layout
			// swaps children only if a different view is returned.
			layout.setContentView(adapter.getView(position, layout.getContentView(), parent));
		}
		// This is set on every call because a layout moves between positions, and a button tap
		// reports this value.
		layout.setPosition(position);
		return layout;
	}

	@Override
	public ListAdapter getWrappedAdapter() {
		return adapter;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return adapter.areAllItemsEnabled();
	}

	@Override
	public boolean isEnabled(int position) {
		return adapter.isEnabled(position);
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		adapter.registerDataSetObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		adapter.unregisterDataSetObserver(observer);
	}

	@Override
	public int getCount() {
		return adapter.getCount();
	}

	@Override
	public Object getItem(int position) {
		return adapter.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return adapter.getItemId(position);
	}

	@Override
	public boolean hasStableIds() {
		return adapter.hasStableIds();
	}

	@Override
	public int getItemViewType(int position) {
		// Every row is a SwipeMenuLayout, so one type covers all rows, and the cast on convertView
		// relies on that.
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public boolean isEmpty() {
		return adapter.isEmpty();
	}
}
