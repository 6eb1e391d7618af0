/*
 * Opens the account screen and clicks each row, checking which activity it starts; exit must also
 * clear the saved login and finish the screen. assertOpens clicks, idles the main looper and reads
 * the next started Intent, so each row's Intent is taken before the next click.
 */
package com.obderia.ttxycoach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A4: AccountInfo's rows open their screens; exit_account forgets the saved account and opens Login. */
@RunWith(RobolectricTestRunner.class)
public class AccountInfoTest {

    private static void assertOpens(Activity activity, int row, Class<?> screen) {
        activity.findViewById(row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Compares class names, so the row must start an explicit Intent for that screen.
        assertEquals(screen.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rowsOpenTheirScreensAndExitForgetsTheAccount() {
        AccountInfo activity = Robolectric.buildActivity(AccountInfo.class).setup().get();
        assertOpens(activity, R.id.about_us_layout, AboutUs.class);
        assertOpens(activity, R.id.player_database_layout, PlayerList.class);
        assertOpens(activity, R.id.player_score_layout, ScoreInfoActivity.class);
        // The score row is followed by the push_down_in enter transition.
        assertEquals(R.anim.push_down_in, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
        assertOpens(activity, R.id.player_train_score_layout, SelectGrade.class);
        assertOpens(activity, R.id.team, TeamList.class);

        // the account Login saved at sign-in
        SharedPreferences prefs = activity.getSharedPreferences("prefer_ttxy", Context.MODE_PRIVATE);
        // commit() writes synchronously, so the values are stored before exit runs.
        prefs.edit().putString("prefer_name", "coach01").putString("prefer_password", "pass01").commit();
        assertOpens(activity, R.id.exit_account, Login.class);
        // Exit stores empty strings instead of removing the keys. The null default therefore never
        // comes back.
        assertEquals("", prefs.getString("prefer_name", null));
        assertEquals("", prefs.getString("prefer_password", null));
        assertTrue(activity.isFinishing());
    }
}
