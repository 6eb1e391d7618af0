/*
 * Keeps one static counter under the class lock: record increments it and reset zeroes it. track
 * does no counting and only logs the capture-to-draw delay; integer division truncates, so a
 * 33,900,000 ns gap logs 33 ms.
 */
package com.le.utils.common;

/**
 * Counts the video frames handed to the RTMP sender since the last reset, and logs how late each
 * camera frame taken for recording is drawn.
 */
public final class FrameTimer {
    private static int count;

    public static synchronized void reset() {
        count = 0;
    }

    public static synchronized int getCount() {
        return count;
    }

    public static synchronized void record(int timestampMs) {
        count++;
    }

    /**
     * The camera's frame timestamp and the time it was drawn, both in ns of the same clock.
     */
    public static void track(long surfaceTimestampNs, long nowNs) {
        CommonLog.debug("FrameTimer", "frame drawn " + (nowNs - surfaceTimestampNs) / 1000000 + " ms after capture");
    }
}
