/*
 * Holds no fields; calling reset any number of times changes nothing.
 */
package com.le.utils.common;

/**
 * The statistics of a streaming session. Nothing reads them, so reset(), which begins a new
 * session, has nothing to clear.
 */
public final class StreamStats {

    public void reset() {
    }
}
