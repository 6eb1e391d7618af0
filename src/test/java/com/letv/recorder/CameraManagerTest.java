/*
 * Robolectric tests drive the CameraManager singleton against ShadowCamera. The first test
 * registers a back camera and opens it through manager.open. It then writes capability keys into
 * the opened camera's parameters, so the later calls see torch, zoom and focus areas. It previews,
 * lights, zooms and tap-focuses the camera, then stops the preview. The second test opens a front
 * camera and a back camera in turn through the same manager, to show that setTorch's result
 * follows the registered facing. Camera info has to be added before open is called.
 */
package com.letv.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.letv.media.CameraManager;
import com.letv.recorder.bean.CameraParams;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

/** L14: open and preview, torch, zoom, and tap to focus with the focus animation. */
@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("deprecation")
public class CameraManagerTest {

    /**
     * Registers a camera with ShadowCamera, so that opening this id and asking for its CameraInfo
     * give the facing and orientation passed here.
     */
    private static void addCamera(int id, int facing, int orientation) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        info.orientation = orientation;
        ShadowCamera.addCameraInfo(id, info);
    }

    @Test
    public void previewsAndControlsTheCamera() {
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK, 90);
        CameraParams params = new CameraParams();
        params.setWidth(1280);
        params.setHeight(720);
        CameraManager manager = CameraManager.getInstance();
        Camera camera = manager.open(RuntimeEnvironment.getApplication(), params, false);
        Camera.Parameters parameters = camera.getParameters();
        // These are the keys Camera.Parameters parses for zoom support, the maximum zoom, the
        // flash modes and the area counts. Writing them back with setParameters makes the camera
        // offer torch, zoom up to 10, and one focus and one metering area.
        parameters.set("zoom-supported", "true");
        parameters.set("max-zoom", "10");
        parameters.set("flash-mode-values", "off,torch");
        parameters.set("max-num-focus-areas", "1");
        parameters.set("max-num-metering-areas", "1");
        camera.setParameters(parameters);

        // No size reaches 1280x720: the largest one is taken.
        assertEquals(640, manager.getPreviewWidth());
        // The 90 degrees registered for the back camera is what the manager passes on to
        // setDisplayOrientation.
        assertEquals(90, shadowOf(camera).getDisplayOrientation());
        manager.setPreviewTexture(new SurfaceTexture(0));
        assertTrue(manager.startPreview());
        assertEquals(1, manager.setTorch(true));
        assertEquals("torch", camera.getParameters().getFlashMode());
        // 4 is within max-zoom 10 and is applied. 11 is past it, so setZoom returns false and the
        // zoom stays at 4, as the next check shows.
        assertTrue(manager.setZoom(4));
        assertFalse(manager.setZoom(11));
        assertEquals(4, manager.getZoom());

        RelativeLayout container = new RelativeLayout(RuntimeEnvironment.getApplication());
        View indicator = new View(RuntimeEnvironment.getApplication());
        container.addView(indicator, new RelativeLayout.LayoutParams(100, 100));
        // Gives the container a real size of 1000 by 2000 pixels, so the tap can be mapped against
        // it.
        container.layout(0, 0, 1000, 2000);
        manager.setPreviewContainer(container);
        manager.setFocusIndicator(indicator);
        long now = SystemClock.uptimeMillis();
        assertTrue(manager.onTouchFocus(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 200, 0)));

        // The portrait tap near the top left is the sensor's bottom left.
        assertEquals(new Rect(-900, 700, -700, 900), camera.getParameters().getFocusAreas().get(0).rect);
        assertTrue(shadowOf(camera).hasRequestedAutoFocus());
        assertEquals(View.VISIBLE, indicator.getVisibility());
        // The margin 50 is the tap's x of 100 less half of the indicator's 100-pixel width, so the
        // indicator is centred on the tap.
        assertEquals(50, ((RelativeLayout.LayoutParams) indicator.getLayoutParams()).leftMargin);
        // Two seconds of main-looper time run the delayed step that hides the focus indicator
        // again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.GONE, indicator.getVisibility());

        manager.stopPreview();
        // stopPreview also releases the camera, so previewing again needs a new open.
        assertTrue(shadowOf(camera).isReleased());
    }

    @Test
    public void torchFollowsTheFacingNotTheId() {
        // The front camera holds id 0 and the back camera id 1, so a torch rule keyed on the id
        // would pick the wrong one.
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_FRONT, 270);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_BACK, 90);
        CameraParams params = new CameraParams();
        CameraManager manager = CameraManager.getInstance();
        params.setCameraId(1);
        manager.open(RuntimeEnvironment.getApplication(), params, false);
        // setTorch gives 1 while the back camera is open, and 0 once the front camera is opened
        // with the same params.
        assertEquals(1, manager.setTorch(true));
        params.setCameraId(0);
        manager.open(RuntimeEnvironment.getApplication(), params, false);
        assertEquals(0, manager.setTorch(true));
    }
}
