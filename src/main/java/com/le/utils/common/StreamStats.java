package com.le.utils.common;

import android.os.SystemClock;

/**
 * Marks the start of a streaming session; reset() begins a new one.
 */
public final class StreamStats {
    private long startedAtMs = SystemClock.elapsedRealtime();

    public synchronized void reset() {
        startedAtMs = SystemClock.elapsedRealtime();
    }
}
