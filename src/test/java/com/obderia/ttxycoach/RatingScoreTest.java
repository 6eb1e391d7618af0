/*
 * Builds RatingScore from a Player carrying an average score, sets the bar, lets its shown score
 * count up over a second of main-looper time, and checks that an upward fling finishes the screen
 * with the bar's rating as its OK result.
 */
package com.obderia.ttxycoach;

import static com.obderia.ttxycoach.ScoreScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.RatingBar;

import com.obderia.ttxycoach.pojo.Player;
import com.obderia.ttxycoach.pojo.PlayerScore;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A17: RatingScore counts up to the rating and hands it back on an upward fling. */
@RunWith(RobolectricTestRunner.class)
public class RatingScoreTest {


    @Test
    public void upwardFlingReturnsTheRating() {
        PlayerScore score = new PlayerScore();
        score.setAvgScore(7.6f);
        Player player = new Player();
        player.setName("王小明");
        player.setPlayerScore(score);
        RatingScore activity = Robolectric.buildActivity(RatingScore.class, new Intent().putExtra("player", player))
                .setup().get();
        assertEquals("王小明", text(activity, R.id.play_name));
        assertEquals("7.6", text(activity, R.id.score));

        ((RatingBar) activity.findViewById(R.id.rating_bar)).setRating(4f);
        // The sub score counts up on the main looper; one second of looper time lets it reach 4.0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("4.0", text(activity, R.id.sub_score));

        // y falls from 800 to 500 with y velocity -2000 while x barely moves, which makes the
        // fling upward.
        activity.onFling(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200, 800, 0),
                MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 210, 500, 0), 0, -2000);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The "score" extra holds the bar's star value, 4, as it was set.
        assertEquals(4f, shadowOf(activity).getResultIntent().getFloatExtra("score", 0), 0f);
        assertTrue(activity.isFinishing());
    }
}
