/*
 * Exercises WebViewActivity through its JavaScript bridge and its title bar. setUp opens a
 * live-list URL with the merchant and manager ids, takes the ShadowWebView and the object
 * registered as "android", then drains every intent started during setup so each test sees only
 * its own. open imitates the engine starting a page, because the title bar reacts to onPageStarted
 * and onReceivedTitle rather than to loadUrl. Bridge methods are called on the test thread, so
 * their toasts and intents can be checked at once.
 */
package com.obderia.ttxycoach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.obderia.ttxycoach.qiniu.SWCodecCameraStreamingActivity;
import com.obderia.ttxycoach.view.AnchorInteractionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import android.app.AlertDialog;
import android.content.DialogInterface;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    /**
     * Every page URL is built from this base, and IDS matches the ids set in setUp.
     */
    private static final String SITE = "http://www.coach-site.example/app/";
    private static final String IDS = "merchant_id=1&manager_id=11";

    private WebViewActivity activity;
    private ShadowWebView web;
    private WebViewActivity.JsBridge bridge;

    @Before
    public void setUp() throws Exception {
        StandIn.get();
        MyApplication.merchantId = 1;
        MyApplication.managerId = 11;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("url", SITE + "live/list?" + IDS);
        activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView webView = activity.findViewById(R.id.webview);
        web = shadowOf(webView);
        bridge = (WebViewActivity.JsBridge) web.getJavascriptInterface("android");
        while (shadowOf(activity).getNextStartedActivity() != null) ;
    }

    /** The engine starts a page: its URL, then its title. */
    private void open(String url) {
        WebView webView = activity.findViewById(R.id.webview);
        web.getWebViewClient().onPageStarted(webView, url, null);
        // The title passed is empty, so whatever the bar shows is decided by the URL started just
        // before.
        web.getWebChromeClient().onReceivedTitle(webView, "");
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Idles the main looper so that work posted by the click, such as a load or finish, has
        // run before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pageCallsTheBridge() {
        bridge.toastMessage("保存成功");
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

        bridge.toShare("春季联赛", "", "", SITE + "live/1");
        // The share intent is wrapped, so its text is read from EXTRA_INTENT. Only the fixed
        // prefix and the link appear in it; the title and the empty arguments do not.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("踢踢校园直播 " + SITE + "live/1", share.getStringExtra(Intent.EXTRA_TEXT));

        bridge.toAnchor("3", "7");
        Intent anchor = shadowOf(activity).getNextStartedActivity();
        assertEquals(AnchorInteractionActivity.class.getName(), anchor.getComponent().getClassName());
        // The ids arrive at the bridge as strings "3" and "7" and leave it as int extras.
        assertEquals(3, anchor.getIntExtra("liveId", 0));
        assertEquals(7, anchor.getIntExtra("scheduleId", 0));
    }

    @Test
    public void toLiveAsksForThePermissionsFirst() {
        bridge.toLive("rtmp://publish.example/live/1", "1");
        // Without the permissions nothing starts. A dialog appears instead, and its positive
        // button requests all three permissions.
        assertNull(shadowOf(activity).getNextStartedActivity());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("拍摄需要您授权相机, 麦克风, 存储设备", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(3, shadowOf(activity).getLastRequestedPermission().requestedPermissions.length);

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Once the permissions are granted, the same call starts streaming. The URL gets the
        // "URL:" prefix and the live id "1" becomes the int 1.
        bridge.toLive("rtmp://publish.example/live/1", "1");
        Intent live = shadowOf(activity).getNextStartedActivity();
        assertEquals(SWCodecCameraStreamingActivity.class.getName(), live.getComponent().getClassName());
        assertEquals("URL:rtmp://publish.example/live/1", live.getStringExtra("pub_url"));
        assertEquals(1, live.getIntExtra("pub_liveid", 0));
    }

    @Test
    public void titleActionsAndBack() {
        // back before any page has started: the screen closes
        click(R.id.toolbar_left_btn);
        assertTrue(activity.isFinishing());

        // On the live list page the right action reads as the add label and runs the page's add().
        open(SITE + "live/list?" + IDS);
        TextView right = activity.findViewById(R.id.right_title);
        assertEquals("新增", right.getText().toString());
        click(R.id.right_title);
        assertEquals("javascript:add()", web.getLastLoadedUrl());

        // On the record-show page with endFlag=1 the action is visible. Clicking it runs edit()
        // and switches the label to cancel.
        open(SITE + "contest/to-record-show?scheduleId=7&endFlag=1&" + IDS);
        assertEquals(View.VISIBLE, right.getVisibility());
        click(R.id.right_title);
        assertEquals("javascript:edit()", web.getLastLoadedUrl());
        assertEquals("取消", right.getText().toString());

        click(R.id.toolbar_left_btn);
        // Back from the record page loads the schedule-detail URL for the same scheduleId, with
        // the ids appended.
        assertEquals(SITE + "contest/schedule-detail?scheduleId=7&" + IDS, web.getLastLoadedUrl());
    }
}
