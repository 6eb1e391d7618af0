/*
 * Builds one live CameraGLView per test on Robolectric's camera, with an H.264 codec that emits
 * UNIT for every frame. Each test then calls the renderer's GL callbacks directly and checks the
 * recording stream, the filter log or the status listener. recordOneFrame is the common path: set
 * the encode mode, record through one draw, stop, and return the bytes. GlProbe replaces GLES20
 * only in the tests annotated with it.
 */
package com.le.camera.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLES20;
import android.os.Looper;

import com.le.encoder.EncoderUtils;
import com.le.filter.gles.FilterType;
import com.le.utils.gles.TextureProgram;
import com.le.utils.gles.TextureType;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaCodec;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * L4: CameraGLView hands the camera texture out, and a camera frame goes through the filter into
 * the encoder. There is no EGL window under Robolectric, so the test calls the renderer as
 * GLSurfaceView's GL thread does.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraGLViewTest {
    /**
     * The codec's whole output for any frame, which a record's payload must equal.
     */
    private static final byte[] UNIT = {0, 0, 0, 1, 0x65, 0x11};
    /**
     * A GL10 whose every call returns null; the test only passes it on to the renderer callbacks.
     */
    private static final GL10 GL = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
            new Class<?>[] {GL10.class}, (proxy, method, args) -> null);

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Robolectric's GL, whose next glGetError answers error once it is set, and which keeps the
     * target of each texture parameter set.
     */
    @Implements(GLES20.class)
    public static class GlProbe extends ShadowGLES20 {
        /**
         * Static, so the value stays set until glGetError reads it and resets it to 0.
         */
        static int error;
        /**
         * Static, and the shadow never clears it, so a test must clear it before use.
         */
        static final List<Integer> targets = new ArrayList<>();

        @Implementation
        protected static void glTexParameterf(int target, int name, float value) {
            targets.add(target);
        }

        @Implementation
        protected static void glTexParameteri(int target, int name, int value) {
            targets.add(target);
        }

        @Implementation
        protected static int glGetError() {
            int e = error;
            error = 0;
            return e;
        }
    }

    private final Camera camera = Camera.open();
    private CameraGLView view;
    private SurfaceTexture cameraTexture;

    @Before
    public void startLive() throws Exception {
        // 64 * 64 * 3 / 2 = 6144 bytes, the size of one 64 by 64 YUV 4:2:0 frame.
        ShadowMediaCodec.addEncoder("video/avc", new ShadowMediaCodec.CodecConfig(64 * 64 * 3 / 2, 16,
                (in, out) -> out.put(UNIT)));
        view = new CameraGLView(RuntimeEnvironment.getApplication());
        view.startLive(tmp.getRoot().getPath());
        // what the camera's owner does with the texture
        view.setSurfaceCreatedListener(texture -> {
            cameraTexture = texture;
            texture.setOnFrameAvailableListener(view);
            camera.startPreview();
        });
        view.setProfileSize(60, 64);
        view.setPreviewSize(640, 480);
        view.startPreview(camera);
        view.startRendering();
        // Called by hand in the GL thread's order: created first, then changed to a 1080 by 1920
        // surface.
        view.renderer.onSurfaceCreated(GL, null);
        view.renderer.onSurfaceChanged(GL, 1080, 1920);
        // Runs what the renderer posted to the main looper, so setup is complete before a test
        // body starts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Records one camera frame while streaming (encode mode 1) or not (0). */
    private File recordOneFrame(int encodeMode) throws Exception {
        // Static, so the mode stays set for later recordings in the same test.
        EncoderUtils.setEncodeMode(encodeMode);
        File records = tmp.newFile();
        try (FileOutputStream out = new FileOutputStream(records)) {
            view.startRecording(out);
            view.renderer.onDrawFrame(GL);
            view.stopRecording();
        }
        return records;
    }

    @Test
    public void cameraFrameReachesTheEncoderThroughTheFilter() throws Exception {
        assertNotNull(cameraTexture);
        view.setFilterType(FilterType.WARM);
        view.setFilterIntensity(60);

        File records = recordOneFrame(1);

        // The filter reports its name and the intensity 60 as its level.
        assertTrue(ShadowLog.getLogsForTag("FilterBridge").stream()
                .anyMatch(l -> l.msg.equals("render WarmFilter  strength 1.0 level 60")));
        // Each record is an int 1, an int timestamp and an int payload length, followed by the
        // payload.
        try (DataInputStream in = new DataInputStream(new FileInputStream(records))) {
            assertEquals(1, in.readInt());
            in.readInt();
            byte[] payload = new byte[in.readInt()];
            in.readFully(payload);
            assertArrayEquals(UNIT, payload);
        }
        // Stopping the view's preview must also stop the camera's own preview.
        view.stopPreview();
        assertFalse(shadowOf(camera).isPreviewing());
    }

    @Test
    public void defaultFilterSkipsTheEngineAndNoFrameIsTakenOutsideEncodeMode() throws Exception {
        view.setFilterType(FilterType.DEFAULT);

        File records = recordOneFrame(0);

        // The default filter never goes through FilterBridge, so nothing is logged under that tag.
        assertTrue(ShadowLog.getLogsForTag("FilterBridge").isEmpty());
        // Mode 0 writes no record at all, so the stream stays empty.
        assertEquals(0, records.length());
    }

    @Test
    public void aStoppedPreviewDrawsNothingUntilRenderingStartsAgain() throws Exception {
        // This restarts without startRendering: the surface is created again, but the draw yields
        // no record.
        view.stopPreview();
        view.setPreviewSize(640, 480);
        view.startPreview(camera);
        view.renderer.onSurfaceCreated(GL, null);
        assertEquals(0, recordOneFrame(1).length());

        // Only from here on does a draw reach the encoder again.
        view.startRendering();
        assertTrue(recordOneFrame(1).length() > 0);
    }

    @Test
    @Config(shadows = GlProbe.class)
    public void aDrawErrorIsToldOnceAndNoLongerOnceTheViewIsGone() {
        List<Integer> told = new ArrayList<>();
        view.setStatusListener(told::add);
        // the camera draw fails, the two draws after it succeed
        GlProbe.error = GLES20.GL_INVALID_OPERATION;
        view.renderer.onDrawFrame(GL);
        view.renderer.onDrawFrame(GL);
        // The status reaches the listener through the main looper, which must run before the
        // check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(GLES20.GL_INVALID_OPERATION), told);

        RendererHandler handler = new RendererHandler(view);
        // With the handler's reference to the view cleared, a status message reaches nobody, and
        // the list keeps its one entry.
        handler.cameraRef.clear();
        handler.handleMessage(handler.obtainMessage(RendererHandler.RENDERER_STATUS, 1));
        assertEquals(1, told.size());
    }

    @Test
    @Config(shadows = GlProbe.class)
    public void aTwoDProgramSetsUpItsTextureOnItsOwnTarget() {
        // The list is static and shared, so it is emptied before counting.
        GlProbe.targets.clear();
        new TextureProgram(TextureType.TEXTURE_2D).createTexture();
        // The test expects four parameter calls, all on GL_TEXTURE_2D and none on another target.
        assertEquals(Collections.nCopies(4, GLES20.GL_TEXTURE_2D), GlProbe.targets);
    }
}
