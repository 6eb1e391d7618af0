/*
 * Robolectric tests of PlayerHome, opened the way PlayerList opens it. open builds PlayerList for
 * a merchant, clicks a row and builds PlayerHome from the captured intent. It keeps players and
 * home so a test can later hand PlayerHome's result back. The head-photo tests go through the
 * chooser dialog, a camera or gallery intent and the 1:1 crop intent, then call crop. crop writes
 * a bitmap to the crop's output file, delivers RESULT_OK and waits for the upload toast. player
 * reads the ApiServer's players table to check headImg, and radarText collects the radar's drawn
 * labels.
 */
package com.obderia.ttxycoach;

import static com.obderia.ttxycoach.ScoreScreens.rows;
import static com.obderia.ttxycoach.ScoreScreens.tap;
import static com.obderia.ttxycoach.ScoreScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.ApiServer;

/**
 * A15: PlayerHome's radar with titles from item/list, and a new head photo: camera or gallery, 1:1
 * crop, upload, and the list that shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerHomeTest {
    private ApiServer server;
    private PlayerList players;
    private Intent home;

    @Before
    public void setUp() throws Exception {
        server = StandIn.get();
    }


    /** PlayerHome as PlayerList opens it for the player in the given row. */
    private PlayerHome open(int merchantId, int row) {
        // Each call overwrites the players and home fields, so a test uses only the last opened
        // pair.
        MyApplication.merchantId = merchantId;
        players = Robolectric.buildActivity(PlayerList.class).setup().get();
        ListView list = (ListView) players.findViewById(R.id.list_team);
        StandIn.idleUntil(() -> rows(list) > row);
        shadowOf(list).performItemClick(row);
        home = shadowOf(players).getNextStartedActivity();
        return Robolectric.buildActivity(PlayerHome.class, home).setup().get();
    }

    /** The crop screen's answer, the picture in its output file; then the upload. */
    private static void crop(PlayerHome activity, Intent crop, Bitmap picture) throws IOException {
        // The output Uri is the file the activity chose for the crop. The test fills it as the
        // crop screen would.
        Uri cropped = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream out = new FileOutputStream(new File(cropped.getPath()))) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The output Uri is passed back in the result extras, and the wait ends only when the
        // upload has been answered.
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, cropped));
        StandIn.idleUntil(() -> "头像上传成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void radarAndNewHeadPhotoFromTheCamera() throws Exception {
        PlayerHome activity = open(1, 1); // 王小明
        // The score and grade text are there right after setup, but the radar titles come from
        // item/list and need a wait.
        assertEquals("7.6", text(activity, R.id.score));
        assertEquals("一级综合得分", text(activity, R.id.grade_desc));
        StandIn.idleUntil(() -> radarText(activity).contains("颠球、踩拨球"));
        assertTrue(radarText(activity).contains("小场地比赛"));

        tap(activity, R.id.player_image);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick(); // 拍照
        // Robolectric shows no permission prompt, so the granted result for request code 1 is
        // delivered by hand to trigger the camera intent.
        activity.onRequestPermissionsResult(1, new String[]{"android.permission.CAMERA"},
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent camera = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The capture target is a content Uri under the app's provider authority.
        assertEquals("com.obderia.ttxycoach.provider", photo.getAuthority());

        // The camera result has no data, so the activity must crop from its own output Uri.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.soundcloud.android.crop.CropImageActivity", crop.getComponent().getClassName());
        // Aspect extras of 1 and 1 ask the crop for a square.
        assertEquals(1, crop.getIntExtra("aspect_x", 0));
        assertEquals(1, crop.getIntExtra("aspect_y", 0));
        crop(activity, crop, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        // The upload stores a path of the form /head/101/crop_ followed by digits and .png, so the
        // player in row 1 has id 101.
        assertTrue(player(101).get("headImg").getAsString().matches("/head/101/crop_\\d+\\.png"));

        // Back sets result code 2 with modify_head_image true. The gallery test hands that result
        // to PlayerList to make it show the new head.
        activity.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
        assertEquals(2, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("modify_head_image", false));
    }

    /** The crop's picture read from its file, as Android does; Robolectric's own answers a blank one. */
    @Implements(MediaStore.Images.Media.class)
    public static class MediaStoreReadingTheFile {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
            try (InputStream in = resolver.openInputStream(uri)) {
                return BitmapFactory.decodeStream(in);
            }
        }
    }

    /** Real graphics, so that the head the list loads from the image host has its pixels. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(shadows = MediaStoreReadingTheFile.class)
    public void galleryPhotoGoesToTheCropAndBecomesTheListsHead() throws Exception {
        PlayerHome activity = open(1, 0);
        tap(activity, R.id.player_image);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick(); // 相册
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Any content Uri will do. The test only checks that the crop intent receives it as its
        // data.
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals(picked, crop.getData());

        // A solid blue head lets the list's image be recognised by colour after the upload.
        Bitmap head = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        head.eraseColor(Color.BLUE);
        crop(activity, crop, head);
        activity.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
        // PlayerHome's result code and intent are delivered to PlayerList against the intent that
        // started it, as on a real return.
        shadowOf(players).receiveResult(home, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        ListView list = (ListView) players.findViewById(R.id.list_team);
        // The wait ends only once the first row's image, loaded again after the result, shows
        // blue.
        StandIn.idleUntil(() -> list.getChildCount() > 0
                && StandIn.shownColor((ImageView) list.getChildAt(0).findViewById(R.id.player_image)) == Color.BLUE);
    }

    @Test
    public void aHeadThatCannotBeSavedIsNotUploaded() throws Exception {
        PlayerHome activity = open(1, 1); // 王小明
        // A regular file stands where the external storage directory should be, so the head file
        // cannot be saved under it.
        File notADirectory = new File(activity.getCacheDir(), "storage");
        notADirectory.createNewFile();
        ShadowEnvironment.setExternalStorageDirectory(notADirectory.toPath());
        tap(activity, R.id.player_image);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick(); // 相册
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = shadowOf(activity).getNextStartedActivity();
        // No picture is written to the output here. The save failure must stop the upload, which
        // leaves headImg at its earlier value.
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra(MediaStore.EXTRA_OUTPUT, (Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)));
        assertEquals("头像保存失败", ShadowToast.getTextOfLatestToast());
        assertEquals("/head/101.png", player(101).get("headImg").getAsString());
    }

    @Test
    public void playerWithoutScoreOpens() {
        // Merchant 2's first row is a player without a score; the score field shows the no-score
        // text.
        PlayerHome activity = open(2, 0); // 赵磊 has no score yet
        assertEquals("赵磊", text(activity, R.id.player_name));
        assertEquals("暂无成绩", text(activity, R.id.score));
    }

    private static String radarText(Activity activity) {
        // Robolectric's canvas records each drawText. The recorded texts are joined with '|' so
        // callers can search for labels.
        Canvas canvas = new Canvas(Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888));
        activity.findViewById(R.id.score_radar).draw(canvas);
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < shadowOf(canvas).getTextHistoryCount(); i++) {
            texts.append(shadowOf(canvas).getDrawnTextEvent(i).text).append('|');
        }
        return texts.toString();
    }

    private JsonObject player(int id) {
        // The method returns null when no row has the id.
        for (com.google.gson.JsonElement row : server.table("players")) {
            if (row.getAsJsonObject().get("playerId").getAsInt() == id) {
                return row.getAsJsonObject();
            }
        }
        return null;
    }
}
