/*
 * StatisticsReporter.uploadLocalLog is tested here. setUp writes a known line through LeLog and
 * waits until it is in the log file. It then sends a start report, whose URL and flag give the
 * stream name and state that the uploaded row carries. One test finds the stored row in the
 * ApiServer's errorLogs table by the uuid the upload returns. The other points the HTTP proxy port
 * at a socket that accepts but never answers, and expects a timeout failure through the Outcome
 * callback.
 */
package com.letv.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.letv.recorder.bean.CameraParams;
import com.letv.recorder.statistics.StatisticsReporter;
import com.letv.recorder.util.LeLog;
import com.obderia.ttxycoach.StandIn;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.ApiServer;

/** L12: the local log file goes up with the push's error-log info; a silent server times out. */
@RunWith(RobolectricTestRunner.class)
public class ErrorLogUploadTest {
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.get();
        LeLog.d("推流失败,准备上传日志");
        // the path names the file last written, which may be an earlier test's: wait for the line
        StandIn.idleUntil(() -> logged("推流失败,准备上传日志"));
        // The stream name checked on the uploaded row comes from this push URL. The "标准直播" state
        // checked with it goes with the false flag.
        new StatisticsReporter(RuntimeEnvironment.getApplication())
                .reportStart("rtmp://push.streaming.example/live/s2024001a", new CameraParams(), false);
    }

    /**
     * Reports whether the file at LeLog.getPath holds the line. A null or empty path, or a file
     * that can't be read yet, counts as not logged, so the wait goes on.
     */
    private static boolean logged(String line) {
        try {
            return !TextUtils.isEmpty(LeLog.getPath())
                    && new String(Files.readAllBytes(Paths.get(LeLog.getPath()))).contains(line);
        } catch (IOException e) {
            return false;
        }
    }

    @Test
    public void uploadsTheLogFile() {
        Outcome outcome = new Outcome();
        // The returned uuid is the key that picks this upload's row out of the errorLogs table.
        String uuid = StatisticsReporter.uploadLocalLog(outcome);
        StandIn.idleUntil(() -> outcome.done);

        assertEquals("错误文件上报成功", outcome.result);
        JsonObject log = null;
        // Every row is scanned and the last one with the uuid wins. If none matches, log stays
        // null and the first check throws.
        for (JsonElement row : server.table("errorLogs")) {
            if (uuid.equals(row.getAsJsonObject().get("uuid").getAsString())) {
                log = row.getAsJsonObject();
            }
        }
        assertEquals("s2024001a", log.get("streamname").getAsString());
        assertEquals("标准直播", log.get("state").getAsString());
        assertTrue(log.get("log").getAsString().contains("推流失败,准备上传日志"));
    }

    @Test
    public void failsWhenTheServerDoesNotAnswer() throws Exception {
        Outcome outcome = new Outcome();
        try (ServerSocket silent = new ServerSocket(0)) {
            // The silent socket was bound to port 0, so it got a free port. That port is then set
            // as http.proxyPort for the upload's request.
            System.setProperty("http.proxyPort", String.valueOf(silent.getLocalPort()));
            StatisticsReporter.uploadLocalLog(outcome);
            // The accepted connection is held open but never read or written, so the upload waits
            // on a reply that never comes. The loop allows it up to 15 seconds to give up.
            try (Socket held = silent.accept()) {
                long end = System.currentTimeMillis() + 15000;
                while (!outcome.done && System.currentTimeMillis() < end) {
                    Thread.sleep(100);
                }
            }
        }

        // A timeout is reported through onFailed with code -2 and the timeout message.
        assertEquals(-2, outcome.code);
        assertEquals("错误文件上传超时", outcome.message);
    }
}
