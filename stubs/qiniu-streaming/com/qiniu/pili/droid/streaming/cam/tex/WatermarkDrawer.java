/*
 * Stand-in for the Qiniu streaming SDK's GL watermark pass, which no registry serves and which
 * needs a GPU; the app sets no watermark, so it draws nothing.
 */
package com.qiniu.pili.droid.streaming.cam.tex;

public class WatermarkDrawer {
    public void setupInRegion(int width, int height, float x, float y, float w, float h, Object setting) {
    }

    public void setup(int width, int height, Object setting) {
    }

    public void draw(int textureId) {
    }

    public void release() {
    }
}
