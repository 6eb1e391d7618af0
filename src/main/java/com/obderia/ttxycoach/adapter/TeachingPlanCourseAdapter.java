/*
 * Lists teaching-plan courses, each row showing the title, the category and sign, the duration and
 * a banner image loaded by Glide. Each getView reuses the recycled row when there is one and
 * rebinds all four views from the course at that position.
 */
package com.obderia.ttxycoach.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obderia.ttxycoach.R;
import com.obderia.ttxycoach.pojo.TeachingPlanCourse;

import java.util.List;

public class TeachingPlanCourseAdapter extends BaseAdapter{

	private Context context;
	private List<TeachingPlanCourse> courses;
	private LayoutInflater inflater;
	
	public TeachingPlanCourseAdapter(Context context, List<TeachingPlanCourse> courses) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.courses = courses;
	}
	
	public void setCourses(List<TeachingPlanCourse> courses) {
		this.courses = courses;
	}
	
	@Override
	public int getCount() {
		if (this.courses != null) {
			return courses.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return this.courses.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_favorite, null);
		}

		TeachingPlanCourse course = courses.get(position);
		TextView textView = (TextView) convertView.findViewById(R.id.course_title);
		textView.setText(course.getTitle());
		textView = (TextView) convertView.findViewById(R.id.course_name);
		// The level-one category name and the sign are joined with no separator.
		textView.setText(course.getClassifyLv1Name()+course.getSign());
		textView = (TextView) convertView.findViewById(R.id.course_time);
		// The elapsed time is shown with a minutes suffix, e.g. 45 becomes "45分钟".
		textView.setText(course.getElapsedTime()+"分钟");
		
		ImageView bannerView = (ImageView) convertView.findViewById(R.id.image_banner);
		// Glide ties the request to the context's lifecycle and drops any earlier load when a
		// recycled row's ImageView gets a new one; crossFade fades the image in over 1000 ms.
		Glide.with(context).load(course.getBannerPath()).crossFade(1000).into(bannerView);
		
		return convertView;
	}
}
