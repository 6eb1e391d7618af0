/*
 * Draws each camera frame on the GLSurfaceView's GL thread. It latches the camera SurfaceTexture
 * and crops it to the video aspect ratio, optionally runs it through FilterBridge, and renders the
 * result into an offscreen display texture. That texture is drawn twice: into the encode texture,
 * which goes to the encoder with the camera timestamp, and onto the screen. onSurfaceCreated
 * builds the GL objects and hands the camera SurfaceTexture to CameraGLView, while release deletes
 * them and wakes waitForRelease. Most setters only store values that the next onDrawFrame reads,
 * and encode sessions start inside the draw so they get the current EGL context.
 */
package com.le.camera.view;

import android.graphics.SurfaceTexture;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;

import com.le.encoder.EncodeSession;
import com.le.encoder.EncoderUtils;
import com.le.encoder.MovieEncoderBase;
import com.le.encoder.sw.X264Encoder;
import com.le.filter.gles.FilterBridge;
import com.le.filter.gles.FilterNames;
import com.le.filter.gles.FilterType;
import com.le.utils.common.CommonLog;
import com.le.utils.common.FrameTimer;
import com.le.utils.common.GlInfoLogger;
import com.le.utils.gles.EglObject;
import com.le.utils.gles.GlUtil;
import com.le.utils.gles.TextureDrawer;
import com.le.utils.gles.TextureProgram;
import com.le.utils.gles.TextureType;

import java.io.File;
import java.io.FileOutputStream;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public final class CameraRenderer implements GLSurfaceView.Renderer {
    /**
     * recordState values: NEED_INIT makes the next recorded frame open an encode session,
     * RECORDING_ON only tracks timing, and RECORDING_RESUMED hands the encoder the new EGL context
     * after the surface was recreated while it kept running. The value stays -1 until
     * onSurfaceCreated picks one.
     */
    private static final int NEED_INIT = 0;
    private static final int RECORDING_ON = 1;
    private static final int RECORDING_RESUMED = 2;

    /**
     * Refilled from the camera SurfaceTexture every frame, then cropped in place to the video
     * aspect ratio.
     */
    private final float[] cameraTransform = new float[16];
    private final float[] unusedMatrix = new float[16];
    /**
     * release notifies on this lock and waitForRelease waits on it, which lets another thread
     * block until the GL objects are gone.
     */
    private final Object releaseLock = new Object();

    private String filterDir;
    private String currentFilterName;
    private String defaultFilter;
    private TextureDrawer previewDrawer;
    private TextureDrawer outputDrawer;
    private TextureDrawer cameraDrawer;
    private FilterBridge filterBridge = null;
    private SurfaceTexture cameraSurface;
    private SurfaceTexture encodeSurface;
    private int previewWidth;
    private int previewHeight;
    private int surfaceWidth;
    private int surfaceHeight;
    private int videoWidth;
    private int videoHeight;
    private int bitrate;
    private int filterLevel;
    /**
     * Each offscreen texture has its own framebuffer. The filter texture takes the raw camera draw
     * when a filter is active and is FilterBridge's input. The display texture holds the finished
     * frame. The encode texture, also wrapped by encodeSurface, is the copy handed to the encoder.
     */
    private int filterTexture;
    private int filterFramebuffer;
    private int cameraTextureId;
    private int displayFramebuffer;
    private int encodeFramebuffer;
    private int displayTexture;
    private int encodeTexture;
    private int recordState;
    /**
     * Becomes non-zero after any draw reports failure; from then on onDrawFrame returns early
     * until onSurfaceCreated resets it.
     */
    private int lastErrorCode;
    private int pendingState;
    private int rotation;
    private float filterStrength;
    private float[] rotationMatrix;
    private float[] flipMatrix;
    private FileOutputStream outputStream;
    private FileOutputStream secondaryStream;
    private MovieEncoderBase encoder;
    private File outputFile;
    private CameraGLView cameraView;
    private RenderCallbacks callbacks;

    private boolean recording;
    private boolean renderRequested;
    private boolean layoutDirty;
    private boolean flipHorizontal;
    private boolean flipVertical;
    private boolean sizeChanged;
    private boolean paused;
    private boolean liveMode;
    private boolean hardwareSupported;
    private boolean pendingFlag;
    private float scale;

    /**
     * Starts with no camera texture, no preview size and a 480x480 video at 1,000,000 bit/s. GL
     * objects are made later, in onSurfaceCreated on the GL thread.
     */
    public CameraRenderer(CameraGLView view, String filterDir, MovieEncoderBase encoder, boolean streaming) {
        this.callbacks = new RenderCallbacks(this);
        flipHorizontal = false;
        flipVertical = false;
        flipMatrix = new float[16];

        rotationMatrix = new float[16];
        scale = 1.0f;
        filterLevel = 0;
        hardwareSupported = false;
        paused = false;
        lastErrorCode = 0;
        this.filterDir = filterDir;
        this.cameraView = view;
        this.encoder = encoder;

        outputFile = null;
        secondaryStream = null;
        outputStream = null;

        renderRequested = false;
        cameraTextureId = -1;
        recordState = -1;
        recording = false;

        liveMode = streaming;
        pendingState = -1;
        pendingFlag = false;
        sizeChanged = false;

        // Negative sizes make onDrawFrame skip drawing until setPreviewSize supplies real ones.
        previewHeight = -1;
        previewWidth = -1;

        videoWidth = 480;
        videoHeight = 480;
        bitrate = 1000000;

        // This name, together with strength 1 and level 0, selects the unfiltered path in
        // onDrawFrame.
        currentFilterName = FilterNames.nameOf(FilterType.DEFAULT);

        filterStrength = 1.0f;

        android.opengl.Matrix.setIdentityM(rotationMatrix, 0);
        updateTransformMatrix();
    }

    synchronized void setPaused(boolean paused) {
        this.paused = paused;
    }

    /**
     * Rebuilds flipMatrix from the identity; with flipHorizontal set it becomes a scale of (-1, 1,
     * 1), and both the encode draw and the preview draw receive it.
     */
    private void updateTransformMatrix() {
        android.opengl.Matrix.setIdentityM(flipMatrix, 0);
        android.opengl.Matrix
                .scaleM(flipMatrix, 0, flipHorizontal ? -1.0f : 1.0f,
                        flipVertical ? -1.0f : 1.0f, 1.0f);
    }

    private synchronized boolean isPaused() {
        return paused;
    }

    /**
     * Deletes every GL object made in onSurfaceCreated plus the lazily built FilterBridge, so it
     * has to run on the GL thread with the renderer's context current. All of it happens under
     * releaseLock, and the final notify wakes a thread already waiting in waitForRelease.
     */
    public final void release() {
        synchronized (releaseLock) {
            GlUtil.deleteTexture(filterTexture);
            GlUtil.deleteFramebuffer(filterFramebuffer);

            if (outputDrawer != null) {
                outputDrawer.release(true);
                outputDrawer = null;
            }

            GlUtil.deleteTexture(encodeTexture);
            GlUtil.deleteFramebuffer(encodeFramebuffer);

            if (encodeSurface != null) {
                encodeSurface.release();
                encodeSurface = null;
            }

            GlUtil.deleteTexture(displayTexture);
            GlUtil.deleteFramebuffer(displayFramebuffer);

            GlUtil.deleteTexture(cameraTextureId);

            if (cameraSurface != null) {
                CommonLog.debug("CameraSurfaceRenderer", "renderer pausing -- releasing SurfaceTexture");
                cameraSurface.release();
                cameraSurface = null;
            }

            if (cameraDrawer != null) {
                cameraDrawer.release(false);
                cameraDrawer = null;
            }

            // With the sizes back at -1, onDrawFrame draws nothing until setPreviewSize is called
            // again.
            previewHeight = -1;
            previewWidth = -1;

            if (filterBridge != null) {
                filterBridge.release();
                filterBridge = null;
            }

            CommonLog.info("CameraSurfaceRenderer", "CameraGL released");
            releaseLock.notify();
        }
    }

    public final void setRotation(int rotation) {
        this.rotation = rotation;

        // From the identity, translate, rotate, translate back turns texture coordinates by
        // rotation degrees around their center (0.5, 0.5).
        Matrix.setIdentityM(rotationMatrix, 0);
        Matrix.translateM(rotationMatrix, 0, 0.5f, 0.5f, 0.0f);
        Matrix.rotateM(rotationMatrix, 0, rotation, 0.0f, 0.0f, 1.0f);
        Matrix.translateM(rotationMatrix, 0, -0.5f, -0.5f, 0.0f);
    }

    /**
     * Every draw reads these values, but the offscreen textures keep the size they were given when
     * onSurfaceCreated made them.
     */
    public final void setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
    }

    public final void setFilterType(FilterType type) {
        currentFilterName = FilterNames.nameOf(type);
    }

    /**
     * Clearing outputFile makes the next session start on the stream branch in onDrawFrame.
     */
    public final void setOutputStream(FileOutputStream fos) {
        outputFile = null;
        outputStream = fos;
        secondaryStream = null;
    }

    /**
     * Does nothing when the flag already matches. Starting only sets the flag, and onDrawFrame
     * opens the session with the GL context. Stopping stops the encoder at once on the caller's
     * thread and resets to NEED_INIT, so a later start opens a fresh session.
     */
    public final void setRecording(boolean recording) {
        if (this.recording == recording) {
            return;
        }

        this.recording = recording;
        if (!this.recording) {
            encoder.stopRecording();
            recordState = NEED_INIT;
        }
    }

    /**
     * Returns on release's notify or after 1000 ms, whichever comes first; an interrupt is printed
     * and also ends the wait.
     */
    public final void waitForRelease() {
        synchronized (releaseLock) {
            try {
                releaseLock.wait(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public final void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    /**
     * sizeChanged defers recomputing the camera program's texture offsets to the next frame on the
     * GL thread.
     */
    public final void setPreviewSize(int width, int height) {
        CommonLog.debug("CameraSurfaceRenderer", "setCameraPreviewSize: " + width + "x" + height);
        previewWidth = width;
        previewHeight = height;
        sizeChanged = true;
    }

    public final void setFlipHorizontal(boolean flipHorizontal) {
        this.flipHorizontal = flipHorizontal;
        updateTransformMatrix();
    }

    public final void startRendering() {
        renderRequested = true;
    }

    public final void stopRendering() {
        renderRequested = false;
    }

    /**
     * Clamped to 0..100: 150 becomes 100 and -5 becomes 0.
     */
    public final void setFilterLevel(int level) {
        filterLevel = Math.min(100, Math.max(0, level));
    }

    /**
     * Acts only while the encoder runs and hardwareSupported is set. It asks the encoder to stop,
     * marks the renderer paused and ends recording; in live mode the next onSurfaceCreated sees
     * the pause, clears it and turns recording back on.
     */
    public final void resumeRecording() {
        if (encoder.isRunning() && hardwareSupported) {
            encoder.setStopRequested(true);
            setPaused(true);
            setRecording(false);
        }
    }

    @Override
    public final void onDrawFrame(GL10 gl) {

        // The camera image is latched on every draw, even when rendering is off or the frame is
        // skipped below, so pending camera frames are consumed.
        cameraSurface.updateTexImage();
        long timestamp = cameraSurface.getTimestamp();

        if (renderRequested) {

            if (lastErrorCode != 0) {
                return;
            }

            // skip the frame while the native encoder has no free input buffer
            long encoderPtr = encoder.getNativeHandle();
            if (EncoderUtils.isEnabled() && encoderPtr != 0L) {
                if (X264Encoder.h264_get_yuv_buffer_state(encoderPtr) == 0) {
                    return;
                }
            }

            if (recording) {
                switch (recordState) {
                    case NEED_INIT:
                        CommonLog.debug("CameraSurfaceRenderer", "START recording");
                        // A file target takes precedence; setOutputStream clears it, so streams
                        // set through the view use the second branch with primary and secondary
                        // streams.
                        if (outputFile != null) {
                            encoder.startRecording(new EncodeSession(outputFile,
                                    videoWidth, videoHeight, bitrate, EglObject.eglGetCurrentContext()));
                            recordState = RECORDING_ON;
                        } else {
                            encoder.startRecording(new EncodeSession(
                                    outputStream, secondaryStream, videoWidth, videoHeight, bitrate, EglObject.eglGetCurrentContext()));
                            recordState = RECORDING_ON;
                        }
                        break;
                    case RECORDING_ON:
                        FrameTimer.track(timestamp, System.nanoTime());
                        break;
                    case RECORDING_RESUMED:
                        CommonLog.debug("CameraSurfaceRenderer", "RESUME recording");
                        // The surface was recreated while the encoder kept running, so the encoder
                        // is given the context that is now current.
                        encoder.setSharedContext(EglObject.eglGetCurrentContext());
                        recordState = RECORDING_ON;
                        break;
                    default:
                        throw new RuntimeException("unknown status " + recordState);
                }
            }

            if (previewWidth > 0 && previewHeight > 0) {
                if (sizeChanged) {
                    cameraDrawer.getProgram().computeTexOffsets(previewWidth, previewHeight);
                    sizeChanged = false;
                }

                // crop the on-screen preview so the video's aspect ratio fits the surface
                if (layoutDirty) {
                    // Example: a 480x480 video (aspect 1) on a 1080x1920 surface (0.5625) takes
                    // the else branch, and offset = 0.5 * (1 / 0.5625 - 1) ≈ 0.389 goes negated
                    // into the last two crop values.
                    if (liveMode) {
                        float videoAspect = (float) videoWidth / videoHeight;
                        float surfaceAspect = (float) surfaceWidth / surfaceHeight;
                        if (videoAspect <= surfaceAspect) {
                            float offset = 0.5f * (surfaceAspect / videoAspect - 1.0f);
                            previewDrawer.setCrop(-offset, -offset, 0.0f, 0.0f);
                        } else {
                            float offset = 0.5f * (videoAspect / surfaceAspect - 1.0f);
                            previewDrawer.setCrop(0.0f, 0.0f, -offset, -offset);
                        }
                    } else {
                        // With the same sizes, ratio = 1 / 0.5625 ≈ 1.778, videoAspect is not the
                        // smaller one, and offset = 0.5 * (1 - 0.5625) ≈ 0.219 fills the first two
                        // crop values.
                        float videoAspect = (float) videoWidth / videoHeight;
                        float surfaceAspect = (float) surfaceWidth / surfaceHeight;
                        float ratio = videoAspect / surfaceAspect;
                        if (videoAspect < surfaceAspect) {
                            float offset = 0.5f * (1.0f - ratio);
                            previewDrawer.setCrop(0.0f, 0.0f, offset, offset);
                        } else {
                            float offset = 0.5f * (1.0f - 1.0f / ratio);
                            previewDrawer.setCrop(offset, offset, 0.0f, 0.0f);
                        }
                    }
                    layoutDirty = false;
                }

                cameraSurface.getTransformMatrix(cameraTransform);

                float previewAspect = (float) previewWidth / previewHeight;
                float outputAspect = (float) videoWidth / videoHeight;

                // Scales texture coordinates about 0.5 on one axis so the camera image matches the
                // video aspect ratio. A 640x480 preview (1.333) into a 480x480 video scales x by
                // 0.75, so only the middle 75% of the width is sampled; a 480x640 preview (0.75)
                // scales y by 0.75 instead.
                if (previewAspect != outputAspect) {
                    if (previewAspect < outputAspect) {
                        Matrix.translateM(cameraTransform, 0, 0.0f, 0.5f, 0.0f);
                        Matrix.scaleM(cameraTransform, 0, 1.0f, previewAspect / outputAspect, 1.0f);
                        Matrix.translateM(cameraTransform, 0, 0.0f, -0.5f, 0.0f);
                    } else {
                        Matrix.translateM(cameraTransform, 0, 0.5f, 0.0f, 0.0f);
                        Matrix.scaleM(cameraTransform, 0, outputAspect / previewAspect, 1.0f, 1.0f);
                        Matrix.translateM(cameraTransform, 0, -0.5f, 0.0f, 0.0f);
                    }
                }

                // On the unfiltered path the camera goes straight into the display texture.
                // Otherwise it is drawn into filterTexture, and FilterBridge renders from there
                // into the display framebuffer.
                if (filterStrength == 1.0f && FilterNames.nameOf(FilterType.DEFAULT).equals(currentFilterName)
                        && filterLevel == 0) {
                    android.opengl.GLES20.glBindFramebuffer(android.opengl.GLES20.GL_FRAMEBUFFER, displayFramebuffer);
                    lastErrorCode = cameraDrawer.drawFrame(cameraTextureId, cameraTransform, videoWidth, videoHeight);
                } else {
                    android.opengl.GLES20.glBindFramebuffer(android.opengl.GLES20.GL_FRAMEBUFFER, filterFramebuffer);
                    lastErrorCode = cameraDrawer.drawFrame(cameraTextureId, cameraTransform, videoWidth, videoHeight);
                    android.opengl.GLES20.glBindFramebuffer(android.opengl.GLES20.GL_FRAMEBUFFER, displayFramebuffer);

                    // Built on the first filtered frame at the current video size and then reused;
                    // release drops it, so the next surface builds a new one.
                    if (filterBridge == null) {
                        filterBridge = new FilterBridge(filterDir, videoWidth, videoHeight,
                                filterTexture, liveMode ? 1 : 0);
                    }

                    if (liveMode) {
                        filterBridge.render(currentFilterName, "", 1.0f, displayFramebuffer, filterLevel);
                    } else {
                        // Strength 0 passes (defaultFilter, "", 1), strength 1 passes
                        // (currentFilterName, "", 1), and strength 0.5 passes (currentFilterName,
                        // defaultFilter, 0.5).
                        String filter1 = filterStrength == 0.0f ? defaultFilter : currentFilterName;
                        String filter2 = (filterStrength == 0.0f || filterStrength == 1.0f)
                                ? "" : defaultFilter;
                        float fs = filterStrength == 0.0f ? 1.0f : filterStrength;
                        filterBridge.render(filter1, filter2, fs, displayFramebuffer, filterLevel);
                    }
                }

                // The display texture is drawn twice with the flip matrix: first into the encode
                // texture at video size, then to the screen at surface size.
                int textureId = displayTexture;
                android.opengl.GLES20.glBindFramebuffer(android.opengl.GLES20.GL_FRAMEBUFFER, encodeFramebuffer);
                // A later draw's code replaces only a success, so the first error of the frame is
                // the one reported.
                int drawCode = outputDrawer.draw(flipMatrix, textureId, GlUtil.IDENTITY_MATRIX, videoWidth, videoHeight);
                lastErrorCode = lastErrorCode != 0 ? lastErrorCode : drawCode;
                // glFinish blocks until the GPU has run every queued command, so the encode
                // texture is complete before the encoder is told about the frame.
                android.opengl.GLES20.glFinish();

                encoder.setTextureId(encodeTexture);
                // The frame carries the camera's timestamp, not the time it was drawn.
                encoder.onFrameAvailable(encodeSurface, timestamp);

                android.opengl.GLES20.glBindFramebuffer(android.opengl.GLES20.GL_FRAMEBUFFER, 0);
                drawCode = previewDrawer.draw(flipMatrix, textureId, GlUtil.IDENTITY_MATRIX, surfaceWidth, surfaceHeight);
                lastErrorCode = lastErrorCode != 0 ? lastErrorCode : drawCode;
                GlUtil.checkGlError("draw finished");

                // Reported once per failing frame; after that the early return at the top of the
                // draw stops further drawing.
                if (lastErrorCode != 0) {
                    cameraView.onRenderStatus(lastErrorCode);
                }
            } else {
                CommonLog.info("CameraSurfaceRenderer", "Camera size not set yet!");
            }
        }
    }

    /**
     * layoutDirty makes the next frame recompute the preview crop for the new size.
     */
    @Override
    public final void onSurfaceChanged(GL10 gl, int width, int height) {
        CommonLog.debug("CameraSurfaceRenderer", "onSurfaceChanged " + width + "x" + height);
        layoutDirty = true;
        surfaceWidth = width;
        surfaceHeight = height;
        scale = 1.0f;
    }

    /**
     * Runs on the GL thread each time GLSurfaceView creates a new EGL context, so every GL object
     * is made afresh here.
     */
    @Override
    public final void onSurfaceCreated(GL10 gl, EGLConfig config) {
        CommonLog.debug("CameraSurfaceRenderer", "onSurfaceCreated");

        if (liveMode) {
            hardwareSupported = EncoderUtils.isModelFiltered();
        }

        GlInfoLogger.log(gl.glGetString(GL10.GL_RENDERER));

        // A live pause from resumeRecording turns back into recording here, and the next frame
        // opens a fresh session. Otherwise recording follows whether the encoder is still running,
        // and a running encoder resumes with the new context.
        if (liveMode && isPaused()) {
            recording = true;
            setPaused(false);
        } else {
            recording = encoder.isRunning();
            if (recording) {
                recordState = RECORDING_RESUMED;
            } else {
                recordState = NEED_INIT;
            }
        }

        // The three offscreen textures take their size from videoWidth and videoHeight as they are
        // now: 480x480 unless setVideoSize ran earlier.
        filterTexture = GlUtil.createTexture(videoWidth, videoHeight);
        filterFramebuffer = GlUtil.createFramebuffer(filterTexture);

        outputDrawer = new TextureDrawer(new TextureProgram(TextureType.TEXTURE_2D));
        encodeTexture = GlUtil.createTexture(videoWidth, videoHeight);
        encodeFramebuffer = GlUtil.createFramebuffer(encodeTexture);
        encodeSurface = new SurfaceTexture(encodeTexture);

        previewDrawer = new TextureDrawer(new TextureProgram(TextureType.TEXTURE_2D));
        displayTexture = GlUtil.createTexture(videoWidth, videoHeight);
        displayFramebuffer = GlUtil.createFramebuffer(displayTexture);

        cameraDrawer = new TextureDrawer(new TextureProgram(TextureType.TEXTURE_EXT));
        cameraTextureId = cameraDrawer.createTexture();
        cameraSurface = new SurfaceTexture(cameraTextureId);

        // The view posts this SurfaceTexture to its surface-created listener.
        cameraView.onGLSurfaceCreated(cameraSurface);
        scale = 1.0f;
        // A fresh context clears any earlier draw failure, so drawing resumes.
        lastErrorCode = 0;
    }
}
