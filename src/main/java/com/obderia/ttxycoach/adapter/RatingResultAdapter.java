/*
 * Shows a ranked list of PlayerScore rows. Each row gets a 1-based rank number, its own colour for
 * the first three ranks, the player name, and a star bar set from the item score. The rank comes
 * only from the list position, so the order of scores is the ranking, and nothing here sorts it.
 * setScores swaps the list without telling the view.
 */
package com.obderia.ttxycoach.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obderia.ttxycoach.R;
import com.obderia.ttxycoach.pojo.PlayerScore;

import java.util.List;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

public class RatingResultAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<PlayerScore> scores;

    public RatingResultAdapter(Context context, List<PlayerScore> scores) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.scores = scores;
    }

    public void setScores(List<PlayerScore> scores) {
        this.scores = scores;
    }

    @Override
    public int getCount() {
        if (scores != null){
            return scores.size();
        }

        return 0;
    }

    @Override
    public Object getItem(int position) {
        return scores.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are the positions, which are also the ranks shown.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated with no parent, so the root's layout params from item_rating_result are
            // ignored.
            convertView = inflater.inflate(R.layout.item_rating_result, null);
        }
        PlayerScore playerScore = scores.get(position);
        TextView orderNumText = (TextView) convertView.findViewById(R.id.order_num);
        // Rank is position plus one, so position 0 shows 1.
        orderNumText.setText(""+(position+1));
        // Positions 0 to 2 get their own colour; later rows, recycled ones too, the plain text colour.
        if (position == 0)
            orderNumText.setTextColor(Color.parseColor("#FF8368"));
        else if (position == 1)
            orderNumText.setTextColor(Color.parseColor("#FFA624"));
        else if (position == 2)
            orderNumText.setTextColor(Color.parseColor("#1EBBA8"));
        else
            orderNumText.setTextColor(context.getResources().getColor(R.color.black_text));

        ((TextView) convertView.findViewById(R.id.player_name)).setText(playerScore.getPlayerName());
        // The float multiply keeps the half point, so an item score of 7 puts the bar at 3.5.
        MaterialRatingBar rating = (MaterialRatingBar) convertView.findViewById(R.id.rating_bar);
        // item score is on a 10-point scale, the bar shows half of it
        rating.setRating(playerScore.getItemScore().intValue()*1.f/2.f);
        return convertView;
    }
}
