package com.obderia.ttxycoach.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.obderia.ttxycoach.MyApplication;
import com.obderia.ttxycoach.R;
import com.obderia.ttxycoach.StandIn;
import com.obderia.ttxycoach.custom.LazyViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class AnchorInteractionActivityTest {
    private ApiServer server;
    private ActivityController<AnchorInteractionActivity> controller;
    private AnchorInteractionActivity activity;
    private TabLayout tabs;

    @Before
    public void setUp() throws Exception {
        server = StandIn.get();
        MyApplication.merchantId = 1;
        MyApplication.managerId = 11;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AnchorInteractionActivity.class)
                .putExtra("liveId", 1).putExtra("scheduleId", 2);
        controller = Robolectric.buildActivity(AnchorInteractionActivity.class, intent).setup();
        activity = controller.get();
        tabs = activity.findViewById(R.id.anchor_home_tablayout);
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    private View page(int tab) {
        Fragment fragment = activity.pagerAdapter.getItem(tab);
        return fragment.getView();
    }

    private RecyclerView list(int tab) {
        RecyclerView list = page(tab).findViewById(android.R.id.list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private void awaitTitle(int tab, String title) {
        StandIn.idleUntil(() -> title.equals(tabs.getTabAt(tab).getText().toString()));
    }

    private void send(int tab, String text) {
        ((EditText) page(tab).findViewById(R.id.edit_interaction_message)).setText(text);
        page(tab).findViewById(R.id.btn_send_message).performClick();
    }

    /** Long-press the row, then the popup's delete. */
    private void delete(int tab, int row) {
        list(tab).getChildAt(row).performLongClick();
        popup().getContentView().performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static android.widget.PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private int rows(String table) {
        JsonArray rows = server.table(table);
        return rows.size();
    }

    @Test
    public void anchorMessagesListAddDelete() {
        awaitTitle(0, "主播(2)");
        assertEquals("赛况", tabs.getTabAt(2).getText().toString());

        page(0).findViewById(R.id.img_message_text_color).performClick();
        popup().getContentView().findViewById(R.id.btn_red_color).performClick();
        send(0, "开球了");
        awaitTitle(0, "主播(3)");
        assertEquals("#FF0000", server.table("anchorComments").get(2).getAsJsonObject().get("commentColor").getAsString());

        send(0, "");
        assertEquals(3, rows("anchorComments"));

        // the last message goes; a message sent after it still shows
        delete(0, 2);
        StandIn.idleUntil(() -> rows("anchorComments") == 2);
        assertEquals("主播(2)", tabs.getTabAt(0).getText().toString());
        send(0, "中场休息");
        awaitTitle(0, "主播(3)");
        assertEquals(3, list(0).getAdapter().getItemCount());
    }

    @Test
    public void commentsListSendDelete() {
        awaitTitle(1, "互动(2)");
        send(1, "好球");
        awaitTitle(1, "互动(3)");
        assertEquals(11, server.table("liveComments").get(2).getAsJsonObject().get("userId").getAsInt());

        delete(1, 0);
        StandIn.idleUntil(() -> rows("liveComments") == 2);
        assertEquals("互动(2)", tabs.getTabAt(1).getText().toString());
    }

    @Test
    public void tabsSwitchPagesAndRecordShowsTheSchedule() {
        ((View) tabs.getTabAt(2).view).performClick();
        assertEquals(2, ((LazyViewPager) activity.findViewById(R.id.anchor_viewpage)).getCurrentItem());
        WebView record = page(2).findViewById(R.id.webview_contest);
        assertEquals("http://www.livescore.example/pad/contest/schedule-detail?scheduleId=2&merchant_id=1&manager_id=11",
                shadowOf(record).getLastLoadedUrl());
    }

    @Test
    public void pictureOpensEnlarged() {
        awaitTitle(0, "主播(2)");
        list(0).getChildAt(1).findViewById(R.id.img_send).performClick();
        Intent enlarged = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageEnlargedActivity.class.getName(), enlarged.getComponent().getClassName());
        assertEquals("/live/1/2.jpg", enlarged.getStringExtra("imageUrl"));

        ImageEnlargedActivity image = Robolectric.buildActivity(ImageEnlargedActivity.class, enlarged).setup().get();
        image.findViewById(R.id.fullscreen_content).performClick();
        assertTrue(image.isFinishing());
    }
}
