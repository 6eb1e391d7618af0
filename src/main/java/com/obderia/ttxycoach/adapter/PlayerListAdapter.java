/*
 * Feeds a ListView with one row per Player. getCount and getItem read the list held in players.
 * getView inflates an item_player row, or reuses one, and fills it with the name, age, match
 * counts, position badge, average score, grade label and a round head image that Glide loads. Age,
 * score and grade are cleared before they are filled, so a row reused for another player shows
 * none of the earlier player's values. setPlayers swaps the list without telling the view.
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
import com.obderia.ttxycoach.pojo.Player;
import com.obderia.ttxycoach.pojo.PlayerScore;

import java.text.DecimalFormat;
import java.util.Date;
import java.util.List;

public class PlayerListAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * May be null, and getCount then reports 0, so the list shows no rows.
     */
    private List<Player> players;

    public PlayerListAdapter(Context context, List<Player> players) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.players = players;
    }

    /**
     * Replaces only the reference and posts no change, so the caller has to call
     * notifyDataSetChanged for the list to redraw with the new players.
     */
    public void setPlayers(List<Player> players) {
        this.players = players;
    }

    @Override
    public int getCount() {
        if (players != null){
            return players.size();
        }

        return 0;
    }

    @Override
    public Object getItem(int position) {
        return players.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they do not stay with a player when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated with no parent, so the root's layout params from item_player are not
            // applied. A non-null convertView is an earlier row, reused as it is.
            convertView = inflater.inflate(R.layout.item_player, null);
        }
        // Up to two decimals with no trailing zeros, so 7.456 shows as 7.46 and 8.0 shows as 8.
        DecimalFormat df = new DecimalFormat("#.##");
        Player player = players.get(position);
        ((TextView) convertView.findViewById(R.id.player_name)).setText(player.getName());
        // A recycled row keeps its texts, so age, score and grade start empty for every player.
        ((TextView) convertView.findViewById(R.id.player_age)).setText("");
        ((TextView) convertView.findViewById(R.id.score)).setText("");
        ((TextView) convertView.findViewById(R.id.player_grade)).setText("");
        if (player.getBirthday() != null){
            // The divisor is 365 × 86,400,000 ms. Long division floors, so 9 years and 364 days
            // shows 9. A player without a birthday shows no age.
            Date birthday = player.getBirthday();
            // age in whole 365-day years
            Long age = (new Date().getTime() - birthday.getTime()) / Long.parseLong("31536000000");
            ((TextView) convertView.findViewById(R.id.player_age)).setText(Integer.parseInt(age.toString()) + "岁");
        }
        ((TextView) convertView.findViewById(R.id.join_num)).setText("" + player.getContestNum());
        ((TextView) convertView.findViewById(R.id.goal_num)).setText("" + player.getGoalNum());
        ((TextView) convertView.findViewById(R.id.assistant_num)).setText("" + player.getAssistantNum());
        TextView positionText = (TextView) convertView.findViewById(R.id.position);
        String position_text = player.getPosition() == null ? "" : player.getPosition();
        positionText.setText(position_text);
        // Made visible on every bind because a reused row may have been hidden for an earlier
        // player who had no position.
        positionText.setVisibility(View.VISIBLE);
        // A missing position counts as empty. An unmatched non-empty value stays visible and keeps
        // whatever background the view already had.
        if (position_text.equals("后卫")){
            positionText.setBackgroundResource(R.mipmap.position_guard);
        }else if (position_text.equals("前锋")){
            positionText.setBackgroundResource(R.mipmap.position_foward);
        }else if (position_text.equals("中场")){
            positionText.setBackgroundResource(R.mipmap.position_center);
        }else if (position_text.equals("门将")){
            positionText.setBackgroundResource(R.mipmap.positon_door);
        }else if (position_text.equals("")){
            positionText.setVisibility(View.INVISIBLE);
        }
        // With no score object, or a null average or class, the score and grade keep the empty
        // texts set above.
        PlayerScore playerScore = player.getPlayerScore();
        if(playerScore != null){
            if(playerScore.getAvgScore() != null){
                ((TextView) convertView.findViewById(R.id.score)).setText(df.format(playerScore.getAvgScore()));
            }
            if(playerScore.getScoreClass() != null){
                TextView playderGrade = (TextView) convertView.findViewById(R.id.player_grade);
                // Only classes 1 to 5 get a label. Any other value leaves the grade text empty.
                if(playerScore.getScoreClass().equals(1)){
                    playderGrade.setText("一级");
                }else if(playerScore.getScoreClass().equals(2)){
                    playderGrade.setText("二级");
                }else if(playerScore.getScoreClass().equals(3)){
                    playderGrade.setText("三级");
                }else if(playerScore.getScoreClass().equals(4)){
                    playderGrade.setText("四级");
                }else if(playerScore.getScoreClass().equals(5)){
                    playderGrade.setText("五级");
                }
            }
        }
        ImageView headImage = (ImageView) convertView.findViewById(R.id.player_image);
        // The URL is a fixed prefix plus getHeadImg. head_men shows while the image loads, the
        // crop makes it round, and it fades in over 1000 ms.
        Glide.with(this.context).load("http://image.example/ttxy" + player.getHeadImg())
                .bitmapTransform(new jp.wasabeef.glide.transformations.CropCircleTransformation(this.context)).placeholder(R.mipmap.head_men).crossFade(1000).into(headImage);
        return convertView;
    }
}
