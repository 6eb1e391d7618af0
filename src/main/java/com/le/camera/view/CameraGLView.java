/*
 * Shows the camera preview through CameraRenderer and feeds the same frames to a
 * TextureMovieEncoder for recording or live streaming. startLive must run first, because it builds
 * the RendererHandler and the renderer that almost every setter forwards to. setProfileSize and
 * setPreviewSize must then come before startPreview. Each new camera frame requests one draw.
 * Renderer and encoder callbacks are posted through RendererHandler, so the listeners stored here
 * run on the thread that called startLive rather than on the GL or encoder thread.
 */
package com.le.camera.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;

import com.le.camera.PreviewConfig;
import com.le.camera.StatusListener;
import com.le.encoder.EncoderListener;
import com.le.encoder.EncoderUtils;
import com.le.encoder.MovieEncoderBase;
import com.le.encoder.impl.TextureMovieEncoder;
import com.le.filter.gles.FilterType;
import com.le.utils.common.CommonLog;
import com.le.utils.common.RecordingCallback;
import com.le.utils.gles.EglObject;

import java.io.FileOutputStream;

public final class CameraGLView extends GLSurfaceView implements
        SurfaceTexture.OnFrameAvailableListener, PreviewConfig, SurfaceCreatedListener,
        EncoderListener {

    /**
     * Package-private so RendererHandler can read them when a message is delivered; a listener
     * replaced before delivery is the one that gets called.
     */
    SurfaceCreatedListener surfaceCreatedListener;
    EncoderListener encoderListener = null;
    StatusListener statusListener = null;

    private MovieEncoderBase encoder = new TextureMovieEncoder();
    private boolean liveStreaming = false;
    private String filterDir;
    private Camera camera;
    private EglObject eglContext = null;

    /**
     * Guards startPreview and stopPreview against running twice; each sets it only after its own
     * work succeeds.
     */
    private boolean previewing;
    private boolean started = false;
    private boolean stopped = false;

    /**
     * Zero until setProfileSize runs; startPreview throws while either value is zero.
     */
    private int profileWidth;
    private int profileHeight;

    private int previewWidth;
    private int previewHeight;
    private int rotation;

    /**
     * Null until startLive, so renderer or encoder callbacks that arrive before that are dropped.
     */
    private RendererHandler handler = null;
    RecordingCallback recordingCallback = null;
    CameraRenderer renderer = null;

    public CameraGLView(Context context) {
        super(context);
        // EncoderUtils is called statically, so this reaches every view in the process; add model
        // filters with setEncoderPath after constructing the view.
        EncoderUtils.clearModelFilters();
    }

    public static void setEncoderPath(String model) {
        EncoderUtils.addModelFilter(model);
    }

    public static void disableEncoder() {
        EncoderUtils.disable();
    }

    private static final String TAG = "CameraGLView";

    @Override
    public final void stopRecording() {
        CommonLog.info(TAG, "stopRecord");
        // When recording was on, this stops the encoder on the calling thread, and the next
        // startRecording opens a new encode session on the next drawn frame.
        renderer.setRecording(false);
    }

    @Override
    public final void setBitrate(int bitrate) {
        renderer.setBitrate(bitrate);
    }

    /**
     * Adding 8 before clearing the low four bits picks the nearest multiple, halves upward: 1080
     * gives 1088, 100 gives 96, 104 gives 112. The renderer sizes its offscreen textures from
     * these values when its GL surface is created.
     */
    public final void setProfileSize(int width, int height) {
        // round the width to a multiple of 16
        profileWidth = (width + 8) >> 4 << 4;
        profileHeight = height;
        renderer.setVideoSize(profileWidth, profileHeight);
    }

    @Override
    public final void onGLSurfaceCreated(SurfaceTexture surfaceTexture) {
        // Runs on the GL thread from the renderer's onSurfaceCreated, so the context captured is
        // the renderer's own.
        eglContext = EglObject.eglGetCurrentContext();

        if (handler != null) {
            // Posted instead of called directly so the listener runs on the handler's thread and
            // does not block the GL thread.
            handler.sendMessage(handler.obtainMessage(RendererHandler.GL_SURFACE_CREATED,
                    surfaceTexture));
        }
    }

    /**
     * Only stores the camera; onResume restarts the GLSurfaceView's render thread so frames can be
     * drawn again. A thrown exception leaves previewing false.
     */
    public final void startPreview(Camera camera) throws Exception {
        if (previewing) {
            CommonLog.error(TAG, "preview already started");
            return;
        }

        CommonLog.info(TAG, "startPreview");

        if (profileWidth == 0 || profileHeight == 0) {
            throw new Exception("Profile size must be set before startPreview!");
        }

        if (previewWidth == 0 || previewHeight == 0) {
            throw new Exception("Camera preview size must be set before startPreview!");
        }

        this.camera = camera;
        onResume();
        previewing = true;
    }

    public final void setSurfaceCreatedListener(SurfaceCreatedListener l) {
        surfaceCreatedListener = l;
    }

    public final void setStatusListener(StatusListener l) {
        statusListener = l;
    }

    public final void setEncoderListener(EncoderListener l) {
        encoderListener = l;
        // The encoder calls this view through onEncoderEvent, and l is looked up only when each
        // event is delivered.
        encoder.addListener(this);
    }

    public final void setFlipHorizontal(boolean flipHorizontal) {
        renderer.setFlipHorizontal(flipHorizontal);
    }

    public final void setFilterType(FilterType type) {
        renderer.setFilterType(type);
    }

    @Override
    public final void startRecording(FileOutputStream fos) {
        CommonLog.info(TAG, "startRecord");
        // The stream is set before the flag so the session opened on the next drawn frame writes
        // to it.
        renderer.setOutputStream(fos);
        renderer.setRecording(true);
    }

    /**
     * setEGLContextClientVersion has to come before setRenderer, and GLSurfaceView accepts
     * setRenderer only once, so this runs once per view. The handler binds to the calling thread's
     * looper.
     */
    public final void startLive(String filterDir) {
        setEGLContextClientVersion(2);
        liveStreaming = true;
        handler = new RendererHandler(this);

        CommonLog.info(TAG, "mIsVideoLive " + liveStreaming);
        previewing = false;
        this.filterDir = filterDir;
        renderer = new CameraRenderer(this, this.filterDir, encoder, liveStreaming);

        this.setRenderer(renderer);
        // Draws happen only on requestRender, which onFrameAvailable issues once per camera frame.
        this.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }

    public final void setPaused(boolean paused) {
        queueEvent(new PauseEventTask(this, paused));
    }

    public final long getEncodedDuration() {
        return encoder.takeTimestamp();
    }

    public final void setRotation(int rotation) {
        this.rotation = rotation;
        renderer.setRotation(rotation);
    }

    @Override
    public final void setOrientation(int orientation) {
        setRotation(orientation);
    }

    public final void setPreviewSize(int width, int height) {
        this.previewWidth = width;
        this.previewHeight = height;

        renderer.setPreviewSize(previewWidth, previewHeight);
    }

    /**
     * The steps run in order: the GL thread pauses, the camera stops, drawing is switched off, a
     * stop task is queued for the GL thread, and the call blocks for up to one second in
     * waitForRelease until the renderer's release signals.
     */
    public final void stopPreview() {
        if (!previewing) {
            CommonLog.error(TAG, "cameraGLview stopPreview ->>> preview already stopped");
            return;
        }

        CommonLog.info(TAG, "cameraGLview stopPreview start");
        this.onPause();
        CommonLog.info(TAG, "cameraGLview stopPreview ->>> onPause");

        if (null == camera) {
            CommonLog.info(TAG, "cameraGLview stopPreview ->>> mCamera null!!");
        } else {
            CommonLog.info(TAG, "cameraGLview stopPreview ->>> mCamera not null");
            camera.stopPreview();
            CommonLog.info(TAG, "cameraGLview stopPreview ->>> mCamera.stopPreview");
        }

        renderer.stopRendering();
        CommonLog.info(TAG, "cameraGLview stopPreview ->>> setCameraState");
        queueEvent(new StopPreviewTask(this));
        renderer.waitForRelease();
        CommonLog.info(TAG, "cameraGLview stopPreview ->>> renderer pausing");
        previewing = false;
    }

    public final void setFilterIntensity(int progress) {
        renderer.setFilterLevel(progress);
    }

    public final void resumeRecording() {
        renderer.resumeRecording();
    }

    public final void startRendering() {
        renderer.startRendering();
    }

    @Override
    public final void onEncoderEvent(int event) {
        // Called on the encoder's side; the event is posted so encoderListener runs on the
        // handler's thread.
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(RendererHandler.EVENT_ENCODER, event));
        }
    }

    /**
     * Called by the renderer on the GL thread when a draw returns a non-zero code.
     */
    public final void onRenderStatus(int code) {
        if (this.handler != null) {
            handler.sendMessage(handler.obtainMessage(RendererHandler.RENDERER_STATUS, code));
        }
    }

    @Override
    public final void onFrameAvailable(SurfaceTexture surfaceTexture) {
        requestRender();
    }
}
