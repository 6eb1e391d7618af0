/*
 * LeLog's two outputs are checked here. A console-only line reaches logcat but not the file. A
 * warning and an error are written, escaped and coloured by level, into an HTML file under the
 * app's external push_stream folder. SystemUtils is given the context before LeLog.init, and the
 * file's header carries the SDK version and package it reports. The file fills in after the calls
 * return, so the test waits for the error line before reading the file.
 */
package com.letv.recorder;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;


import com.letv.recorder.util.LeLog;
import com.letv.recorder.util.LogLevel;
import com.letv.recorder.util.SystemUtils;
import com.obderia.ttxycoach.StandIn;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** L13: log lines go to logcat and, coloured by level, into the HTML log file. */
@RunWith(RobolectricTestRunner.class)
public class LeLogTest {

    /**
     * Reads the whole file as UTF-8. Any IO failure, such as a file not yet created, gives an
     * empty string, so the wait condition simply stays false.
     */
    private static String read(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }

    @Test
    public void writesConsoleAndHtmlFile() throws Exception {
        SystemUtils.setContext(RuntimeEnvironment.getApplication());
        LeLog.init(RuntimeEnvironment.getApplication());
        LeLog.d(LogLevel.KLogConsoleOnly, "Statistics", "console only");
        LeLog.w("push_stream", "网络 <差>");
        LeLog.e("打开摄像头失败", null);
        File dir = new File(Environment.getExternalStorageDirectory(), "Android/data/com.obderia.ttxycoach/push_stream");
        // Waits until the path lies under the expected folder and the error line has reached that
        // file, because at first the path may be null or name another file.
        StandIn.idleUntil(() -> LeLog.getPath() != null && LeLog.getPath().startsWith(dir.getPath())
                && read(new File(LeLog.getPath())).contains("打开摄像头失败"));
        String html = read(new File(LeLog.getPath()));

        // The file opens with the meta header, followed by the SDK version and package read
        // through SystemUtils.
        assertTrue(html.startsWith("<header><meta http-equiv= Content-Type content= text/html; charset=UTF-8></header><p>SDK:2.1.1 包名:com.obderia.ttxycoach"));
        assertTrue(html.contains("<font color =\"#FF8C00\">"));
        // The space becomes &nbsp; and the angle brackets become &lt; and &gt;, so the logged text
        // can't break the HTML. The ']' before the text ends the line's prefix.
        assertTrue(html.contains("]网络&nbsp;&lt;差&gt;</p>"));
        assertTrue(html.contains("<font color =\"#FF0000\">"));
        assertFalse(html.contains("console only"));
        // The console-only line reaches logcat with a prefix that ends in ']'.
        assertTrue(ShadowLog.getLogsForTag("Statistics").get(0).msg.endsWith("]console only"));
    }
}
