/*
 * Fills each cell of a class grid with the class name. BaseListAdapter inflates
 * class_team_class_listitem, and findCachedView finds tv_class only once per recycled cell.
 */
package com.obderia.ttxycoach.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.obderia.ttxycoach.R;
import com.obderia.ttxycoach.model.SchoolClass;

import java.util.List;

/**
 * Function : 班级GridView的Adapter
 */

public class SchoolClassAdapter extends BaseListAdapter<SchoolClass> {

    public SchoolClassAdapter(Context context, List<SchoolClass> items) {
        super(context, items);
    }

    @Override
    public int getLayoutId() {
        return R.layout.class_team_class_listitem;
    }

    @Override
    public void bindView(View view, int position) {
        TextView tv_class = findCachedView(view, R.id.tv_class);
        tv_class.setText(getItem(position).getName());
    }
}
