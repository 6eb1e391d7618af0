/*
 * Tests the anchor's live room: a LazyViewPager with tabs for anchor messages, viewer comments and
 * a record page. Each message tab sends to and deletes from a server table, and shows its row
 * count in the tab title. setUp starts the room for liveId 1 and scheduleId 2, and tearDown
 * destroys it unless a test already did. The helpers reach pages through the activity's
 * pagerAdapter, lay lists out so their rows exist, and drive sends and deletes through the real
 * views. Some tests hold or fail server routes to cover failed sends, concurrent refreshes and
 * answers that arrive after closing.
 */
package com.obderia.ttxycoach.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.obderia.ttxycoach.MyApplication;
import com.obderia.ttxycoach.R;
import com.obderia.ttxycoach.StandIn;
import com.obderia.ttxycoach.custom.LazyViewPager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class AnchorInteractionActivityTest {
    /** The colour of the picture the anchor picks from the gallery. */
    private static final int PICKED = Color.rgb(30, 136, 229);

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
        // Some tests destroy the activity themselves, and the check keeps it from being destroyed
        // twice.
        if (!activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    private View page(int tab) {
        // The fragment's view is used directly, so the tab's page must already have been created.
        Fragment fragment = activity.pagerAdapter.getItem(tab);
        return fragment.getView();
    }

    private RecyclerView list(int tab) {
        RecyclerView list = page(tab).findViewById(android.R.id.list);
        // A RecyclerView has no child rows until it is measured and laid out, so getChildAt would
        // return null without this 1080×1920 pass.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private void awaitTitle(int tab, String title) {
        // Tab titles carry the row count in parentheses, so waiting on a title waits for the list
        // refresh that follows a load or a send.
        StandIn.idleUntil(() -> title.equals(tabs.getTabAt(tab).getText().toString()));
    }

    private String input(int tab) {
        return ((EditText) page(tab).findViewById(R.id.edit_interaction_message)).getText().toString();
    }

    private void send(int tab, String text) {
        ((EditText) page(tab).findViewById(R.id.edit_interaction_message)).setText(text);
        // A send is just set text plus a click on the send button, so an empty text goes through
        // the same path.
        page(tab).findViewById(R.id.btn_send_message).performClick();
    }

    /** Long-press the row, then the popup's delete. */
    private void delete(int tab, int row) {
        list(tab).getChildAt(row).performLongClick();
        // The popup's content view itself is the delete action.
        popup().getContentView().performClick();
        // the app's answer, so no late callback reaches the next test's looper after this one ends
        StandIn.idleUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    private static android.widget.PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private int rows(String table) {
        // Counts rows straight from the server table, independent of what the screen shows.
        JsonArray rows = server.table(table);
        return rows.size();
    }

    @Test
    public void anchorMessagesListAddDelete() {
        awaitTitle(0, "主播(2)");
        assertEquals("赛况", tabs.getTabAt(2).getText().toString());

        page(0).findViewById(R.id.img_message_text_color).performClick();
        // Choosing red before sending makes the stored comment carry #FF0000. Index 2 is the new
        // row after the two existing ones.
        popup().getContentView().findViewById(R.id.btn_red_color).performClick();
        send(0, "开球了");
        awaitTitle(0, "主播(3)");
        assertEquals("#FF0000", server.table("anchorComments").get(2).getAsJsonObject().get("commentColor").getAsString());

        send(0, "");
        // An empty message stores nothing, so the table stays at three rows.
        assertEquals(3, rows("anchorComments"));

        // the last message goes; a message sent after it still shows
        delete(0, 2);
        assertEquals(2, rows("anchorComments"));
        assertEquals("主播(2)", tabs.getTabAt(0).getText().toString());
        send(0, "中场休息");
        awaitTitle(0, "主播(3)");
        // The adapter count is checked as well as the title, so a correct title over a wrong list
        // still fails.
        assertEquals(3, list(0).getAdapter().getItemCount());
    }

    @Test
    public void commentsListSendDelete() {
        awaitTitle(1, "互动(2)");
        send(1, "好球");
        awaitTitle(1, "互动(3)");
        // The stored comment carries the manager id 11 from setUp, and its new row shows the
        // expected club name.
        assertEquals(11, server.table("liveComments").get(2).getAsJsonObject().get("userId").getAsInt());
        assertEquals("阳光小学足球俱乐部", ((TextView) list(1).getChildAt(2).findViewById(R.id.txt_anchor_name)).getText().toString());

        delete(1, 0);
        assertEquals(2, rows("liveComments"));
        assertEquals("互动(2)", tabs.getTabAt(1).getText().toString());
    }

    /** Sent at once, both sends' refreshes ask from the same cursor; each comment still shows once. */
    @Test
    public void twoCommentsSentAtOnceShowOnceEach() {
        awaitTitle(1, "互动(2)");
        send(1, "好球");
        send(1, "加油");
        // Waits on the server table first, then on the title. The later awaitQueued(() -> true)
        // and final idle let every queued refresh finish, so a duplicate from the shared cursor
        // would show in the counts that follow.
        StandIn.awaitQueued(() -> rows("liveComments") == 4);
        awaitTitle(1, "互动(4)");
        StandIn.awaitQueued(() -> true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("互动(4)", tabs.getTabAt(1).getText().toString());
        assertEquals(4, list(1).getAdapter().getItemCount());
    }

    /** A send the network drops keeps its text in the input and says it failed. */
    @Test
    public void aFailedSendKeepsItsText() {
        awaitTitle(1, "互动(2)");
        // Both add routes throw IOException, so each send fails at the network level.
        ApiServer.Handler down = request -> {
            throw new IOException("down");
        };
        server.route(ApiServer.APP + "liveComment/addLiveComment", down);
        server.route(ApiServer.APP + "liveComment/addAnchorComment", down);
        send(1, "好球");
        StandIn.idleUntil(() -> "发送失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("好球", input(1));
        send(0, "开球了");
        // The two tabs report failure with different toast texts, and both keep the typed text in
        // their input.
        StandIn.idleUntil(() -> "失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("开球了", input(0));
    }

    /** Answers (here without a body) that come after the room has closed are dropped, with no toast. */
    @Test
    public void answersAfterTheRoomClosesAreDropped() {
        awaitTitle(0, "主播(2)");
        awaitTitle(1, "互动(2)");
        CountDownLatch closed = new CountDownLatch(1);
        AtomicInteger answered = new AtomicInteger();
        // heldUntil holds each answer until the latch opens and counts the answers given. The held
        // reply is a 500 with an empty body.
        ApiServer.Handler noBody = StandIn.heldUntil(closed, answered, new ApiServer.Reply(500, "text/plain", new byte[0]));
        server.route(ApiServer.APP + "liveComment/getAnchorComment", noBody);
        server.route(ApiServer.APP + "liveComment/getLiveComment", noBody);
        send(0, "开球了");
        send(1, "好球");
        StandIn.awaitQueued(() -> rows("anchorComments") == 3 && rows("liveComments") == 3);
        shadowOf(Looper.getMainLooper()).idle(); // the sends' answers ask for both lists again
        // The room is destroyed while both list refreshes are held. Only then does the latch open,
        // and the test waits for at least two answers. The final idle runs their callbacks against
        // the destroyed activity, and the test passes only if that raises nothing.
        controller.pause().stop().destroy();
        closed.countDown();
        StandIn.awaitQueued(() -> answered.get() >= 2);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tabsSwitchPagesAndRecordShowsTheSchedule() {
        ((View) tabs.getTabAt(2).view).performClick();
        assertEquals(2, ((LazyViewPager) activity.findViewById(R.id.anchor_viewpage)).getCurrentItem());
        WebView record = page(2).findViewById(R.id.webview_contest);
        assertEquals("http://www.livescore.example/pad/contest/schedule-detail?scheduleId=2&merchant_id=1&manager_id=11",
                shadowOf(record).getLastLoadedUrl());
    }

    /** A picture from the gallery: its thumbnail, then enlarged. Real graphics, so the pictures have their pixels. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pictureSentShowsAndOpensEnlarged() throws Exception {
        awaitTitle(0, "主播(2)");
        File file = new File(activity.getCacheDir(), "picked.png");
        // A 64×48 bitmap filled with PICKED is written as a PNG to the cache dir; it is the file
        // the gallery result points to.
        Bitmap picked = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        picked.eraseColor(PICKED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            picked.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        page(0).findViewById(R.id.img_select_picure).performClick();
        // The pick intent the dialog starts is answered with RESULT_OK and the file's Uri, as a
        // gallery would.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick(); // 相册
        Intent pick = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        awaitTitle(0, "主播(3)");
        ImageView thumbnail = list(0).getChildAt(2).findViewById(R.id.img_send);
        // The colour is compared with near because the picture is re-encoded before it is shown.
        StandIn.idleUntil(() -> near(PICKED, StandIn.shownColor(thumbnail)));

        thumbnail.performClick();
        Intent enlarged = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageEnlargedActivity.class.getName(), enlarged.getComponent().getClassName());
        // The enlarged screen receives the server path of the stored picture, not the local file.
        assertEquals("/live/1/3.jpg", enlarged.getStringExtra("imageUrl"));

        ImageEnlargedActivity image = Robolectric.buildActivity(ImageEnlargedActivity.class, enlarged).setup().get();
        StandIn.idleUntil(() -> near(PICKED, StandIn.shownColor(image.findViewById(R.id.fullscreen_content))));
        image.findViewById(R.id.fullscreen_content).performClick();
        assertTrue(image.isFinishing());
    }

    /** A picture that fails to load closes the loading dialog. */
    @Test
    public void anEnlargedPictureThatFailsToLoadClosesItsDialog() {
        // Asks for a picture path that does not exist, waits for the loading dialog to close, then
        // destroys the screen.
        Intent intent = new Intent(activity, ImageEnlargedActivity.class).putExtra("imageUrl", "/live/1/none.jpg");
        ActivityController<ImageEnlargedActivity> image = Robolectric.buildActivity(ImageEnlargedActivity.class, intent).setup();
        StandIn.idleUntil(() -> !image.get().loadingDialog.isShowing());
        image.pause().stop().destroy();
    }

    /** Within what the app's JPEG (quality 40) and Glide's RGB 565 lose: a few levels a channel. */
    private static boolean near(int expected, int actual) {
        // Compares each of the four bytes separately (blue, green, red, alpha as the shift goes 0,
        // 8, 16, 24). For example, 0xFF1E88E5 against 0xFF1F86E0 differs by 5, 2, 1 and 0 and
        // passes, while a difference of 9 in any byte fails.
        for (int shift = 0; shift < 32; shift += 8) {
            if (Math.abs((expected >>> shift & 0xFF) - (actual >>> shift & 0xFF)) > 8) {
                return false;
            }
        }
        return true;
    }
}
