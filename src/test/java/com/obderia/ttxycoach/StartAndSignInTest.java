/*
 * Covers start, sign-in and home against the server from StandIn. Guide chooses by the account
 * saved in the "prefer_ttxy" preferences: with none it opens Login, and with one it signs in,
 * fills MyApplication's merchant and manager ids and opens Home. Login checks both fields locally,
 * shows the server's refusal, and on success saves the account; Home, built from Login's intent,
 * shows the merchant's details and counts. The last tests cover the password eye toggle and the
 * analytics session written on resume and pause.
 */
package com.obderia.ttxycoach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

/** A1 start, A2 sign in, A3 home: from the launcher activity against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StartAndSignInTest {

    @Before
    public void setUp() throws Exception {
        // Only the reset and the re-armed debouncer are needed here; the returned server is not
        // used.
        StandIn.get();
    }

    private static Guide startGuide() {
        // Guide's background pans for ever: frames are due 16 ms apart, so idling stops between them
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        return Robolectric.buildActivity(Guide.class).setup().get();
    }

    @Test
    public void guideWithoutSavedAccountOpensLogin() {
        Guide guide = startGuide();
        // Two seconds of looper time is enough for Guide to start its next screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(Login.class.getName(), nextStarted(guide).getComponent().getClassName());
        // Guide also finishes itself, so back does not return to it.
        assertTrue(guide.isFinishing());
    }

    @Test
    public void guideWithSavedAccountSignsInAndOpensHome() {
        // commit() writes synchronously, so Guide finds the account as soon as it starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("prefer_ttxy", Context.MODE_PRIVATE).edit()
                .putString("prefer_name", "coach02").putString("prefer_password", "pass02").commit();
        Guide guide = startGuide();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The sign-in answer arrives off the main looper, so the test waits until Home has been
        // started.
        StandIn.idleUntil(() -> shadowOf(guide).peekNextStartedActivity() != null);
        Intent home = nextStarted(guide);
        assertEquals(Home.class.getName(), home.getComponent().getClassName());
        // Sign-in stores the ids that the server returns for this account in the static fields.
        assertEquals(2, MyApplication.merchantId);
        assertEquals(21, MyApplication.managerId);
    }

    @Test
    public void loginChecksTheFieldsAndShowsTheRefusal() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        TextView result = login.findViewById(R.id.login_result_text);
        // With the password empty the password notice shows; with the account empty the account
        // notice shows.
        type(login, "coach01", "");
        assertEquals(login.getString(R.string.notice_password_input), result.getText().toString());
        type(login, "", "pass01");
        assertEquals(login.getString(R.string.notice_account_input), result.getText().toString());

        // Both fields are filled, so the request goes to the server, and its refusal text is
        // shown.
        type(login, "coach01", "wrong");
        StandIn.idleUntil(() -> result.getText().toString().equals("账号或密码错误"));
        assertEquals(View.VISIBLE, result.getVisibility());
    }

    @Test
    public void signInSavesTheAccountAndHomeShowsTheMerchant() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        type(login, "coach01", "pass01");
        // peek leaves the intent in place, so nextStarted below can still take it.
        StandIn.idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals("coach01", login.getSharedPreferences("prefer_ttxy", Context.MODE_PRIVATE)
                .getString("prefer_name", null));

        Home home = Robolectric.buildActivity(Home.class, nextStarted(login)).setup().get();
        assertEquals("阳光小学足球俱乐部", text(home, R.id.merchant_name));
        assertEquals("滨江路 18 号", text(home, R.id.merchant_address));
        // The counts come from the server's seeded data for this merchant.
        assertEquals("3", text(home, R.id.player_count));
        assertEquals("2", text(home, R.id.team_count));
        assertEquals("1", text(home, R.id.contest_count));
        assertEquals("1", text(home, R.id.live_count));
    }

    @Test
    public void eyeIconShowsAndHidesThePassword() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        View eye = login.findViewById(R.id.login_psd_eye_icon);
        TextView password = login.findViewById(R.id.login_pass_etxt);
        eye.performClick();
        // Idling between the clicks lets the second click through the debouncer, as
        // ScoreScreens.tap does.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(eye.isSelected());
        // A shown password uses HideReturns; a hidden one uses the password transformation.
        assertEquals(android.text.method.HideReturnsTransformationMethod.getInstance(), password.getTransformationMethod());
        eye.performClick();
        assertEquals(android.text.method.PasswordTransformationMethod.getInstance(), password.getTransformationMethod());
    }

    @Test
    public void aScreensResumeAndPauseRecordAnAnalyticsSession() {
        // Resume then pause makes one session, which the analytics library records in its
        // preferences.
        Robolectric.buildActivity(Login.class).setup().pause();
        android.content.SharedPreferences analytics = RuntimeEnvironment.getApplication()
                .getSharedPreferences("umeng_general_config", Context.MODE_PRIVATE);
        // The preferences are written off the main looper, so the test waits for the activity's
        // name to appear.
        StandIn.idleUntil(() -> analytics.getString("activities", "").contains(Login.class.getName()));
        assertNotNull(analytics.getString("session_id", null));
    }

    private static void type(Login login, String account, String password) {
        ((TextView) login.findViewById(R.id.login_name_etxt)).setText(account);
        ((TextView) login.findViewById(R.id.login_pass_etxt)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
        // Idling lets the click's local checks run before the caller reads the result text.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent nextStarted(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Fails with a message instead of a NullPointerException when nothing was started.
        assertNotNull("no activity started", intent);
        return intent;
    }

    private static String text(Activity activity, int id) {
        // Unlike ScoreScreens.text, this looks the view up through the activity.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
