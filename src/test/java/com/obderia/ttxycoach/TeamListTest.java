/*
 * Checks TeamList against the server's teams: the default order by score, the sort popup, the
 * coach filter, search, and opening a team's players. ScoreScreens helpers tap views and read row
 * texts. setUp waits for the two starting rows, so every test begins from loaded data.
 */
package com.obderia.ttxycoach;

import static com.obderia.ttxycoach.ScoreScreens.popup;
import static com.obderia.ttxycoach.ScoreScreens.rowText;
import static com.obderia.ttxycoach.ScoreScreens.rows;
import static com.obderia.ttxycoach.ScoreScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonParser;

import com.obderia.ttxycoach.custom.MultiLineChooseLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.ApiServer;

/** A13: TeamList searches, filters by coach, sorts and opens a team's players. */
@RunWith(RobolectricTestRunner.class)
public class TeamListTest {
    private TeamList activity;
    private ListView list;
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.get();
        MyApplication.merchantId = 1;
        activity = Robolectric.buildActivity(TeamList.class).setup().get();
        list = (ListView) activity.findViewById(R.id.list_team);
        // The first page of teams arrives asynchronously after setup, so the row count is polled.
        StandIn.idleUntil(() -> rows(list) == 2);
    }


    @Test
    public void teamsSortFilterSearchAndOpen() {
        // by score: the girls' 8.2 before the boys' mean of 7.6 and 6.8
        assertEquals("二年级女队", rowText(list, 0, R.id.team_name));
        assertEquals("陈教练", rowText(list, 0, R.id.coach_name));

        tap(activity, R.id.layout_sort);
        tap(popup().findViewById(R.id.sort_team));
        // After choosing the sort by team size, the first row becomes the team whose team_number
        // reads 2, and the sort label changes to match.
        StandIn.idleUntil(() -> rowText(list, 0, R.id.team_name).equals("一年级男队"));
        assertEquals("2", rowText(list, 0, R.id.team_number));
        assertEquals("球队人数排序", ScoreScreens.text(activity, R.id.sort_desc));

        // the coaches arrive beside the first page: reopen the filter until they are listed
        StandIn.idleUntil(() -> {
            tap(activity, R.id.layout_filter);
            if (((MultiLineChooseLayout) popup().findViewById(R.id.coach_layout)).getChildCount() == 2) {
                return true;
            }
            // Each tap opens a new popup and popup() returns the latest one, so an empty popup is
            // dismissed before the next try.
            ScoreScreens.popupWindow().dismiss();
            return false;
        });
        MultiLineChooseLayout coaches = (MultiLineChooseLayout) popup().findViewById(R.id.coach_layout);
        // Picking the second coach and confirming leaves only that coach's single team.
        tap(coaches.getChildAt(1));
        tap(popup().findViewById(R.id.btn_confirm_filter));
        StandIn.idleUntil(() -> rows(list) == 1);
        assertEquals("二年级女队", rowText(list, 0, R.id.team_name));

        ((SearchView) activity.findViewById(R.id.search)).setQuery("男", false);
        // The coach filter still applies while searching, so a query that matches none of the
        // filtered rows shows the no_result view.
        StandIn.idleUntil(() -> activity.findViewById(R.id.no_result).isShown());
        ((SearchView) activity.findViewById(R.id.search)).setQuery("女", false);
        StandIn.idleUntil(() -> rows(list) == 1);

        shadowOf(list).performItemClick(0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerList.class.getName(), next.getComponent().getClassName());
        // team_id 2 belongs to the one row the filter and search left.
        assertEquals(2, next.getIntExtra("team_id", 0));
    }

    @Test
    public void onlyTheLastTypedQueryFillsTheListAndACoachlessTeamShowsNoCoach() {
        // Adds a fourth team that has no coach field and an empty teamPlayer array, before any
        // search runs.
        server.table("teams").add(new JsonParser().parse("{\"teamId\":4,\"name\":\"三年级混合队\","
                + "\"merchantId\":1,\"group\":\"混合组\",\"contestCount\":0,\"teamPlayer\":[]}"));
        SearchView search = (SearchView) activity.findViewById(R.id.search);
        search.setQuery("男", false);
        // Two queries are typed back to back. The wait needs three rows with the new team last, so
        // a late answer for the first query must not overwrite the second's.
        search.setQuery("年级", false);
        StandIn.idleUntil(() -> rows(list) == 3 && rowText(list, 2, R.id.team_name).equals("三年级混合队"));

        View row = list.getAdapter().getView(0, null, list);
        // Row 0's view is rebound to row 2, so the coach name shown for row 0 must be cleared
        // rather than left over.
        list.getAdapter().getView(2, row, list);
        assertEquals("", ScoreScreens.text(row, R.id.coach_name));
    }
}
