/*
 * Stand-in for the Qiniu streaming SDK's PreviewAppearance, which no registry serves:
 * the region of the frame the preview takes, as fractions of the frame.
 */
package com.qiniu.pili.droid.streaming;

public class PreviewAppearance {
    public float x, y, w, h;
    public ScaleType scaleType;

    public enum ScaleType {
        FULL
    }
}
