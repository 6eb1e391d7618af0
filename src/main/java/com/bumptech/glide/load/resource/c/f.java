package com.bumptech.glide.load.resource.c;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.bumptech.glide.c_2;
import com.bumptech.glide.g_2;
import com.bumptech.glide.load.a_2;
import com.bumptech.glide.load.b_2;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.util.UUID;

/**
 * Loads the frames of a gif one after another and hands each one over when its delay is up.
 */
class f {
    private final com.bumptech.glide.b.a b;
    private final Handler c;
    private final b a_3;

    /**
     * d means playing, e means a frame load is in flight, and h means cleared. While h is set,
     * frames that arrive are released instead of shown.
     */
    private boolean d = false;
    private boolean e = false;
    private boolean h;
    /**
     * g is the frame currently shown, and d() returns its bitmap.
     */
    private a g;

    private c_2<com.bumptech.glide.b.a, com.bumptech.glide.b.a, Bitmap, Bitmap> f_3;

    public interface b {
        void b(int index);
    }

    /**
     * Two instances are equal only when they share a UUID, so each new d() differs from every
     * earlier one. Writing it into a digest is not supported.
     */
    static class d implements b_2 {
        private final UUID a;

        public d() {
            this(UUID.randomUUID());
        }

        d(UUID uuid) {
            this.a = uuid;
        }

        @Override
        public void a(MessageDigest messageDigest)
                throws UnsupportedEncodingException {
            throw new UnsupportedOperationException("Not implemented");
        }

        @Override
        public boolean equals(Object o) {
            if (o instanceof d) {
                d other = (d) o;
                return other.a.equals(a);
            }
            return false;
        }

        @Override
        public int hashCode() {
            return a.hashCode();
        }
    }

    /**
     * Target for a single frame. When its bitmap arrives, it posts itself as message 1 at
     * targetTime, so the frame is shown only once its delay is up.
     */
    static class a extends com.bumptech.glide.request.b.g<Bitmap> {
        private final Handler a;
        private final int b;
        private final long c;
        private Bitmap d;

        public a(Handler handler, int frameIndex, long targetTime) {
            this.a = handler;
            this.b = frameIndex;
            this.c = targetTime;
        }

        public Bitmap a() {
            return d;
        }

        @Override
        public void a(Bitmap resource,
                                final com.bumptech.glide.request.a.c<? super Bitmap> animation) {
            this.d = resource;
            Message msg = a.obtainMessage(1, this);
            // targetTime comes from uptimeMillis, the same clock sendMessageAtTime uses.
            a.sendMessageAtTime(msg, c);
        }
    }

    public f(Context context, b listener, com.bumptech.glide.b.a decoder,
                          int width, int height) {
        this(listener, decoder, null, a(context, decoder, width, height,
                g_2.a(context).a()));
    }

    f(b listener, com.bumptech.glide.b.a decoder, Handler handler,
                   c_2<com.bumptech.glide.b.a, com.bumptech.glide.b.a, Bitmap, Bitmap> frameLoader) {
        if (handler == null) {
            // Without a supplied handler, messages run on the main looper, so a(a) and the
            // listener run on the main thread.
            handler = new Handler(Looper.getMainLooper(), new c());
        }
        this.a_3 = listener;
        this.b = decoder;
        this.c = handler;
        this.f_3 = frameLoader;
    }

    private static c_2<com.bumptech.glide.b.a, com.bumptech.glide.b.a, Bitmap, Bitmap> a(
            Context context, com.bumptech.glide.b.a decoder, int width, int height,
            com.bumptech.glide.load.engine.a.c bitmapPool) {
        h bitmapDecoder = new h(bitmapPool);
        g frameDecoder = new g();
        a_2 transformation = com.bumptech.glide.load.resource.a_2.b();

        // Frames are decoded at width by height and never written to the disk cache.
        return g_2.b(context)
                .a(frameDecoder, com.bumptech.glide.b.a.class)
                .a(decoder)
                .a(Bitmap.class)
                .b(transformation)
                .b(bitmapDecoder)
                .b(true)
                .b(DiskCacheStrategy.NONE)
                .b(width, height);
    }

    // Message 1: a frame is ready to be shown; message 2: a finished frame target is cleared
    private class c implements Handler.Callback {
        @Override
        public boolean handleMessage(Message message) {
            if (message.what == 1) {
                a target = (a) message.obj;
                f.this.a(target);
                return true;
            } else if (message.what == 2) {
                a target = (a) message.obj;
                g_2.a(target);
            }

            return false;
        }
    }

    /**
     * Starts loading the next frame unless playback is stopped or a load is already running. e
     * stays true until a(a) shows the frame, so only one load is ever in flight.
     */
    private void e() {
        if (!d || e) {
            return;
        }

        e = true;

        // Get the delay before incrementing the pointer because the delay indicates the amount
        // of time we want to spend on the current frame.
        long targetTime = SystemClock.uptimeMillis() + b.b();
        b.a();
        // b.d() is read after b.a(), so the target carries the index of the frame being loaded.
        // For example, uptime 5000 with a 100 ms delay schedules it for 5100.
        a target = new a(c, b.d(), targetTime);
        f_3
                .b(new d())
                .a(target);
    }

    /**
     * Repeated calls while playing are ignored. Clearing h lets a loader that was cleared by c()
     * play again.
     */
    public void a() {
        if (d) {
            return;
        }

        d = true;
        h = false;
        e();
    }

    public void a(com.bumptech.glide.load.f<Bitmap> transformation) {
        if (transformation == null) {
            throw new NullPointerException("Transformation must not be null");
        }
        // Only frames loaded after this call get the transformation.
        f_3 = f_3.c(transformation);
    }

    /**
     * Handles message 1. After c(), an arriving frame is released and no further load starts.
     */
    void a(a target) {
        if (h) {
            c.obtainMessage(2, target).sendToTarget();
            return;
        }
        a previous = g;
        g = target;

        a_3.b(target.b);

        if (previous != null) {
            // The previous frame is released through a message only after g points at the new one.
            c.obtainMessage(2, previous).sendToTarget();
        }

        // Resetting e lets e() start the next load. If b() stopped playback, e() returns and the
        // chain ends.
        e = false;
        e();
    }

    /**
     * Only stops scheduling; a frame already loading is still delivered and shown.
     */
    public void b() {
        d = false;
    }

    public void c() {
        b();
        if (g != null) {
            g_2.a(g);
            g = null;
        }
        // Set last so that any frame still loading is released when it arrives.
        h = true;
    }

    public Bitmap d() {
        // Null before the first frame arrives and after c().
        return g != null ? g.a() : null;
    }
}
