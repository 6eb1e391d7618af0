/*
 * Stand-in for the Qiniu streaming SDK's state listener, which no registry serves.
 * Called on the main thread.
 */
package com.qiniu.pili.droid.streaming;

public interface StreamingStateChangedListener {
    void onStateChanged(StreamingState state, Object extra);
}
