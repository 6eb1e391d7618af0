/*
 * Holds one ApiServer for the whole test JVM, starts it on first use and resets its store on every
 * get(). It also re-arms ButterKnife's static tap debouncer so that a tap in one test does not
 * block taps in the next. idleUntil runs the main looper, where the app's answers are delivered,
 * until a condition holds. awaitQueued waits without running the looper, and with heldUntil it
 * lets requests pile up and be released in a controlled order. shownColor reads the centre pixel
 * of the picture Glide placed in a view.
 */
package com.obderia.ttxycoach;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.robolectric.util.ReflectionHelpers;

import butterknife.internal.DebouncingOnClickListener;
import standin.ApiServer;

/**
 * The API stand-in for tests, one a test JVM, with the store reset before each test. A test calls
 * get() first.
 */
public final class StandIn {
    /**
     * Static, so every test class in the JVM shares this server; the synchronized get() guards its
     * start.
     */
    private static ApiServer server;

    private StandIn() {
    }

    public static synchronized ApiServer get() throws IOException {
        // Started only once; later calls reuse the running server.
        if (server == null) {
            server = ApiServer.start();
        }
        // The reset runs on every call, so rows added by an earlier test never leak into the next.
        server.reset();
        // ButterKnife's tap debouncer is static: a test that ends before its re-enabling post runs
        // would leave every later tap ignored, where a fresh app process starts with it armed
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        return server.useAsProxy();
    }

    /** The colour in the middle of the picture Glide put in the view (past its cross-fade), or 0 while none. */
    public static int shownColor(ImageView view) {
        Drawable drawable = view.getDrawable();
        if (drawable instanceof TransitionDrawable) {
            // Layer 1 of the cross-fade is the loaded picture, and getCurrent takes its current
            // drawable.
            drawable = ((TransitionDrawable) drawable).getDrawable(1).getCurrent();
        }
        if (!(drawable instanceof GlideBitmapDrawable)) {
            // 0 is also fully transparent black, so a transparent centre pixel cannot be told
            // apart from no picture.
            return 0;
        }
        Bitmap bitmap = ((GlideBitmapDrawable) drawable).getBitmap();
        // The centre pixel: a 200 by 100 bitmap is read at (100, 50).
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /**
     * A route handler that holds each request until the gate opens (ten seconds at most), then
     * counts it as answered and answers with the reply.
     */
    public static ApiServer.Handler heldUntil(CountDownLatch gate, AtomicInteger answered, ApiServer.Reply reply) {
        return request -> {
            try {
                // The await result is not checked: after ten seconds the request is answered
                // whether or not the gate opened.
                gate.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // The interruption is wrapped in IOException, the type the handler throws.
                throw new IOException(e);
            }
            // Counted before the reply is returned, so a test polling the count sees it as the
            // reply goes out, not when the app has it.
            answered.incrementAndGet();
            return reply;
        };
    }

    /**
     * Waits, without running the main looper, until the condition holds (failing after ten
     * seconds), then a little longer, so the app's answers to what it waited on are queued there.
     */
    public static void awaitQueued(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.getAsBoolean()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out waiting off the main looper");
                }
                Thread.sleep(10);
            }
            // The extra 300 ms gives the app's background threads time to post their results to
            // the main looper.
            Thread.sleep(300);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting on the main looper");
            }
            // Each round runs what has been posted, then sleeps 10 ms so background threads can
            // post more.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
