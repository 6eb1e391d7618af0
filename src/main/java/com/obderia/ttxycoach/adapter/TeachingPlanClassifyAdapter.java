/*
 * Lists teaching-plan categories, one item_plan row per entry showing its title. A row is inflated
 * only when no recycled view is offered, and the title TextView is looked up on every call.
 */
package com.obderia.ttxycoach.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obderia.ttxycoach.R;
import com.obderia.ttxycoach.pojo.TeachingPlanClassify;

import java.util.List;

public class TeachingPlanClassifyAdapter extends BaseAdapter{

	private Context context;
	private List<TeachingPlanClassify> classifies;
	private LayoutInflater inflater;
	
	public TeachingPlanClassifyAdapter(Context context, List<TeachingPlanClassify> classifies) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.classifies = classifies;
	}
	
	/**
	 * This only swaps the list; the caller must call notifyDataSetChanged. A null list is accepted
	 * because getCount then reports 0.
	 */
	public void setClassifies(List<TeachingPlanClassify> classifies) {
		this.classifies = classifies;
	}
	
	@Override
	public int getCount() {
		if (this.classifies != null) {
			return classifies.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		// There is no null guard here; the list only asks for positions below getCount, which is 0
		// for a null list.
		return this.classifies.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_plan, null);
		}
		
		TeachingPlanClassify classify = classifies.get(position);
		TextView textView = (TextView) convertView.findViewById(R.id.plan_title);
		textView.setText(classify.getTitle());
		
		return convertView;
	}
	
}
