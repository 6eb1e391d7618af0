/*
 * Stand-in for the Qiniu streaming SDK's StreamingUtils, which no registry serves.
 */
package com.qiniu.pili.droid.streaming.common;

public final class StreamingUtils {
    private StreamingUtils() {
    }

    /** Halving the input frame rate is a setting for slow devices; nothing here turns it on. */
    public static boolean shouldDropHalfFrames() {
        return false;
    }
}
