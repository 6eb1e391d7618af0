/*
 * Follows a live broadcast from the web page's bridge to the streaming screen and back. With
 * permissions already granted, toLive yields the intent that starts
 * SWCodecCameraStreamingActivity. The status text moves from connecting to live only after the
 * shadow camera delivers a preview frame. The stop button marks the server's live row as stopped
 * and finishes the activity.
 */
package com.obderia.ttxycoach.qiniu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.hardware.Camera;
import android.webkit.WebView;
import android.widget.TextView;

import com.obderia.ttxycoach.R;
import com.obderia.ttxycoach.StandIn;
import com.obderia.ttxycoach.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import standin.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class SWCodecCameraStreamingActivityTest {

    @Test
    public void pageStartsTheLiveAndStopsIt() throws Exception {
        ApiServer server = StandIn.get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The page loads about:blank, because only its bridge is needed.
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class,
                new Intent().putExtra("url", "about:blank")).setup().get();
        WebViewActivity.JsBridge bridge = (WebViewActivity.JsBridge)
                shadowOf((WebView) page.findViewById(R.id.webview)).getJavascriptInterface("android");
        bridge.toLive("rtmp://publish.example/live/1", "1");
        Intent intent = shadowOf(page).getNextStartedActivity();

        SWCodecCameraStreamingActivity live = Robolectric.buildActivity(SWCodecCameraStreamingActivity.class, intent)
                .setup().get();
        TextView status = live.findViewById(R.id.streaming_status);
        StandIn.idleUntil(() -> "连接中...".equals(status.getText().toString()));

        // The camera sits in private fields, so ReflectionHelpers reaches it through
        // streamingManager in order to feed it a frame.
        Camera camera = ReflectionHelpers.getField(ReflectionHelpers.getField(live, "streamingManager"), "camera");
        // One 640×480 frame with a full luma plane plus half as much chroma: 640×480×3/2 = 460800
        // bytes.
        shadowOf(camera).invokePreviewCallback(new byte[640 * 480 * 3 / 2]);
        StandIn.idleUntil(() -> "直播中".equals(status.getText().toString()));

        live.findViewById(R.id.btn_stop_live).performClick();
        // Waits for the server to record the stop before checking that the activity is finishing.
        StandIn.idleUntil(() -> server.table("lives").get(0).getAsJsonObject().has("stopped"));
        assertEquals(true, live.isFinishing());
    }
}
