/*
 * Stand-in for the Qiniu streaming SDK's GPU read-back of a texture as I420, which no registry
 * serves: it reads the texture's NV21 image from GlesContext and splits it into the Y, U and V
 * planes. A texture of another size than the one set up gives null.
 */
package com.qiniu.pili.droid.streaming.cam.tex;

import com.qiniu.pili.droid.streaming.av.gles.GlesContext;

import java.nio.ByteBuffer;

public class TextureI420Reader {
    private int width;
    private int height;

    public void setup(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public ByteBuffer[] read(int textureId) {
        GlesContext.Image image = GlesContext.readTexture(textureId);
        if (image == null || image.width != width || image.height != height) {
            return null;
        }
        int ySize = width * height;
        ByteBuffer y = ByteBuffer.wrap(image.data, 0, ySize).slice();
        ByteBuffer u = ByteBuffer.allocate(ySize / 4);
        ByteBuffer v = ByteBuffer.allocate(ySize / 4);
        // NV21 interleaves the chroma after the Y plane as V, U pairs
        for (int i = ySize; i + 1 < ySize + ySize / 2; i += 2) {
            v.put(image.data[i]);
            u.put(image.data[i + 1]);
        }
        u.flip();
        v.flip();
        return new ByteBuffer[]{y, u, v};
    }

    public void finishRead() {
    }

    public void release() {
    }
}
