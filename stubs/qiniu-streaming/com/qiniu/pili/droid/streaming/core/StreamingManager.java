/*
 * Stand-in for the Qiniu streaming SDK's process-wide StreamingManager, which no registry serves:
 * only its debug switch, which is off.
 */
package com.qiniu.pili.droid.streaming.core;

public final class StreamingManager {
    private static final StreamingManager INSTANCE = new StreamingManager();
    private boolean debugEnabled;

    public static StreamingManager getInstance() {
        return INSTANCE;
    }

    public boolean isDebugEnabled() {
        return debugEnabled;
    }
}
