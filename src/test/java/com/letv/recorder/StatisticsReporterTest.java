/*
 * The five reports of one push are sent through StatisticsReporter and read back from the
 * ApiServer's statisticsReports table. The test checks that they arrive in order and share one
 * uuid. It also checks that the start report carries the domain, app name, stream name, resolution
 * and state taken from the push URL, the CameraParams and the flag. Each report is awaited by
 * table size before the next is sent.
 */
package com.letv.recorder;

import static org.junit.Assert.assertEquals;


import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.letv.recorder.bean.CameraParams;
import com.letv.recorder.statistics.StatisticsReporter;
import com.obderia.ttxycoach.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.ApiServer;

/** L11: the start, run, heartbeat, stop and end reports of one push. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsReporterTest {

    @Test
    public void sendsTheFiveReportsOfAPush() throws Exception {
        ApiServer server = StandIn.get();
        CameraParams params = new CameraParams();
        params.setWidth(1280);
        params.setHeight(720);
        params.setVideoBitrate(1200000);
        StatisticsReporter reporter = new StatisticsReporter(RuntimeEnvironment.getApplication());

        JsonArray reports = server.table("statisticsReports");
        // The reports share one StatisticsData, read when each is sent: each waits for the last.
        reporter.reportStart("rtmp://push.streaming.example/live/s2024001a?tm=1", params, true);
        StandIn.idleUntil(() -> reports.size() == 1);
        reporter.reportRun(1, "run-1", 0, null);
        StandIn.idleUntil(() -> reports.size() == 2);
        reporter.reportHeartbeat(30, 0, 25, 1000, 200, 0, 0, 3, 0, 0);
        StandIn.idleUntil(() -> reports.size() == 3);
        reporter.reportStop(true);
        StandIn.idleUntil(() -> reports.size() == 4);
        reporter.reportEnd();
        StandIn.idleUntil(() -> reports.size() == 5);

        StringBuilder statuses = new StringBuilder();
        for (int i = 0; i < 5; i++) {
            JsonObject report = reports.get(i).getAsJsonObject();
            statuses.append(report.get("status").getAsString()).append(' ');
            // Every report's uuid equals the first one's, so the reporter keeps one uuid for the
            // whole push.
            assertEquals(reports.get(0).getAsJsonObject().get("uuid"), report.get("uuid"));
        }
        assertEquals("start run heartbeat stop end ", statuses.toString());
        JsonObject start = reports.get(0).getAsJsonObject();
        assertEquals("push.streaming.example", start.get("domain").getAsString());
        assertEquals("live", start.get("appname").getAsString());
        assertEquals("s2024001a", start.get("streamname").getAsString());
        // The resolution is width and height from CameraParams, joined with '*'.
        assertEquals("1280*720", start.get("resolution").getAsString());
        assertEquals("移动直播", start.get("state").getAsString());
        assertEquals("1200", reports.get(2).getAsJsonObject().get("totaltraffic").getAsString());
        // reportStop(true) is sent with stopstate "0".
        assertEquals("0", reports.get(3).getAsJsonObject().get("stopstate").getAsString());
    }
}
