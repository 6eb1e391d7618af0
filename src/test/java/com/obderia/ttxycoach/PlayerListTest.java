/*
 * Robolectric tests of PlayerList for merchant 1. setUp builds the activity and waits for its
 * three players before each test. Helpers from ScoreScreens count rows, read row text, tap views
 * and find the open popup. The tests drive the sort popup, the SearchView query, the filter popup
 * and row clicks. One test adds a player to the ApiServer before sorting, so the fetch that
 * follows includes it.
 */
package com.obderia.ttxycoach;

import static com.obderia.ttxycoach.ScoreScreens.popup;
import static com.obderia.ttxycoach.ScoreScreens.rowText;
import static com.obderia.ttxycoach.ScoreScreens.rows;
import static com.obderia.ttxycoach.ScoreScreens.tap;
import static com.obderia.ttxycoach.ScoreScreens.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonParser;
import com.obderia.ttxycoach.pojo.Player;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.ApiServer;

/** A14: PlayerList sorts, searches, filters and opens a player. */
@RunWith(RobolectricTestRunner.class)
public class PlayerListTest {
    private PlayerList activity;
    private ListView list;
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.get();
        MyApplication.merchantId = 1;
        activity = Robolectric.buildActivity(PlayerList.class).setup().get();
        list = (ListView) activity.findViewById(R.id.list_team);
        StandIn.idleUntil(() -> rows(list) == 3);
    }


    @Test
    public void playersSortSearchAndOpen() {
        assertEquals("李小红", rowText(list, 0, R.id.player_name));
        assertEquals("8.2", rowText(list, 0, R.id.score));
        // 王小明: 4 contests, 5 goals
        assertEquals("4", rowText(list, 1, R.id.join_num));
        assertEquals("5", rowText(list, 1, R.id.goal_num));
        // 张强 has no position
        assertEquals(View.INVISIBLE, list.getAdapter().getView(2, null, list).findViewById(R.id.position).getVisibility());

        tap(activity, R.id.layout_sort);
        // Sorting by goals moves the five-goal player to the top and the former first row to
        // second.
        tap(popup().findViewById(R.id.sort_goal));
        StandIn.idleUntil(() -> rowText(list, 0, R.id.player_name).equals("王小明"));
        assertEquals("李小红", rowText(list, 1, R.id.player_name));

        ((SearchView) activity.findViewById(R.id.search)).setQuery("小", false);
        StandIn.idleUntil(() -> rows(list) == 2);

        shadowOf(list).performItemClick(0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerHome.class.getName(), next.getComponent().getClassName());
        // The started intent carries the clicked Player as the serializable player extra.
        assertEquals("王小明", ((Player) next.getSerializableExtra("player")).getName());
    }

    @Test
    public void onlyTheLastTypedQueryFillsTheList() {
        SearchView search = (SearchView) activity.findViewById(R.id.search);
        // Two queries in quick succession: the wait needs exactly the second query's single row,
        // so a late reply to the first query must not overwrite it.
        search.setQuery("小", false);
        search.setQuery("王", false);
        StandIn.idleUntil(() -> rows(list) == 1 && rowText(list, 0, R.id.player_name).equals("王小明"));
    }

    @Test
    public void aRecycledRowShowsNoOtherPlayersScoreGradeOrAge() {
        // Player 104 has nine goals but no score, grade or birth fields, so sorting by goals puts
        // it first.
        server.table("players").add(new JsonParser().parse(
                "{\"playerId\":104,\"name\":\"马超然\",\"merchantId\":1,\"sex\":0,\"goalNum\":9}"));
        tap(activity, R.id.layout_sort);
        tap(popup().findViewById(R.id.sort_goal));
        StandIn.idleUntil(() -> rows(list) == 4 && rowText(list, 0, R.id.player_name).equals("马超然"));
        // A fresh view for row 1 shows 7.6. When that view is reused for row 0, it must clear the
        // score, grade and age, since the new player has none of them.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("7.6", text(row, R.id.score));
        list.getAdapter().getView(0, row, list);
        assertEquals("", text(row, R.id.score));
        assertEquals("", text(row, R.id.player_grade));
        assertEquals("", text(row, R.id.player_age));
    }

    @Test
    public void sexAgeAndPositionFiltersCombine() {
        // This is the player's age in whole 365-day years, counted from the stored birth time. It
        // is used as the lower age bound.
        long age = (System.currentTimeMillis() - 1457539200000L) / 31536000000L; // 王小明's
        tap(activity, R.id.layout_filter);
        View filter = popup();
        // The first sex option, combined with the minimum age, leaves two rows in the list.
        tap(((ViewGroup) filter.findViewById(R.id.sex_layout)).getChildAt(0));
        ((EditText) filter.findViewById(R.id.from_age)).setText(String.valueOf(age));
        tap(filter.findViewById(R.id.btn_confirm_filter));
        // the boys of that age or older: 王小明 and 张强
        StandIn.idleUntil(() -> rows(list) == 2 && rowText(list, 1, R.id.player_name).equals("张强"));

        tap(activity, R.id.layout_filter);
        // the reopened filter shows the age it applies
        assertEquals(String.valueOf(age), ((EditText) popup().findViewById(R.id.from_age)).getText().toString());
        // The first position option is added to the sex and age filters still applied, which
        // narrows the list to one row.
        tap(((ViewGroup) popup().findViewById(R.id.position_layout)).getChildAt(0));
        tap(popup().findViewById(R.id.btn_confirm_filter));
        StandIn.idleUntil(() -> rows(list) == 1);
        assertEquals("王小明", rowText(list, 0, R.id.player_name));
    }
}
