/*
 * Stand-in for the Qiniu streaming SDK's preview-frame callback, which no registry serves:
 * each encoded frame's pixels (fourcc gives the layout) and its time in microseconds.
 */
package com.qiniu.pili.droid.streaming;

public interface StreamingPreviewCallback {
    void onPreviewFrame(byte[] data, int width, int height, int rotation, int fourcc, long tsInUs);
}
