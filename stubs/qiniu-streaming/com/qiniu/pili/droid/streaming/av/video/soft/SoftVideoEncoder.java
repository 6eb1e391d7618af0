/*
 * Stand-in for the Qiniu streaming SDK's software H.264 encoder, which no registry serves and whose
 * codec is native: queued frames are encoded in order on the encoder's own thread.
 */
package com.qiniu.pili.droid.streaming.av.video.soft;

import com.qiniu.pili.droid.streaming.av.FrameEncoder;
import com.qiniu.pili.droid.streaming.av.common.PLAVFrame;
import com.qiniu.pili.droid.streaming.av.video.EncodeConfig;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class SoftVideoEncoder extends FrameEncoder implements Runnable {
    private final LinkedBlockingQueue<PLAVFrame> queue = new LinkedBlockingQueue<>();
    private final Thread thread = new Thread(this, "SoftVideoEncoder");
    private volatile boolean finishing;

    public SoftVideoEncoder(EncodeConfig config) {
        super(config);
        thread.start();
    }

    @Override
    public void queueFrame(PLAVFrame frame) {
        queue.add(frame);
    }

    @Override
    public void run() {
        try {
            while (!finishing || !queue.isEmpty()) {
                PLAVFrame frame = queue.poll(50, TimeUnit.MILLISECONDS);
                if (frame != null) {
                    encodeFrame(frame);
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Encodes what is queued, then ends the thread; waits for it when asked. */
    @Override
    public void finish(boolean waitForQueued) {
        finishing = true;
        if (waitForQueued) {
            try {
                thread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
