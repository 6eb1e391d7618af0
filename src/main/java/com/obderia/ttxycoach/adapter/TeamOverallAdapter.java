/*
 * Binds SchoolStudent items to team overview rows that show name, top speed, total distance and
 * play time. The no_data string stands in for any missing value. The three texts count as missing
 * when null or empty, and play time counts as missing when it is 0.
 */
package com.obderia.ttxycoach.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.obderia.ttxycoach.R;
import com.obderia.ttxycoach.model.SchoolStudent;

import java.util.List;

public class TeamOverallAdapter extends BaseListAdapter<SchoolStudent> {

    private Context context;

    public TeamOverallAdapter(Context context, List<SchoolStudent> list) {
        super(context, list);
        this.context = context;
    }

    @Override
    public int getLayoutId() {
        return R.layout.team_overall_listitem;
    }

    @Override
    public void bindView(View view, int position) {
        SchoolStudent player = getItem(position);
        // Looked up once per bind and shared by all four fallbacks.
        String txtNoData = context.getResources().getString(R.string.no_data);
        
        TextView txtStudentName = findCachedView(view, R.id.txt_team_overall_student_name);
        txtStudentName.setText(!TextUtils.isEmpty(player.getPlayerName()) ? player.getPlayerName() : txtNoData);
        
        TextView txtMaxSpeed = findCachedView(view, R.id.txt_team_overall_max_speed);
        txtMaxSpeed.setText(!TextUtils.isEmpty(player.getMaxSpeed()) ? player.getMaxSpeed() : txtNoData);
        
        TextView txtTotalDistance = findCachedView(view, R.id.txt_team_overall_total_distance);
        txtTotalDistance.setText(!TextUtils.isEmpty(player.getTotalDistance()) ? player.getTotalDistance() : txtNoData);
        
        TextView txtPlayTime = findCachedView(view, R.id.txt_team_overall_play_time);
        // A play time of 0 also shows no_data, so a real zero cannot be told from a missing value.
        // Any other value shows as its decimal text.
        txtPlayTime.setText(0 != player.getPlayTime() ? String.valueOf(player.getPlayTime()) : txtNoData);
    }

}
