/*
 * Checks the paged score history and what a record opens. ScoreInfoActivity's list shows ten rows
 * from the server, and a scroll to its end loads the last two with a "loading finished" toast. A
 * further scroll adds nothing and shows no toast. The intent of a clicked row builds RatingResult
 * twice: once with the ranked players, once with score/list failing so that the error toast shows.
 * scrollToEnd reproduces the scroll that the list reacts to.
 */
package com.obderia.ttxycoach;

import static com.obderia.ttxycoach.ScoreScreens.rowText;
import static com.obderia.ttxycoach.ScoreScreens.rows;
import static com.obderia.ttxycoach.ScoreScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.AbsListView;
import android.widget.ListView;

import com.obderia.ttxycoach.custom.CustomerListView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.ApiServer;

/** A18: the paged score history up to its last page, and a record's ranked result (score/list). */
@RunWith(RobolectricTestRunner.class)
public class ScoreInfoTest {
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.get();
        // Set after get() and before the activity is built, since the list request is made for
        // this merchant.
        MyApplication.merchantId = 1;
    }


    @Test
    public void pagesToTheLastAndOpensARecord() {
        ScoreInfoActivity activity = Robolectric.buildActivity(ScoreInfoActivity.class).setup().get();
        CustomerListView list = (CustomerListView) activity.findViewById(R.id.list_score);
        // The first page holds ten rows, counted without the footer.
        StandIn.idleUntil(() -> rows(list) == 10);
        assertEquals("二年级女队", rowText(list, 0, R.id.team_name));
        assertEquals("2025-03-06", rowText(list, 0, R.id.score_date));
        assertEquals("往返运球", rowText(list, 0, R.id.item_name));

        scrollToEnd(list);
        // 12 is the ten rows of the first page plus the two rows of the last page.
        StandIn.idleUntil(() -> rows(list) == 12);
        assertEquals("数据加载完毕", ShadowToast.getTextOfLatestToast());
        // Clearing the toast lets the next check show that no new toast came.
        ShadowToast.reset();
        scrollToEnd(list);
        // With the last page in, another scroll neither adds rows nor shows the toast again.
        ScoreScreens.settle();
        assertEquals(12, rows(list));
        assertEquals(null, ShadowToast.getTextOfLatestToast());

        shadowOf(list).performItemClick(1);
        Intent result = shadowOf(activity).getNextStartedActivity();
        // The started intent carries the clicked record's score_id.
        assertEquals("20250306001", result.getStringExtra("score_id"));
        RatingResult ranked = Robolectric.buildActivity(RatingResult.class, result).setup().get();
        ListView scores = (ListView) ranked.findViewById(R.id.list_result);
        // RatingResult fetches score/list for that id; both players arrive, the higher score
        // first.
        StandIn.idleUntil(() -> rows(scores) == 2);
        assertEquals("张强", rowText(scores, 0, R.id.player_name));
        assertEquals("王小明", rowText(scores, 1, R.id.player_name));

        // score/list fails with an error status: the screen says so
        server.route(ApiServer.APP + "score/list", request -> new ApiServer.Reply(500, "text/plain", new byte[0]));
        // A second RatingResult with the same intent makes the same request, which now fails and
        // shows the error toast.
        Robolectric.buildActivity(RatingResult.class, result).setup();
        StandIn.idleUntil(() -> "获取学员成绩失败".equals(ShadowToast.getTextOfLatestToast()));

        tap(activity, R.id.toolbar_left_btn);
        // The toolbar's left button finishes the history screen.
        assertEquals(true, activity.isFinishing());
    }

    private static void scrollToEnd(CustomerListView list) {
        // rows() leaves out the footer, so this selects the last data row.
        list.setSelection(rows(list) - 1); // the footer is not selectable
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // a frame lays it out
        // Called directly as if the user's scroll had stopped, after the frame above has laid out
        // the selected row.
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }
}
