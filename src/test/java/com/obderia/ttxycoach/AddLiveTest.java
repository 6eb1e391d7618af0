/*
 * Covers the add-live screen: confirming without an image sends nothing, and a picked image goes
 * through a 5:3 crop and is uploaded with a file name. image writes a 50 by 30 PNG into the cache
 * and returns a file Uri, which the test feeds back as the gallery and crop results through the
 * shadow's receiveResult. The upload is checked in the server's lives table.
 */
package com.obderia.ttxycoach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.soundcloud.android.crop.Crop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import standin.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class AddLiveTest {

    private static Uri image(File file) throws Exception {
        // try-with-resources closes the stream, so the PNG is complete before its Uri is handed
        // on.
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(50, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    @Test
    public void confirmWithoutAnImageSendsNothing() throws Exception {
        ApiServer server = StandIn.get();
        AddLive activity = Robolectric.buildActivity(AddLive.class).setup().get();
        activity.findViewById(R.id.btn_confirm).performClick();
        assertEquals("请先选择图片", ShadowToast.getTextOfLatestToast());
        // The lives table starts with one row, so a size of 1 means no upload was stored.
        assertEquals(1, server.table("lives").size());
    }

    @Test
    public void galleryBannerCroppedAndUploaded() throws Exception {
        ApiServer server = StandIn.get();
        AddLive activity = Robolectric.buildActivity(AddLive.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);

        activity.findViewById(R.id.select_image).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick(); // 相册
        // Picking the gallery button in the dialog starts a pick for result. Its Intent is taken
        // from the shadow so the result can be sent back to it.
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadow.receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(image(new File(activity.getCacheDir(), "picked.png"))));

        Intent crop = shadow.getNextStartedActivityForResult().intent;
        // The crop Intent asks for a 5:3 aspect, the same shape as the 50 by 30 test images.
        assertEquals(5, crop.getIntExtra("aspect_x", 0));
        assertEquals(3, crop.getIntExtra("aspect_y", 0));
        Uri cropped = image(new File(activity.getCacheDir(), "cropped"));
        // The crop result comes back as an EXTRA_OUTPUT extra, not as data, with a file name that
        // has no extension.
        shadow.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, cropped));

        ((EditText) activity.findViewById(R.id.file_name)).setText("夏季联赛直播");
        shadowOf(Looper.getMainLooper()).idle(); // ButterKnife takes one click a frame
        activity.findViewById(R.id.btn_confirm).performClick();
        StandIn.idleUntil(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        // Index 1 is the row after the seeded one, so it is the upload this test made.
        JsonObject live = server.table("lives").get(1).getAsJsonObject();
        assertEquals("夏季联赛直播", live.get("fileName").getAsString());
        // The stored banner name starts with crop_, and its size is positive, so the cropped image
        // itself was sent.
        assertTrue(live.get("bannerImage").getAsString().startsWith("crop_"));
        assertTrue(live.get("bannerSize").getAsInt() > 0);
    }
}
