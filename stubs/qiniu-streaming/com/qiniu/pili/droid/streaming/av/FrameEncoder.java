/*
 * Stand-in for the Qiniu streaming SDK's video frame encoder, which no registry serves and whose
 * H.264 codec is native: frames come from a small pool, each exactly the size asked for, and
 * encoding hands the frame's bytes to the session as the packet, then returns the frame to the pool.
 */
package com.qiniu.pili.droid.streaming.av;

import com.qiniu.pili.droid.streaming.av.common.PLAVFrame;
import com.qiniu.pili.droid.streaming.av.video.EncodeConfig;

import java.util.ArrayDeque;

public abstract class FrameEncoder {
    private static final int POOL_SIZE = 3;

    protected final EncodeConfig config;
    private final ArrayDeque<PLAVFrame> freeFrames = new ArrayDeque<>();
    private int frameCount;
    protected volatile boolean stopped;

    protected FrameEncoder(EncodeConfig config) {
        this.config = config;
    }

    /** A free frame holding size bytes, or null when stopped or when every frame is in use. */
    public synchronized PLAVFrame obtainFrame(int size) {
        if (stopped) {
            return null;
        }
        PLAVFrame frame = freeFrames.poll();
        if (frame == null) {
            if (frameCount == POOL_SIZE) {
                return null;
            }
            frameCount++;
        }
        return frame != null && frame.mBuffer.capacity() == size ? frame : new PLAVFrame(size);
    }

    public abstract void queueFrame(PLAVFrame frame);

    public void encodeFrame(PLAVFrame frame) {
        config.session.sendVideo(frame);
        synchronized (this) {
            freeFrames.add(frame);
        }
    }

    public void encodeTextureFrame(PLAVFrame frame, EncodeConfig config) {
        encodeFrame(frame);
    }

    public void stop() {
        stopped = true;
    }

    public void finish(boolean waitForQueued) {
    }

    public synchronized void release() {
        freeFrames.clear();
    }
}
