/*
 * Drives the half-star rating screen from team choice to saved, ranked and shared result, against
 * the ApiServer that StandIn hands out. setUp first fills the static MyApplication fields that the
 * screens read, then clicks a team in TeamList and builds PlayerRating from the intent TeamList
 * started. The tests rate players, move between them with taps on the strip or a fling, and save.
 * Each saved record is read back as the last row of the server's "scores" table. The intent the
 * save starts is fed into RatingResult, whose ranked rows, finish button and share chooser are
 * then checked.
 */
package com.obderia.ttxycoach;

import static com.obderia.ttxycoach.ScoreScreens.rowText;
import static com.obderia.ttxycoach.ScoreScreens.rows;
import static com.obderia.ttxycoach.ScoreScreens.tap;
import static com.obderia.ttxycoach.ScoreScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.ApiServer;

/** A16: a team rated in half stars, saved, ranked in RatingResult; A23: its share. */
@RunWith(RobolectricTestRunner.class)
public class PlayerRatingTest {
    private ApiServer server;
    private PlayerRating activity;

    @Before
    public void setUp() throws Exception {
        // get() resets the store and the tap debouncer, so every test starts from the same seeded
        // teams and players.
        server = StandIn.get();
        MyApplication.merchantId = 1;
        MyApplication.managerId = 11;
        MyApplication.grade = 1;
        MyApplication.gradeName = "一级";
        MyApplication.itemId = 2;
        MyApplication.itemName = "往返运球";
        // 一年级男队 (王小明, 张强) as TeamList hands it on when opened for an item
        TeamList teams = Robolectric.buildActivity(TeamList.class, new Intent().putExtra("item_id", 2)).setup().get();
        ListView list = (ListView) teams.findViewById(R.id.list_team);
        // The team list fills from the server off the main looper, so a click made before both
        // rows arrive would find no row to click.
        StandIn.idleUntil(() -> rows(list) == 2);
        shadowOf(list).performItemClick(1);
        // Building PlayerRating from the started intent gives it exactly the extras TeamList put
        // in.
        activity = Robolectric.buildActivity(PlayerRating.class, shadowOf(teams).getNextStartedActivity()).setup().get();
        // the level texts of score/conf; the bar calls its listener only on a change, so each try
        // clears it first
        StandIn.idleUntil(() -> {
            rate(0f);
            rate(0.5f);
            return text(activity, R.id.item_desc).equals("≤27.5 (秒)");
        });
    }


    @Test
    public void ratedTeamIsSavedRankedAndShared() {
        assertEquals("王小明", text(activity, R.id.player_name));
        // 3.5 stars are 7 half stars, so this player is saved with itemScore 7; 4.5 stars below
        // become 9.
        rate(3.5f);
        assertEquals("≤18.5 (秒)", text(activity, R.id.item_desc));
        // Picking another head keeps the rating just given, and picking position 0 again brings
        // back its 3.5 stars.
        pick(1);
        assertEquals("张强", text(activity, R.id.player_name));
        rate(4.5f);
        pick(0);
        assertEquals(3.5f, ((RatingBar) activity.findViewById(R.id.rating_bar)).getRating(), 0f);
        // Both players now hold a rating, so the count is 2.
        assertEquals("2", text(activity, R.id.scored_count));

        tap(activity, R.id.save);
        // The save is answered off the main looper, so the test waits for the success toast before
        // it reads the store.
        StandIn.idleUntil(() -> "评分提交成功".equals(ShadowToast.getTextOfLatestToast()));
        Intent result = shadowOf(activity).getNextStartedActivity();
        JsonObject record = lastRecord();
        // The ranked screen is tied to this save through the record's scoreId.
        assertEquals(record.get("scoreId").getAsString(), result.getStringExtra("score_id"));
        assertEquals(2, record.get("itemId").getAsInt());
        // Scores go out as half-star counts: 3.5 stars give 7 and 4.5 stars give 9, each under its
        // player's id.
        assertEquals("[{\"playerId\":101,\"itemScore\":7},{\"playerId\":103,\"itemScore\":9}]",
                record.get("playerScores").toString());

        RatingResult ranked = Robolectric.buildActivity(RatingResult.class, result).setup().get();
        ListView list = (ListView) ranked.findViewById(R.id.list_result);
        // The ranking is highest first: the player with 9 gets order 1, ahead of the player with
        // 7.
        assertEquals("张强", rowText(list, 0, R.id.player_name));
        assertEquals("1", rowText(list, 0, R.id.order_num));
        assertEquals("王小明", rowText(list, 1, R.id.player_name));
        assertEquals(View.GONE, ranked.findViewById(R.id.loading_progressBar).getVisibility());

        tap(ranked, R.id.finish);
        Intent history = shadowOf(ranked).getNextStartedActivity();
        assertEquals(ScoreInfoActivity.class.getName(), history.getComponent().getClassName());
        // The history screen is opened with from_page naming this result screen.
        assertEquals("rating_result", history.getStringExtra("from_page"));

        tap(ranked, R.id.share);
        Intent chooser = shadowOf(ranked).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared link is built from the merchant and manager ids set in setUp plus the saved
        // record's scoreId.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(
                "score-result?merchant_id=1&manager_id=11&scoreId=" + record.get("scoreId").getAsString()));
    }

    @Test
    public void halfStarsAreScoresOfZeroToTen() {
        // 5 stars are 10 half stars, the top level.
        rate(5f);
        assertEquals("≤14.0 (秒)", text(activity, R.id.item_desc)); // level ten
        pick(1);
        rate(0.5f);
        // Moving to 0 after 0.5 makes the bar report a change, and a rating of 0 takes the player
        // out of the scored ones.
        rate(0f); // no stars: not rated
        assertEquals("", text(activity, R.id.item_desc));

        tap(activity, R.id.save);
        // With one of the two players unrated, saving first asks for confirmation and counts the
        // unrated players in its message.
        assertEquals("1名球员未录入\n是否结束记录", text(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content), R.id.dialog_content));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        StandIn.idleUntil(() -> "评分提交成功".equals(ShadowToast.getTextOfLatestToast()));
        // Only the rated player is sent, with 10; the unrated one is left out of playerScores.
        assertEquals("[{\"playerId\":101,\"itemScore\":10}]", lastRecord().get("playerScores").toString());
    }

    @Test
    public void aFlingShowsThePlayerItRatesAndARefusedSaveKeepsTheScores() {
        // The pointer moves from x 500 to 350 with x velocity -2000, a leftward fling that goes to
        // the next player just as pick(1) does.
        activity.onFling(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 500, 100, 0),
                MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 350, 100, 0), -2000, 0);
        assertEquals("张强", text(activity, R.id.player_name));
        rate(4.5f);

        // From here every add/scores request is answered with status 500 and an empty body.
        server.route(ApiServer.APP + "add/scores", request -> new ApiServer.Reply(500, "text/plain", new byte[0]));
        tap(activity, R.id.save);
        StandIn.idleUntil(() -> "评分提交失败".equals(ShadowToast.getTextOfLatestToast()));
        // A refused save leaves the screen open and starts no result screen, so the ratings
        // already entered stay on it.
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * The bar calls its listener only when the value changes, so setting the value it already
     * holds has no effect.
     */
    private void rate(float stars) {
        ((RatingBar) activity.findViewById(R.id.rating_bar)).setRating(stars);
    }

    /** A tap on a head of the strip. */
    private void pick(int position) {
        RecyclerView strip = (RecyclerView) activity.findViewById(R.id.my_recycler_view);
        // The head must have a view holder; a position that is not laid out gives null here and a
        // NullPointerException.
        strip.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private JsonObject lastRecord() {
        JsonArray scores = server.table("scores");
        // Takes the row that the latest save added at the end of the table.
        return scores.get(scores.size() - 1).getAsJsonObject();
    }
}
