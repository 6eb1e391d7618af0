/*
 * Shows a compact live card per student. The chip detail at the student's chip index decides
 * between the bound layout, with heart rate, and the unbound layout, with the name and a no_data
 * number. updateHeartRateView then colours the wave view and picks the heart-rate background from
 * the detail's trend. A null detail is the unbound case throughout: the temperature shows no_data
 * and the wave is transparent.
 */
package com.obderia.ttxycoach.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obderia.ttxycoach.R;
import com.obderia.ttxycoach.custom.WaveLoadingView;
import com.obderia.ttxycoach.model.SchoolStudent;
import com.obderia.ttxycoach.model.StudentChipDetail;

import java.util.List;

public class TeamStudentBriefAdapter extends BaseListAdapter<SchoolStudent> {

    private Context context;

    public TeamStudentBriefAdapter(Context context, List<SchoolStudent> list) {
        super(context, list);
        this.context = context;
    }

    @Override
    public int getLayoutId() {
        return R.layout.team_student_brief_listitem;
    }

    @Override
    public void bindView(View view, int position) {
        SchoolStudent player = getItem(position);

        TextView txtHeartRate = findCachedView(view, R.id.tv_heart_rate);

        TextView txtTemperature = findCachedView(view, R.id.txt_body_temperature);

        LinearLayout chipBindedLayout = findCachedView(view, R.id.chip_bind_layout);

        TextView txtUnbindNumber = findCachedView(view, R.id.txt_unbind_number);
        TextView txtUnbindName = findCachedView(view, R.id.txt_unbind_name);
        LinearLayout chipUnbindLayout = findCachedView(view, R.id.chip_unbind_layout);

        // Every view below depends on this detail, and null means there is no chip data for the
        // student at that index.
        StudentChipDetail detail = player.getChipDetail(player.getChipInfoIndex());
        txtTemperature.setText(detail != null ? detail.getTemperature() : context.getResources().getString(R.string.no_data));

        // Both layouts get a visibility on every bind, so a reused row always shows only one of
        // them.
        if(detail == null) {
            chipUnbindLayout.setVisibility(View.VISIBLE);
            chipBindedLayout.setVisibility(View.GONE);
            txtUnbindName.setText(player.getPlayerName());
            txtUnbindNumber.setText(context.getResources().getString(R.string.no_data));
        }
        else {
            // The heart rate text is written only when a detail exists. In the other case its
            // layout is hidden.
            txtHeartRate.setText(detail != null ? detail.getHeartRate() : context.getResources().getString(R.string.no_data));
            chipUnbindLayout.setVisibility(View.GONE);
            chipBindedLayout.setVisibility(View.VISIBLE);
        }
        
        updateHeartRateView(view, detail);
    }

    private void updateHeartRateView(View view, StudentChipDetail detail) {
        ImageView imgHeartRateBg = findCachedView(view, R.id.img_heart_rate_bg);

        WaveLoadingView waveLoadingView = findCachedView(view, R.id.heart_rate_wave);

        // Down and up trends each get their own wave colour and image. Any other trend, or no
        // detail, uses the no-data image, with the normal wave colour when a detail exists and a
        // transparent wave when it does not.
        if (detail != null && detail.getHeartRateTrend() == SchoolStudent.TREND_DOWN) {
            waveLoadingView.setWaveColor(context.getResources().getColor(R.color.waterwave_down));
            imgHeartRateBg.setImageResource(R.drawable.heartratedown_brief);
        } else if (detail != null && detail.getHeartRateTrend() == SchoolStudent.TREND_UP) {
            waveLoadingView.setWaveColor(context.getResources().getColor(R.color.waterwave_up));
            imgHeartRateBg.setImageResource(R.drawable.heartrateup_brief);
        } else {
            waveLoadingView.setWaveColor(context.getResources().getColor(null != detail ? R.color.waterwave_normal : android.R.color.transparent));
            imgHeartRateBg.setImageResource(R.drawable.heartratenodata_brief);
        }
    }
}
