/*
 * Stand-in for the Qiniu streaming SDK's GL renderer of the encoded region, which no registry
 * serves and which needs a GPU: it draws the whole frame unchanged, so the output texture is the
 * input texture, at the size it was set up with.
 */
package com.qiniu.pili.droid.streaming.cam.tex;

import com.qiniu.pili.droid.streaming.PreviewAppearance;

public class PreviewRenderer {
    private int width;
    private int height;

    public void setup(int width, int height, boolean flip) {
        this.width = width;
        this.height = height;
    }

    public void setDrawRegion(int width, int height, float x, float y, float w, float h,
                              PreviewAppearance.ScaleType scaleType) {
    }

    public int draw(int framebuffer, int textureId) {
        return textureId;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void release() {
    }
}
