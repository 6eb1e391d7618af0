package com.le.encoder;

import android.graphics.SurfaceTexture;

import com.le.utils.gles.EglObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * An encoder fed with the renderer's encode texture, one call per camera frame on the GL thread.
 * Keeps the listeners, the texture and context it reads from, the stop request and the span of
 * the frames encoded in the current session.
 */
public abstract class MovieEncoderBase {
    public static final int EVENT_STARTED = 1;
    public static final int EVENT_STOPPED = 2;
    public static final int EVENT_ERROR = 3;

    private final List<EncoderListener> listeners = new CopyOnWriteArrayList<>();
    protected volatile boolean running;
    protected volatile boolean stopRequested;
    protected int textureId;
    protected EglObject sharedContext;
    private long firstFrameNs = -1;
    private long lastFrameNs;

    public abstract void startRecording(EncodeSession session);

    public abstract void stopRecording();

    public abstract void onFrameAvailable(SurfaceTexture surfaceTexture, long timestampNs);

    /**
     * The handle of the native (x264) encoder session, or 0 when frames go through MediaCodec.
     */
    public abstract long getNativeHandle();

    public final void addListener(EncoderListener l) {
        if (!listeners.contains(l)) {
            listeners.add(l);
        }
    }

    protected final void notifyListeners(int event) {
        for (EncoderListener l : listeners) {
            l.onEncoderEvent(event);
        }
    }

    public final boolean isRunning() {
        return running;
    }

    /**
     * While set, frames are no longer taken; the next startRecording clears it.
     */
    public final void setStopRequested(boolean requested) {
        stopRequested = requested;
    }

    public final void setTextureId(int id) {
        textureId = id;
    }

    public final void setSharedContext(EglObject context) {
        sharedContext = context;
    }

    protected final void startSession(EglObject context) {
        sharedContext = context;
        stopRequested = false;
        firstFrameNs = -1;
        lastFrameNs = 0;
    }

    protected final void frameTaken(long timestampNs) {
        if (firstFrameNs < 0) {
            firstFrameNs = timestampNs;
        }
        lastFrameNs = timestampNs;
    }

    /**
     * The span of the frames encoded in this session, in ms.
     */
    public final long takeTimestamp() {
        return firstFrameNs < 0 ? 0 : (lastFrameNs - firstFrameNs) / 1000000L;
    }
}
