/*
 * Measures elapsed time with SystemClock.elapsedRealtime, which keeps counting through deep sleep,
 * against a start mark that start resets.
 */
package com.le.share.streaming;

import android.os.SystemClock;

/**
 * The stream's clock: ms since start(). The publisher starts it when streaming starts, and its
 * video timestamps come from it.
 */
public class TimestampSource {
    /**
     * The mark is set at construction so readings are meaningful before start; volatile lets a
     * reset on one thread reach readers on others.
     */
    private volatile long startMs = SystemClock.elapsedRealtime();

    public void start() {
        startMs = SystemClock.elapsedRealtime();
    }

    public long getTimestamp() {
        return SystemClock.elapsedRealtime() - startMs;
    }
}
