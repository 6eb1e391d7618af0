/*
 * Shows grades as an accordion list in which at most one grade is expanded to show a grid of its
 * classes. selectedPosition holds the expanded row. Tapping a grade header toggles it and redraws
 * the list, and bindView shows or hides each row's class grid, marker and arrow based on it.
 * Tapping a class opens TeamStudentListActivity with the grade and class names joined and the
 * class's team id.
 */
package com.obderia.ttxycoach.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obderia.ttxycoach.R;
import com.obderia.ttxycoach.model.SchoolClass;
import com.obderia.ttxycoach.model.SchoolGrade;
import com.obderia.ttxycoach.view.TeamStudentListActivity;

import java.util.List;

/**
 * Function : 年级ListView的Adapter
 */

public class SchoolGradeAdapter extends BaseListAdapter<SchoolGrade> {

    // 记录listview当前展开项
    private int selectedPosition = -1;
    private Context context;

    public SchoolGradeAdapter(Context context, List<SchoolGrade> items) {
        super(context, items);
        this.context = context;
    }

    @Override
    public int getLayoutId() {
        return R.layout.class_team_grade_listitem;
    }

    @Override
    public void bindView(View view, int position) {
        TextView tv_grade = findCachedView(view, R.id.tv_grade);

        SchoolGrade model = getItem(position);
        tv_grade.setText(model.getGroupName());

        GridView gridviewClass = findCachedView(view, R.id.gridview_class);
        LinearLayout linearLayout = findCachedView(view, R.id.linearlayout_grade_parent);
        // The row position is stored on the header so the shared gradeClickListener can tell which
        // grade was tapped; it is reset on every bind because rows are recycled.
        linearLayout.setTag(position);
        ImageView img_grade_selected = findCachedView(view, R.id.img_grade_selected);
        ImageView img_right_arrow = findCachedView(view, R.id.img_right_arrow);

        // Only the row whose position equals selectedPosition is expanded; with -1 no row matches
        // and all rows are collapsed.
        if (selectedPosition == position) {
            gridviewClass.setVisibility(View.VISIBLE);
            img_grade_selected.setVisibility(View.VISIBLE);
            img_right_arrow.setImageResource(R.drawable.arrow_up);
        } else {
            gridviewClass.setVisibility(View.GONE);
            img_grade_selected.setVisibility(View.GONE);
            img_right_arrow.setImageResource(R.drawable.arrow_down);
        }

        linearLayout.setOnClickListener(gradeClickListener);
        // A new SchoolClassAdapter is built on every bind, because a recycled row may last have
        // shown another grade's classes.
        gridviewClass.setAdapter(new SchoolClassAdapter(context,model.getTeams()));
        gridviewClass.setOnItemClickListener(teamClickListener);
    }

    /**
     * LinearLayout的点击监听，控制listview 当前展开项
     */
    private View.OnClickListener gradeClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            int position = (Integer) view.getTag();
            // Tapping the expanded grade again collapses it, and tapping another grade moves the
            // expansion there: with 2 open, tapping 4 sets 4, and tapping 2 sets -1.
            if (position == selectedPosition) {
                selectedPosition = -1;
            } else {
                selectedPosition = position;
            }
            notifyDataSetChanged();
        }
    };

    /**
     * 跳转到球队中班级学生信息列表
     */
    private AdapterView.OnItemClickListener teamClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

            String gradeName = "";
            // The grade name comes from selectedPosition because only the expanded grade's grid is
            // visible; with nothing selected the name stays empty.
            if (selectedPosition >= 0) {
                gradeName = getItem(selectedPosition).getGroupName();
            }
            // The adapter is read from the clicked grid itself, so the class at index i comes from
            // that grade's own team list.
            SchoolClassAdapter schoolClassAdapter = (SchoolClassAdapter) adapterView.getAdapter();
            SchoolClass model = schoolClassAdapter.getItem(i);
            String teamClassName = model.getName();
            int teamId = model.getTeamId();
            openTeamStudentList(gradeName,teamClassName,teamId);
        }
    };

    private void openTeamStudentList(String gradeName,String teamClassName,int teamId) {
        Intent intent = new Intent(context,TeamStudentListActivity.class);
        // team_name is the grade name followed directly by the class name with no separator, e.g.
        // "Grade 3" and "Class 2" give "Grade 3Class 2".
        intent.putExtra("team_name",gradeName+teamClassName);
        intent.putExtra("team_id",teamId);
        context.startActivity(intent);
    }


}
