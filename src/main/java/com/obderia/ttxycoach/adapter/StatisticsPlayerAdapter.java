/*
 * Lists SchoolStudent items with a single selection. bindView shows the name, and shows a danger
 * icon when chip detail 0 has a heart-rate trend above 2. The selected row gets a green background
 * and a black name. Selection lives in selectedPosition, where -1 means none. A click on a name
 * toggles it, tells the listener only when a row becomes selected, and calls notifyDataSetChanged
 * so every row redraws.
 */
package com.obderia.ttxycoach.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obderia.ttxycoach.R;
import com.obderia.ttxycoach.model.SchoolStudent;

import java.util.List;

public class StatisticsPlayerAdapter extends BaseListAdapter<SchoolStudent> {

    /**
     * -1 means no row is selected, so no position ever matches it.
     */
    private int selectedPosition = -1;
    
    private OnPositionSelectedListener listener;
    private Context context;
    
    public interface OnPositionSelectedListener {
        void onPositionSelected(int position);
    }

    public StatisticsPlayerAdapter(Context context, List<SchoolStudent> list) {
        super(context, list);
        this.context = context;
    }

    @Override
    public int getLayoutId() {
        return R.layout.statistics_player_listitem;
    }

    public void setSelectedPosition(int selectedPos) {
        // Does not redraw, so call notifyDataSetChanged afterwards for the rows to show the new
        // selection.
        this.selectedPosition = selectedPos;
    }

    @Override
    public void bindView(View view, int position) {        
        SchoolStudent player = getItem(position);
        TextView txtStudentName = findCachedView(view, R.id.tv_student_name);
        txtStudentName.setText(player.getPlayerName());
        
        ImageView imgDanger = findCachedView(view, R.id.img_dangerous);
        if (null != player.getChipDetail(0) && player.getChipDetail(0).getHeartRateTrend() > 2) {
            imgDanger.setVisibility(View.VISIBLE);
        }
        else {
            imgDanger.setVisibility(View.GONE);
        }
        
        // The position is stored as the name's tag so the one shared click listener can tell which
        // row was clicked.
        txtStudentName.setTag(position);
        if (selectedPosition == position) {
            view.setBackgroundResource(R.color.home_green);
            txtStudentName.setTextColor(context.getResources().getColor(android.R.color.black));
        }
        else {
            view.setBackgroundResource(R.color.list_item_bg);
            txtStudentName.setTextColor(context.getResources().getColor(R.color.common_text_white_color));
        }
        txtStudentName.setOnClickListener(clickListener);
    }
    
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (Integer)v.getTag();
            // clicking the selected item again clears the selection
            if (position == selectedPosition) {
                selectedPosition = -1;
            }
            else {
                selectedPosition = position;
                // Clearing a selection redraws the rows but does not call the listener.
                listener.onPositionSelected(selectedPosition);
            }
            
            notifyDataSetChanged();
        }
    };
    
    public void setOnPositionSelectedListener(OnPositionSelectedListener listener) {
        this.listener = listener;
    }
}
