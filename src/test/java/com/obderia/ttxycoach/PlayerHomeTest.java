package com.obderia.ttxycoach;

import static com.obderia.ttxycoach.ScoreScreens.rows;
import static com.obderia.ttxycoach.ScoreScreens.tap;
import static com.obderia.ttxycoach.ScoreScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.ApiServer;

/** A15: PlayerHome's radar with titles from item/list, and a new head photo: camera or gallery, 1:1 crop, upload. */
@RunWith(RobolectricTestRunner.class)
public class PlayerHomeTest {
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.get();
    }


    /** PlayerHome as PlayerList opens it for the player in the given row. */
    private PlayerHome open(int merchantId, int row) {
        MyApplication.merchantId = merchantId;
        PlayerList players = Robolectric.buildActivity(PlayerList.class).setup().get();
        ListView list = (ListView) players.findViewById(R.id.list_team);
        StandIn.idleUntil(() -> rows(list) > row);
        shadowOf(list).performItemClick(row);
        return Robolectric.buildActivity(PlayerHome.class, shadowOf(players).getNextStartedActivity()).setup().get();
    }

    @Test
    public void radarAndNewHeadPhotoFromTheCamera() throws Exception {
        PlayerHome activity = open(1, 1); // 王小明
        assertEquals("7.6", text(activity, R.id.score));
        assertEquals("一级综合得分", text(activity, R.id.grade_desc));
        StandIn.idleUntil(() -> radarText(activity).contains("颠球、踩拨球"));
        assertTrue(radarText(activity).contains("小场地比赛"));

        tap(activity, R.id.player_image);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick(); // 拍照
        activity.onRequestPermissionsResult(1, new String[]{"android.permission.CAMERA"},
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent camera = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.obderia.ttxycoach.provider", photo.getAuthority());

        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.soundcloud.android.crop.CropImageActivity", crop.getComponent().getClassName());
        assertEquals(1, crop.getIntExtra("aspect_x", 0));
        assertEquals(1, crop.getIntExtra("aspect_y", 0));
        Uri cropped = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream out = new FileOutputStream(new File(cropped.getPath()))) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, cropped));
        StandIn.idleUntil(() -> "头像上传成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(player(101).get("headImg").getAsString().matches("/head/101/crop_\\d+\\.png"));

        activity.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
        assertEquals(2, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("modify_head_image", false));
    }

    @Test
    public void galleryPhotoGoesToTheCrop() {
        PlayerHome activity = open(1, 0);
        tap(activity, R.id.player_image);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick(); // 相册
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(picked, shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void playerWithoutScoreOpens() {
        PlayerHome activity = open(2, 0); // 赵磊 has no score yet
        assertEquals("赵磊", text(activity, R.id.player_name));
        assertEquals("暂无成绩", text(activity, R.id.score));
    }

    private static String radarText(Activity activity) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888));
        activity.findViewById(R.id.score_radar).draw(canvas);
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < shadowOf(canvas).getTextHistoryCount(); i++) {
            texts.append(shadowOf(canvas).getDrawnTextEvent(i).text).append('|');
        }
        return texts.toString();
    }

    private JsonObject player(int id) {
        for (com.google.gson.JsonElement row : server.table("players")) {
            if (row.getAsJsonObject().get("playerId").getAsInt() == id) {
                return row.getAsJsonObject();
            }
        }
        return null;
    }
}
