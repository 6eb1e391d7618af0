/*
 * A single static volatile flag, off by default, so a change made on one thread reaches every
 * logger.
 */
package com.le.utils.common;

/**
 * The SDK's log switch, set through RtmpPublisher.setLogEnabled; CommonLog prints only while it is
 * on.
 */
public final class LogSwitch {
    private static volatile boolean enabled = false;

    public static void setEnabled(boolean on) {
        enabled = on;
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
