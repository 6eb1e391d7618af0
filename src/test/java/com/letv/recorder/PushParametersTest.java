/*
 * LetvPublisher.requestLives is tested against the ApiServer. Each request takes a push token,
 * then fetches the activity and its machines, and sends publish codes to the listener along the
 * way. Every test starts with TimeSyncManager synced to local time and collects the codes in a
 * list. request blocks until the Outcome callback fires. The cases cover a good request, a wrong
 * secret, a clock an hour behind, a server that refuses every timestamp, and activities outside
 * their live window.
 */
package com.letv.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.letv.recorder.bean.LivesInfo;
import com.letv.recorder.controller.LetvPublisher;
import com.letv.recorder.util.TimeSyncManager;
import com.obderia.ttxycoach.StandIn;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RuntimeEnvironment;

import standin.ApiServer;

/** L8: the push token, then the activity and its machines, through LetvPublisher. */
@RunWith(RobolectricTestRunner.class)
public class PushParametersTest {
    private static final String USER = "ttxy_live";
    private static final String SECRET = "a31d95235b71b4a8";

    private ApiServer server;
    private LetvPublisher publisher;
    private final List<Integer> codes = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = StandIn.get();
        publisher = new LetvPublisher(RuntimeEnvironment.getApplication());
        // TimeSyncManager is a singleton that the tests move, so each test starts with its clock
        // matching local time.
        TimeSyncManager.getInstance().syncTime(System.currentTimeMillis());
        publisher.setPublishListener((code, msg, extra) -> codes.add(code));
    }

    @After
    public void tearDown() {
        publisher.release();
        TimeSyncManager.getInstance().syncTime(System.currentTimeMillis());
    }

    private Outcome request(String secret, String activityId) {
        Outcome outcome = new Outcome();
        publisher.requestLives(USER, secret, activityId, outcome);
        StandIn.idleUntil(() -> outcome.done);
        return outcome;
    }

    @Test
    public void fetchesTheMachinesOfALiveActivity() {
        Outcome outcome = request(SECRET, "A2024001");

        @SuppressWarnings("unchecked")
        List<LivesInfo> lives = (List<LivesInfo>) outcome.result;
        assertEquals(2, lives.size());
        assertEquals("rtmp://push.streaming.example/live/s2024001b", lives.get(1).pushUrl);
        assertEquals(2, lives.get(1).machine);
        // A successful request leaves exactly one row in the pushTokens table.
        assertEquals(1, server.table("pushTokens").size());
        assertEquals("[1005]", codes.toString());
    }

    @Test
    public void refusesABadSign() {
        Outcome outcome = request("wrong-secret", "A2024001");

        assertEquals(400, outcome.code);
        assertEquals("E01003签名错误", outcome.message);
        // A request with a bad sign stores no token at all.
        assertEquals(0, server.table("pushTokens").size());
    }

    @Test
    public void resyncsAWrongClockAndRetries() {
        // The clock is set an hour behind. requestLives resyncs after the server's timestamp
        // refusal and retries, after which the clock is within a minute of local time.
        TimeSyncManager.getInstance().syncTime(System.currentTimeMillis() - 3600 * 1000);

        Outcome outcome = request(SECRET, "A2024001");

        assertTrue(outcome.result instanceof List);
        assertTrue(Math.abs(TimeSyncManager.getInstance().getCurrentTimestamp() - System.currentTimeMillis()) < 60000);
    }

    @Test
    public void givesUpAfterThreeRetries() {
        // A server that takes no client time at all: every request is told to resync.
        server.store().getAsJsonObject("recorderServer").addProperty("timestampWindowMs", -1);

        Outcome outcome = request(SECRET, "A2024001");

        // Once the retries stop, the server's last timestamp refusal is passed on as the failure,
        // with code 400.
        assertEquals(400, outcome.code);
        assertEquals("E01019时间戳错误", outcome.message);
    }

    @Test
    public void refusesActivitiesNotLiveNow() {
        Outcome notStarted = request(SECRET, "A2099001");
        Outcome ended = request(SECRET, "A2020001");

        // An activity outside its window fails with -2 and no result, whether it has not started
        // yet or has already ended.
        assertEquals(-2, notStarted.code);
        assertEquals(-2, ended.code);
        assertEquals("当前活动不可用", ended.message);
        assertNull(ended.result);
        // The codes build up across both requests: 1005 then 1001 for the activity not yet
        // started, and 1005 then 1004 for the one that has ended.
        assertEquals("[1005, 1001, 1005, 1004]", codes.toString());
    }
}
