/*
 * The PublishMonitor singleton is driven with a RecorderInfo whose activity ends five minutes from
 * now, and with a LetvPublisher that stops recording when stopPublish is called. The monitor's
 * checks run on the main looper, so the test advances it a second at a time. Between the two steps
 * it moves the TimeSyncManager clock past the activity's end. tearDown releases the monitor and
 * syncs the shared clock to local time again, so later tests start clean.
 */
package com.letv.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.letv.recorder.bean.RecorderInfo;
import com.letv.recorder.controller.LetvPublisher;
import com.letv.recorder.publish.PublishMonitor;
import com.letv.recorder.util.TimeSyncManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RuntimeEnvironment;

/** L10: the monitor reports the time left and stops the push at the activity's end. */
@RunWith(RobolectricTestRunner.class)
public class PublishMonitorTest {
    /** A publisher that is pushing until stopped. */
    private final LetvPublisher publisher = new LetvPublisher(RuntimeEnvironment.getApplication()) {
        // Starts true, so the monitor sees a running push. Only stopPublish clears it.
        boolean recording = true;

        @Override
        public boolean isRecording() {
            return recording;
        }

        @Override
        public void stopPublish() {
            recording = false;
        }
    };

    @After
    public void tearDown() {
        PublishMonitor.getInstance().release();
        TimeSyncManager.getInstance().syncTime(System.currentTimeMillis());
    }

    @Test
    public void warnsThenStopsAtTheEnd() {
        RecorderInfo info = new RecorderInfo();
        info.activityState = 1;
        info.needRecord = 1;
        // endTime is in seconds, 300 ahead of now, which gives the five-minutes-left message after
        // the first second.
        info.endTime = System.currentTimeMillis() / 1000 + 5 * 60;
        List<String> heard = new ArrayList<>();
        PublishMonitor monitor = PublishMonitor.getInstance();
        monitor.setListener((code, msg, extra) -> heard.add(code + " " + msg));
        monitor.bind(info, publisher);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The server's clock says the activity has ended.
        TimeSyncManager.getInstance().syncTime((info.endTime + 1) * 1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // 1005 comes first. 1003 reports the five minutes left on the first tick. 1006 follows
        // once the clock has passed endTime, and that same step stopped the publisher.
        assertEquals("[1005 开启直播录制功能, 1003 当前直播剩余5分钟, 1006 推流已经结束]", heard.toString());
        assertFalse(publisher.isRecording());
    }
}
