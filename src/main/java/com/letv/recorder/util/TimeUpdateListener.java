/*
 * Receives the adjusted timestamp on the main thread roughly once a second.
 */
package com.letv.recorder.util;

/**
 * Hears the ticks of TimeSyncManager's clock.
 */
public interface TimeUpdateListener {
    void onTimeUpdate(long ms);
}
