/*
 * Stand-in for the Qiniu streaming SDK's texture rotation pass, which no registry serves and which
 * needs a GPU: the frame keeps its orientation, so the output texture is the input texture.
 */
package com.qiniu.pili.droid.streaming.cam.tex;

public class TextureTransformer {
    public void setup(int width, int height) {
    }

    public int transform(int textureId) {
        return textureId;
    }

    public void release() {
    }
}
