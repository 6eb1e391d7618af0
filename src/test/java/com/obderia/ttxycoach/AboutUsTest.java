/*
 * Tests the about screen against the ApiServer: the version label, the call row asking for
 * CALL_PHONE before calling, the contact dialog, the feedback row, and the version check with a
 * current answer and a failing one. tap clicks a row and then idles the main looper, so work the
 * click posted has run before the assertions. The failing check uses StandIn.heldUntil with a zero
 * latch, so the answer is counted but never held.
 */
package com.obderia.ttxycoach;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.obderia.ttxycoach.custom.ContactServiceDialog;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.ApiServer;

/** A5: AboutUs shows the version name, calls the service line, shows the WeChat dialog, opens feedback, checks the version. */
@RunWith(RobolectricTestRunner.class)
public class AboutUsTest {
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        // The failing version check reroutes its endpoint on this server instance.
        server = StandIn.get();
    }

    private static void tap(AboutUs activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void versionCallWechatFeedbackAndCheckVersion() {
        AboutUs activity = Robolectric.buildActivity(AboutUs.class).setup().get();
        assertEquals("1.0", ((TextView) activity.findViewById(R.id.ttxy_version)).getText().toString());

        // without CALL_PHONE the tap only asks for it
        tap(activity, R.id.tel_layout);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(111, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.CALL_PHONE}, request.requestedPermissions);
        // The permission request also shows up as a started activity. Reading it here empties the
        // queue, so the next read finds the call Intent.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());
        // Once the permission is granted on the application, the same tap calls directly instead
        // of asking again.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        tap(activity, R.id.tel_layout);
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0100-5550123", call.getDataString());

        tap(activity, R.id.wechat_layout);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ContactServiceDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        tap(activity, R.id.feedback_layout);
        assertEquals(FeedbackActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // the stand-in's seeded version is the installed one
        tap(activity, R.id.check_version_layout);
        StandIn.idleUntil(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));

        // a check the server fails says nothing of the version
        ShadowToast.reset();
        AtomicInteger answered = new AtomicInteger();
        // A latch of zero holds nothing; answered still counts the single reply.
        server.route(ApiServer.APP + "version", StandIn.heldUntil(new CountDownLatch(0), answered,
                new ApiServer.Reply(500, "text/plain", new byte[0])));
        tap(activity, R.id.check_version_layout);
        // The main looper is idled only after the reply has been counted, so the app's callback is
        // sure to have run before the toast check.
        StandIn.awaitQueued(() -> answered.get() == 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
