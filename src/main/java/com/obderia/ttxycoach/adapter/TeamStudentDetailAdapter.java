/*
 * Fills a detailed student row with the name, gender icon and student number. Live heart rate,
 * speed and distance come from the chip detail at the student's chip index, and historic top speed
 * and total distance come from the student. Live values fall back to the no_data string when there
 * is no detail, and historic ones when their text is null or empty. updateHeartRateView sets the
 * heart-rate text, its colour, the wave colour and the background image from the trend.
 */
package com.obderia.ttxycoach.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obderia.ttxycoach.R;
import com.obderia.ttxycoach.custom.WaveLoadingView;
import com.obderia.ttxycoach.model.SchoolStudent;
import com.obderia.ttxycoach.model.StudentChipDetail;

import java.util.List;

public class TeamStudentDetailAdapter extends BaseListAdapter<SchoolStudent> {

    private Context context;

    public TeamStudentDetailAdapter(Context context, List<SchoolStudent> list) {
        super(context, list);
        this.context = context;
    }

    @Override
    public int getLayoutId() {
        return R.layout.team_student_detail_listitem;
    }

    @Override
    public void bindView(View view, int position) {
        SchoolStudent player = getItem(position);

        ImageView imgHead = findCachedView(view, R.id.img_head);

        TextView txtStudentName = findCachedView(view, R.id.tv_student_name);
        txtStudentName.setText(player.getPlayerName());

        ImageView imgGender = findCachedView(view, R.id.img_gender);
        // Only SEX_GIRL picks the girl icon, and any other sex value shows the boy icon.
        imgGender.setImageResource(SchoolStudent.SEX_GIRL == player.getSex() ? R.drawable.gender_girl : R.drawable.gender_boy);

        TextView txtStudentNumber = findCachedView(view, R.id.tv_student_number);
        txtStudentNumber.setText(player.getStuNum());

        // Null when the student has no detail at that index. Each live value below checks this and
        // falls back to no_data.
        StudentChipDetail detail = player.getChipDetail(player.getChipInfoIndex());

        updateHeartRateView(view, detail);

        TextView txtSpeed = findCachedView(view, R.id.tv_real_time_speed_value);
        txtSpeed.setText(detail != null ? detail.getSpeed() : context.getResources().getString(R.string.no_data));

        TextView txtDistance = findCachedView(view, R.id.tv_real_time_distance_value);
        txtDistance.setText(detail != null ? detail.getDistance() : context.getResources().getString(R.string.no_data));

        TextView txtMaxSpeed = findCachedView(view, R.id.tv_historic_max_speed_value);
        // TextUtils.isEmpty treats null and an empty string alike, so both show no_data.
        txtMaxSpeed.setText(!TextUtils.isEmpty(player.getMaxSpeed()) ? player.getMaxSpeed() : context.getResources().getString(R.string.no_data));

        TextView txtTotalDistance = findCachedView(view, R.id.tv_total_distance_value);
        txtTotalDistance.setText(!TextUtils.isEmpty(player.getTotalDistance()) ? player.getTotalDistance() : context.getResources().getString(R.string.no_data));
    }

    private void updateHeartRateView(View view, StudentChipDetail detail) {
        TextView txtHeartRate = findCachedView(view, R.id.tv_heart_rate);
        // Text and colour are set on every bind, so a reused row never keeps an earlier student's
        // heart rate or trend colour.
        txtHeartRate.setText(detail != null ? detail.getHeartRate() : context.getResources().getString(R.string.no_data));

        ImageView imgHeartRateBg = findCachedView(view, R.id.img_heart_rate_bg);

        WaveLoadingView waveLoadingView = findCachedView(view, R.id.heart_rate_wave);
        
        // A missing detail is treated as TREND_NORMAL, so the three branches below cover every
        // case.
        int trend = detail != null ? detail.getHeartRateTrend() : SchoolStudent.TREND_NORMAL;
        if (trend == SchoolStudent.TREND_DOWN) {
            txtHeartRate.setTextColor(context.getResources().getColor(R.color.heart_rate_text_down));
            waveLoadingView.setWaveColor(context.getResources().getColor(R.color.waterwave_down));
            imgHeartRateBg.setImageResource(R.drawable.icon_heart_rate_down);
        } else if (trend == SchoolStudent.TREND_UP) {
            txtHeartRate.setTextColor(context.getResources().getColor(R.color.heart_rate_text_up));
            waveLoadingView.setWaveColor(context.getResources().getColor(R.color.waterwave_up));
            imgHeartRateBg.setImageResource(R.drawable.icon_heart_rate_up);
        } else {
            // Normal, and any trend other than up or down, lands here. The image is the no-data
            // one even when a detail exists.
            txtHeartRate.setTextColor(context.getResources().getColor(R.color.heart_rate_text_normal));
            waveLoadingView.setWaveColor(context.getResources().getColor(R.color.waterwave_normal));
            imgHeartRateBg.setImageResource(R.drawable.icon_heart_rate_nodata);
        }
    }
}
