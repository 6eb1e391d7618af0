/*
 * Robolectric tests of FeedbackActivity. send types text into the content field, taps the
 * toolbar's right text view and idles the main looper. The tests then wait for the activity to
 * finish or for a toast, and read the ApiServer's feedbacks table to see what was stored. The
 * second test runs three failure cases in order, changing MyApplication.merchantId and replacing
 * the add/feedback route between them.
 */
package com.obderia.ttxycoach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.ApiServer;

/** A6: FeedbackActivity sends the text with the fields it fills, and the stand-in stores it (add/feedback). */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.get();
    }

    /**
     * The method returns without waiting for the server's reply, so callers poll with
     * StandIn.idleUntil.
     */
    private FeedbackActivity send(String text) {
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.content)).setText(text);
        activity.findViewById(R.id.toolbar_right_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void sendsTheFeedbackAndTheStandInStoresIt() {
        MyApplication.merchantId = 1;
        // The spaces around the text are trimmed before sending, so the stored content is only the
        // inner text.
        FeedbackActivity activity = send("  希望增加训练视频  ");
        // The activity finishes only after a successful reply, so isFinishing marks the end of the
        // send.
        StandIn.idleUntil(activity::isFinishing);
        assertEquals("提交成功，感谢您的意见反馈!", ShadowToast.getTextOfLatestToast());

        assertEquals(1, server.table("feedbacks").size());
        JsonObject stored = server.table("feedbacks").get(0).getAsJsonObject();
        assertEquals("希望增加训练视频", stored.get("content").getAsString());
        assertEquals(1, stored.get("merchantId").getAsInt());
        assertEquals("android", stored.get("platform").getAsString());
        assertEquals("1.0", stored.get("appVersion").getAsString());
        assertEquals(android.os.Build.MODEL, stored.get("phoneModel").getAsString());
        assertEquals(android.os.Build.VERSION.RELEASE, stored.get("phoneVersion").getAsString());
        // createTime must use the year-month-day hours:minutes:seconds form, with no milliseconds
        // or zone.
        assertTrue(stored.get("createTime").getAsString().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
    }

    @Test
    public void emptyTextIsNotSentAndAFailedSendIsNotReportedAsSent() {
        MyApplication.merchantId = 1;
        // Empty text is stopped before any request: the prompt toast is already there right after
        // the idle, and the activity stays open.
        FeedbackActivity empty = send("");
        assertEquals("请输入反馈意见，谢谢。", ShadowToast.getTextOfLatestToast());
        assertFalse(empty.isFinishing());

        // a merchant the server doesn't know: it refuses, and the screen stays with the text
        MyApplication.merchantId = 99;
        // The server refuses merchant 99, so no feedbacks table exists afterwards and the activity
        // stays open.
        FeedbackActivity refused = send("无法提交的意见");
        StandIn.idleUntil(() -> "提交失败，请确认网络是否正常".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(refused.isFinishing());
        assertNull(server.table("feedbacks"));

        // the server fails with an error status
        MyApplication.merchantId = 1;
        // Every add/feedback request now gets a 500 with an empty body. The toast is reset so the
        // wait cannot match the earlier refusal toast, which has the same text.
        server.route(ApiServer.APP + "add/feedback", request -> new ApiServer.Reply(500, "text/plain", new byte[0]));
        ShadowToast.reset();
        FeedbackActivity failed = send("服务器出错时的意见");
        StandIn.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("提交失败，请确认网络是否正常", ShadowToast.getTextOfLatestToast());
        assertFalse(failed.isFinishing());
    }
}
