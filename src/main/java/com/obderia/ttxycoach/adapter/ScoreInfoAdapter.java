/*
 * Lists ScoreInfo records, one item_score_info row each, with the team name, a date taken from the
 * start of the score id, the score count, the class name and the item name. All five texts are
 * written on every call, so a reused row carries nothing over. setInfos swaps the list without
 * telling the view.
 */
package com.obderia.ttxycoach.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obderia.ttxycoach.R;
import com.obderia.ttxycoach.pojo.ScoreInfo;

import java.util.List;

public class ScoreInfoAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<ScoreInfo> infos;

    public ScoreInfoAdapter(Context context, List<ScoreInfo> infos) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.infos = infos;
    }

    public void setInfos(List<ScoreInfo> infos) {
        this.infos = infos;
    }

    @Override
    public int getCount() {
        if (infos != null){
            return infos.size();
        }

        return 0;
    }

    @Override
    public Object getItem(int position) {
        return infos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are the positions, not the score ids.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_score_info, null);
        }
        ScoreInfo scoreInfo = infos.get(position);
        ((TextView) convertView.findViewById(R.id.team_name)).setText(scoreInfo.getTeamName());
        TextView scoreIdText = (TextView) convertView.findViewById(R.id.score_date);
        // score id starts with a yyyyMMdd date
        String scoreId = scoreInfo.getScoreId().toString();
        // Characters 0 to 3, 4 to 5 and 6 to 7 are split out with dashes, so an id beginning
        // 12345678 shows 1234-56-78. Anything after the eighth character is dropped.
        scoreIdText.setText(scoreId.substring(0,4)+"-"+scoreId.substring(4,6)+"-"+scoreId.substring(6,8));
        ((TextView) convertView.findViewById(R.id.score_count)).setText("" + scoreInfo.getScoreCount());
        ((TextView) convertView.findViewById(R.id.class_name)).setText(scoreInfo.getClassName());
        ((TextView) convertView.findViewById(R.id.item_name)).setText(scoreInfo.getItemName());
        return convertView;
    }
}
