/*
 * Stand-in for the Qiniu streaming SDK's FrameSize, which no registry serves.
 */
package com.qiniu.pili.droid.streaming.common;

public class FrameSize {
    private final int width;
    private final int height;

    public FrameSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
