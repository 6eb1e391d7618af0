package com.bumptech.glide.load.resource.gif;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.bumptech.glide.GenericRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.load.Encoder;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.NullEncoder;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.util.UUID;

/**
 * Loads the frames of a gif one after another and hands each one over when its delay is up.
 */
class GifFrameLoader {
    private final GifDecoder gifDecoder;
    private final Handler handler;
    private final FrameCallback callback;

    /**
     * isRunning means playing, isLoadPending means a frame load is in flight, and isCleared means
     * cleared. While isCleared is set, frames that arrive are released instead of shown.
     */
    private boolean isRunning = false;
    private boolean isLoadPending = false;
    private boolean isCleared;
    /**
     * current is the frame currently shown, and getCurrentFrame() returns its bitmap.
     */
    private DelayTarget current;

    private GenericRequestBuilder<GifDecoder, GifDecoder, Bitmap, Bitmap> requestBuilder;

    public interface FrameCallback {
        void onFrameReady(int index);
    }

    /**
     * Two instances are equal only when they share a UUID, so each new FrameSignature() differs
     * from every earlier one. Writing it into a digest is not supported.
     */
    static class FrameSignature implements Key {
        private final UUID uuid;

        public FrameSignature() {
            this(UUID.randomUUID());
        }

        FrameSignature(UUID uuid) {
            this.uuid = uuid;
        }

        @Override
        public void updateDiskCacheKey(MessageDigest messageDigest)
                throws UnsupportedEncodingException {
            throw new UnsupportedOperationException("Not implemented");
        }

        @Override
        public boolean equals(Object o) {
            if (o instanceof FrameSignature) {
                FrameSignature other = (FrameSignature) o;
                return other.uuid.equals(uuid);
            }
            return false;
        }

        @Override
        public int hashCode() {
            return uuid.hashCode();
        }
    }

    /**
     * Target for a single frame. When its bitmap arrives, it posts itself as message 1 at
     * targetTime, so the frame is shown only once its delay is up.
     */
    static class DelayTarget extends SimpleTarget<Bitmap> {
        private final Handler handler;
        private final int index;
        private final long targetTime;
        private Bitmap resource;

        public DelayTarget(Handler handler, int frameIndex, long targetTime) {
            this.handler = handler;
            this.index = frameIndex;
            this.targetTime = targetTime;
        }

        public Bitmap getResource() {
            return resource;
        }

        @Override
        public void onResourceReady(Bitmap resource,
                                final GlideAnimation<? super Bitmap> animation) {
            this.resource = resource;
            Message msg = handler.obtainMessage(1, this);
            // targetTime comes from uptimeMillis, the same clock sendMessageAtTime uses.
            handler.sendMessageAtTime(msg, targetTime);
        }
    }

    public GifFrameLoader(Context context, FrameCallback listener, GifDecoder decoder,
                          int width, int height) {
        this(listener, decoder, null, getRequestBuilder(context, decoder, width, height,
                Glide.get(context).getBitmapPool()));
    }

    GifFrameLoader(FrameCallback listener, GifDecoder decoder, Handler handler,
                   GenericRequestBuilder<GifDecoder, GifDecoder, Bitmap, Bitmap> requestBuilder) {
        if (handler == null) {
            // Without a supplied handler, messages run on the main looper, so
            // onFrameReady(DelayTarget) and the listener run on the main thread.
            handler = new Handler(Looper.getMainLooper(), new FrameLoaderCallback());
        }
        this.callback = listener;
        this.gifDecoder = decoder;
        this.handler = handler;
        this.requestBuilder = requestBuilder;
    }

    private static GenericRequestBuilder<GifDecoder, GifDecoder, Bitmap, Bitmap> getRequestBuilder(
            Context context, GifDecoder decoder, int width, int height,
            BitmapPool bitmapPool) {
        GifFrameResourceDecoder frameResourceDecoder = new GifFrameResourceDecoder(bitmapPool);
        GifFrameModelLoader frameLoader = new GifFrameModelLoader();
        Encoder<GifDecoder> sourceEncoder = NullEncoder.get();

        // Frames are decoded at width by height and never written to the disk cache.
        return Glide.with(context)
                .using(frameLoader, GifDecoder.class)
                .load(decoder)
                .as(Bitmap.class)
                .sourceEncoder(sourceEncoder)
                .decoder(frameResourceDecoder)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .override(width, height);
    }

    // Message 1: a frame is ready to be shown; message 2: a finished frame target is cleared
    private class FrameLoaderCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message message) {
            if (message.what == 1) {
                DelayTarget target = (DelayTarget) message.obj;
                GifFrameLoader.this.onFrameReady(target);
                return true;
            } else if (message.what == 2) {
                DelayTarget target = (DelayTarget) message.obj;
                Glide.clear(target);
            }

            return false;
        }
    }

    /**
     * Starts loading the next frame unless playback is stopped or a load is already running.
     * isLoadPending stays true until onFrameReady(DelayTarget) shows the frame, so only one load
     * is ever in flight.
     */
    private void loadNextFrame() {
        if (!isRunning || isLoadPending) {
            return;
        }

        isLoadPending = true;

        // Get the delay before incrementing the pointer because the delay indicates the amount
        // of time we want to spend on the current frame.
        long targetTime = SystemClock.uptimeMillis() + gifDecoder.getNextDelay();
        gifDecoder.advance();
        // getCurrentFrameIndex() is read after advance(), so the target carries the index of the
        // frame being loaded. For example, uptime 5000 with a 100 ms delay schedules it for 5100.
        DelayTarget next = new DelayTarget(handler, gifDecoder.getCurrentFrameIndex(), targetTime);
        requestBuilder
                .signature(new FrameSignature())
                .into(next);
    }

    /**
     * Repeated calls while playing are ignored. Resetting isCleared lets a loader that was
     * cleared by clear() play again.
     */
    public void start() {
        if (isRunning) {
            return;
        }

        isRunning = true;
        isCleared = false;
        loadNextFrame();
    }

    public void setFrameTransformation(Transformation<Bitmap> transformation) {
        if (transformation == null) {
            throw new NullPointerException("Transformation must not be null");
        }
        // Only frames loaded after this call get the transformation.
        requestBuilder = requestBuilder.transform(transformation);
    }

    /**
     * Handles message 1. After clear(), an arriving frame is released and no further load starts.
     */
    void onFrameReady(DelayTarget delayTarget) {
        if (isCleared) {
            handler.obtainMessage(2, delayTarget).sendToTarget();
            return;
        }
        DelayTarget previous = current;
        current = delayTarget;

        callback.onFrameReady(delayTarget.index);

        if (previous != null) {
            // The previous frame is released through a message only after current points at the
            // new one.
            handler.obtainMessage(2, previous).sendToTarget();
        }

        // Resetting isLoadPending lets loadNextFrame() start the next load. If stop() ended
        // playback, loadNextFrame() returns and the chain ends.
        isLoadPending = false;
        loadNextFrame();
    }

    /**
     * Only stops scheduling; a frame already loading is still delivered and shown.
     */
    public void stop() {
        isRunning = false;
    }

    public void clear() {
        stop();
        if (current != null) {
            Glide.clear(current);
            current = null;
        }
        // Set last so that any frame still loading is released when it arrives.
        isCleared = true;
    }

    public Bitmap getCurrentFrame() {
        // Null before the first frame arrives and after clear().
        return current != null ? current.getResource() : null;
    }
}
