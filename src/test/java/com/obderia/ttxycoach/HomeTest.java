/*
 * Robolectric test of Home, built with a Merchant parsed from the ApiServer's first merchants row.
 * setUp stores saved credentials in the prefer_ttxy shared preferences and sets merchant 1 and
 * manager 11 before the activity exists. The test waits for the live count and then adds a live
 * row. It cycles pause and resume to see the count fetched again. Finally it clicks each tile and
 * inspects the intent Home started, through open.
 */
package com.obderia.ttxycoach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.obderia.ttxycoach.pojo.Merchant;
import com.obderia.ttxycoach.view.AITeamActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.ApiServer;

/** A3: Home's card, its counts refreshed on resume, and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.get();
        // commit writes synchronously, so the credentials are stored before the activity is set
        // up.
        RuntimeEnvironment.getApplication().getSharedPreferences("prefer_ttxy", Context.MODE_PRIVATE).edit()
                .putString("prefer_name", "coach01").putString("prefer_password", "pass01").commit();
        MyApplication.merchantId = 1;
        MyApplication.managerId = 11;
    }

    @Test
    public void countsRefreshOnResumeAndEachTileOpensItsScreen() {
        // The merchant object sits under a merchant key inside the row. Gson turns it into the
        // Merchant extra that Home receives.
        Merchant merchant = new Gson().fromJson(server.table("merchants").get(0).getAsJsonObject()
                .getAsJsonObject("merchant"), Merchant.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Home.class).putExtra("merchant", merchant);
        ActivityController<Home> controller = Robolectric.buildActivity(Home.class, intent).setup();
        Home home = controller.get();
        TextView lives = home.findViewById(R.id.live_count);
        // The count shows 1 only after the request is answered, so the test waits instead of
        // asserting at once.
        StandIn.idleUntil(() -> "1".equals(lives.getText().toString()));
        assertEquals("阳光小学足球俱乐部", ((TextView) home.findViewById(R.id.merchant_name)).getText().toString());
        // No dialog at all may have been shown.
        assertNull("the current version offers no update", org.robolectric.shadows.ShadowDialog.getLatestDialog());

        JsonObject live = new JsonObject();
        live.addProperty("liveId", 9);
        live.addProperty("merchantId", 1);
        server.table("lives").add(live);
        // pause then resume reruns the resume path without recreating the activity. The count
        // reaching 2 shows that the counts are requested again there.
        controller.pause().resume();
        StandIn.idleUntil(() -> "2".equals(lives.getText().toString()));

        assertEquals(TeachPlan.class.getName(), open(home, R.id.teach_plan).getComponent().getClassName());
        assertEquals(AITeamActivity.class.getName(), open(home, R.id.intelligent_chip_layout).getComponent().getClassName());
        // The web URLs carry merchant 1 and manager 11 from the static ids.
        assertEquals("http://www.coachapp.example/app/contest/contest-list?merchant_id=1&manager_id=11",
                open(home, R.id.role_contest_layout).getStringExtra("url"));
        assertEquals("http://www.coachapp.example/common/live/list?status=0&liveInfo_status=0&merchantId=1",
                open(home, R.id.role_live_layout).getStringExtra("url"));
        assertEquals("http://www.coachapp.example/mobile/index?state=wx-merchant-1",
                open(home, R.id.merchant_wechat).getStringExtra("url"));
        Intent account = open(home, R.id.toolbar_right_btn);
        assertEquals(AccountInfo.class.getName(), account.getComponent().getClassName());
        assertEquals("阳光小学足球俱乐部", ((Merchant) account.getSerializableExtra("merchant")).getName());
    }

    private static Intent open(Home home, int id) {
        // Idling records the intent the click started. getNextStartedActivity consumes it, so each
        // call sees only the intent from its own click.
        home.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(home).getNextStartedActivity();
    }
}
