/*
 * Base class for ListView and GridView adapters: subclasses name a row layout in getLayoutId and
 * fill a row in bindView. getView inflates a row only when no recycled one is offered, and it
 * calls bindView on every call. findCachedView lets bindView find child views cheaply by keeping
 * them in a SparseArray stored in the row's tag.
 */
package com.obderia.ttxycoach.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器抽象类
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
	private List<T> items;
	private LayoutInflater inflater;
	
	public abstract int getLayoutId();
	
	public abstract void bindView(View view, int position);
	
	public BaseListAdapter(Context context, List<T> items) {
		initialize(context, items);
	}
	
	/**
	 * This only replaces the reference; call notifyDataSetChanged afterwards for the list to
	 * redraw.
	 */
	public void setItems(List<T> items) {
		this.items = items;
	}
	
	private View inflateView(int resource) {
		// The view is inflated with no parent, so the layout params on the XML root are not
		// applied.
		return inflater.inflate(resource, null);
	}
	
	private void initialize (Context context, List<T> items) {
		this.items = items;
		this.inflater = LayoutInflater.from(context);
	}
	
	// 子View缓存在item根View的tag中
	@SuppressWarnings("unchecked")
	protected <E extends View> E findCachedView(View parent, int id) {
		// The row root's tag is reserved for this cache; a subclass that sets the root tag to
		// anything else makes this cast fail.
		SparseArray<View> holder = (SparseArray<View>) parent.getTag();
		if (holder == null) {
			holder = new SparseArray<>();
			parent.setTag(holder);
		}

		View view = holder.get(id);
		// A cache miss searches with findViewById and stores the result, so later binds of the
		// same recycled row skip the search.
		if (view == null) {
			view = parent.findViewById(id);
			holder.put(id, view);
		}
		
		return (E) view;
	}
	
	@Override
	public int getCount() {
		if (items == null) {
			return 0;
		}
		
		return items.size();
	}

	@Override
	public T getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflateView(getLayoutId());
		}
		
		bindView(convertView, position);
		
		return convertView;
	}
}
