/*
 * Holds the start-up handshake its subclasses share: startThread and the subclass's run() meet on
 * lock through the ready and running flags. The abstract methods are the calls that feed frames
 * and control recording.
 */
package com.qiniu.pili.droid.streaming.av.video;

import android.graphics.SurfaceTexture;

import com.qiniu.pili.droid.streaming.StreamingPreviewCallback;

import java.nio.ByteBuffer;

/**
 * Base of the video encoders that run on their own looper thread. startThread returns once run()
 * has set ready, so the subclass's handler exists when the caller posts to it.
 */
public abstract class VideoEncoder implements Runnable {

    public interface EncoderListener {
        void onEncoderStarted();

        void onEncoderStopped();
    }

    protected final Object lock = new Object();
    protected boolean ready;
    protected boolean running;
    protected int inputFrameCount;
    protected EncoderListener encoderListener;

    public void setEncoderListener(EncoderListener encoderListener) {
        this.encoderListener = encoderListener;
    }

    protected void startThread(String name) {
        synchronized (lock) {
            // A second start while one is running returns at once without a new thread.
            if (running) {
                return;
            }
            running = true;
            new Thread(this, name).start();
            // run() must set ready and notify on lock. Until it does, this caller waits, and wait
            // releases the lock in the meantime.
            while (!ready) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    // Keeps the interrupt flag for the caller and returns before the thread is
                    // ready.
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    }

    public abstract void onInputSizeChanged(int targetTrackIndex);

    public abstract void onFrameAvailable(int textureId, SurfaceTexture surfaceTexture, boolean inverted);

    public abstract void setPreviewCallback(StreamingPreviewCallback previewCallback);

    public abstract void stopEncoding();

    /** config is the session's EncodeConfig. */
    public abstract void startRecording(Object config);

    public abstract void feedBuffer(ByteBuffer inBuffer, int textureId, long timeStampUs);
}
