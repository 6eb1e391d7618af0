/*
 * One lazily created instance keeps the offset between the server and device clocks: syncTime sets
 * it and getCurrentTimestamp applies it. Listeners are ticked by a single self-reposting Runnable
 * on the main-thread Handler, which keeps running only while the list is non-empty.
 */
package com.letv.recorder.util;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * The server's clock: the device time plus the offset learnt from the server's timestamp, in
 * milliseconds. While listeners are registered it ticks them once a second on the main thread.
 */
public final class TimeSyncManager {
    private static final long TICK = 1000;
    private static TimeSyncManager instance;

    private final List<TimeUpdateListener> listeners = new ArrayList<TimeUpdateListener>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Example: a server time of 1000500 ms when the device reads 1000000 gives 500, and every
     * later read adds 500. It is volatile so that a sync on any thread is seen by readers.
     */
    private volatile long offset;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long now = getCurrentTimestamp();
            List<TimeUpdateListener> copy;
            // Listeners are called on a copy, outside the lock, so one may add or remove listeners
            // from onTimeUpdate without breaking the loop or blocking other threads.
            synchronized (listeners) {
                copy = new ArrayList<TimeUpdateListener>(listeners);
            }
            for (TimeUpdateListener listener : copy) {
                listener.onTimeUpdate(now);
            }
            synchronized (listeners) {
                // Reposts only while someone is listening.
                if (!listeners.isEmpty()) {
                    handler.postDelayed(this, TICK);
                }
            }
        }
    };

    private TimeSyncManager() {
    }

    public static synchronized TimeSyncManager getInstance() {
        if (instance == null) {
            instance = new TimeSyncManager();
        }
        return instance;
    }

    /**
     * Sets the clock to the server's timestamp (ms).
     */
    public void syncTime(long serverTimestamp) {
        offset = serverTimestamp - System.currentTimeMillis();
        LeLog.d("同步服务器时间,时间差:" + offset);
    }

    public long getCurrentTimestamp() {
        return System.currentTimeMillis() + offset;
    }

    public void addListener(TimeUpdateListener listener) {
        synchronized (listeners) {
            if (listeners.contains(listener)) {
                return;
            }
            listeners.add(listener);
            // Clearing before posting keeps exactly one pending tick, so adding listeners never
            // speeds up the rate; the next tick comes a full second after the latest add.
            handler.removeCallbacks(tick);
            handler.postDelayed(tick, TICK);
        }
    }

    public void removeListener(TimeUpdateListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
            if (listeners.isEmpty()) {
                handler.removeCallbacks(tick);
            }
        }
    }
}
