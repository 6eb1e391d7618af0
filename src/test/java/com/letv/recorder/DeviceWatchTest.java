/*
 * SystemUtils is checked to read the app's package and SDK version once it is given a context.
 * BroadcastReceiverManager is checked to write connectivity and phone-state broadcasts to the
 * push_stream log only between register and unregister. Broadcasts are delivered on the main
 * looper, so every send is followed by idling it. The logged lines are then read back from
 * ShadowLog with their prefixes removed.
 */
package com.letv.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.letv.media.BroadcastReceiverManager;
import com.letv.recorder.util.SystemUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** L15: the app's details, and the network and phone changes logged while registered. */
@RunWith(RobolectricTestRunner.class)
public class DeviceWatchTest {

    /**
     * Cuts every push_stream message up to and including its first ']', which drops the bracketed
     * prefix the logger puts first. A message with no ']' is kept whole, because indexOf returns
     * -1.
     */
    private static List<String> pushStreamLogs() {
        List<String> texts = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("push_stream")) {
            texts.add(item.msg.substring(item.msg.indexOf(']') + 1));
        }
        return texts;
    }

    @Test
    public void logsNetworkAndPhoneChanges() {
        Application app = RuntimeEnvironment.getApplication();
        // without the phone permission the details are read all the same, with no device id
        shadowOf(app.getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(false);
        SystemUtils.setContext(app);
        shadowOf(app.getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        assertEquals("com.obderia.ttxycoach", SystemUtils.getPackageName());
        assertEquals("2.1.1", SystemUtils.getSDKVersion());

        BroadcastReceiverManager manager = new BroadcastReceiverManager();
        // register is handed a condition, which here always returns true.
        manager.register(app, () -> true);
        app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        app.sendBroadcast(new Intent("android.intent.action.PHONE_STATE"));
        shadowOf(Looper.getMainLooper()).idle();
        manager.unregister();
        // This broadcast is sent after unregister, and the exact comparison at the end shows it
        // added no log line.
        app.sendBroadcast(new Intent("android.intent.action.PHONE_STATE"));
        shadowOf(Looper.getMainLooper()).idle();

        List<String> logs = pushStreamLogs();
        // The network line ends with a description of the current network, which can vary, so only
        // its start is checked. The message is also the failure text.
        assertTrue(logs.get(0), logs.get(0).startsWith("网络变化了,当前网络:"));
        assertEquals("[收到电话信息,当前状态, 手机处于空闲状态,没有电话,没有响铃]", logs.subList(1, logs.size()).toString());
    }
}
