/*
 * Fills one item_team row per Team with the team name, coach name, player count, contest count and
 * a group icon. Every view shown is written on each call, so a reused row keeps nothing from an
 * earlier team. setTeams swaps the list without telling the view.
 */
package com.obderia.ttxycoach.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obderia.ttxycoach.R;
import com.obderia.ttxycoach.pojo.Team;

import java.util.List;

public class TeamAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<Team> teams;

    public TeamAdapter(Context context, List<Team> teams) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.teams = teams;
    }

    public void setTeams(List<Team> teams) {
        this.teams = teams;
    }

    @Override
    public int getCount() {
        if (teams != null){
            return teams.size();
        }

        return 0;
    }

    @Override
    public Object getItem(int position) {
        return teams.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are the positions, not anything taken from the Team.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated with no parent, so the root's layout params from item_team are ignored.
            convertView = inflater.inflate(R.layout.item_team, null);
        }
        Team team = teams.get(position);
        ((TextView) convertView.findViewById(R.id.team_name)).setText(team.getName());
        TextView coach_name = (TextView) convertView.findViewById(R.id.coach_name);
        // A team without a coach shows no coach name, also in a recycled row.
        if (team.getCoach() != null){
            coach_name.setText(team.getCoach().getName());
        } else {
            coach_name.setText("");
        }
        ((TextView) convertView.findViewById(R.id.team_number)).setText("" + team.getPlayerCount());
        TextView contest_number = (TextView) convertView.findViewById(R.id.contest_number);
        // A null contest count shows 0 rather than an empty text.
        contest_number.setText(team.getContestCount() == null?"0":team.getContestCount().toString());
        ImageView team_group = (ImageView) convertView.findViewById(R.id.team_sex);
        // Only a group equal to this exact label gets women_icon. Every other value gets man_icon,
        // and both branches reset a reused row's icon.
        if (team.getGroup().equals("女组")){
            team_group.setImageResource(R.mipmap.women_icon);
        }else{
            team_group.setImageResource(R.mipmap.man_icon);
        }
        return convertView;
    }
}
