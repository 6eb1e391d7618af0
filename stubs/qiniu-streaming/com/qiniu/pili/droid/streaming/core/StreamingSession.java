/*
 * Stand-in for the Qiniu streaming SDK's publishing session, which no registry serves, and for the
 * RTMP server behind it, which can't be had: it takes each encoded frame as sent, keeps the
 * session's frame counts and reports the first frame sent.
 */
package com.qiniu.pili.droid.streaming.core;

import com.qiniu.pili.droid.streaming.av.common.PLAVFrame;
import com.qiniu.pili.droid.streaming.common.FrameSize;

public class StreamingSession {
    private final Stats stats = new Stats();
    private final CaptureConfig captureConfig;
    private final Runnable onFirstFrameSent;

    public static class Stats {
        public int totalDroppedFrames;
        public int droppedInputFrames;
        public int sentFrames;
    }

    public static class CaptureConfig {
        private final FrameSize frameSize;

        CaptureConfig(FrameSize frameSize) {
            this.frameSize = frameSize;
        }

        public FrameSize getFrameSize() {
            return frameSize;
        }
    }

    public StreamingSession(FrameSize captureSize, Runnable onFirstFrameSent) {
        this.captureConfig = new CaptureConfig(captureSize);
        this.onFirstFrameSent = onFirstFrameSent;
    }

    public Stats getStats() {
        return stats;
    }

    public CaptureConfig getCaptureConfig() {
        return captureConfig;
    }

    public void sendVideo(PLAVFrame frame) {
        synchronized (stats) {
            stats.sentFrames += 1;
            if (stats.sentFrames > 1) {
                return;
            }
        }
        onFirstFrameSent.run();
    }
}
