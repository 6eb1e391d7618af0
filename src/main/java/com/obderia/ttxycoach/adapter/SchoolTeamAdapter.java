/*
 * Binds SchoolTeam items into school_team_listitem rows through the inherited getItem and
 * findCachedView. Each row shows the team's logo bitmap, or the default logo, and the team name.
 */
package com.obderia.ttxycoach.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obderia.ttxycoach.R;
import com.obderia.ttxycoach.model.SchoolTeam;

import java.util.List;

public class SchoolTeamAdapter extends BaseListAdapter<SchoolTeam>{

	public SchoolTeamAdapter(Context context, List<SchoolTeam> list) {
		super(context, list);
	}

	@Override
	public int getLayoutId() {
		return R.layout.school_team_listitem;
	}

	@Override
	public void bindView(View view, int position) {
		SchoolTeam team = getItem(position);
		ImageView logoImageView = findCachedView(view, R.id.grade_team_logo);
		// A team without a logo shows the default logo, also in a recycled row.
		if (team.getTeamLogo() != null) {
			logoImageView.setImageBitmap(team.getTeamLogo());
		} else {
			logoImageView.setImageResource(R.mipmap.logo_default);
		}

		( (TextView) findCachedView(view, R.id.grade_team_name) ).setText(team.getName());
	}

}
