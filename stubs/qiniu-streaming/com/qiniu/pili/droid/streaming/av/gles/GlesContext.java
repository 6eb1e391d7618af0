/*
 * Stand-in for the Qiniu streaming SDK's shared GL context, which no registry serves and which
 * needs a GPU: its textures live in memory, each the last image written into it (the camera
 * writes NV21 frames) with its size. LOCK guards GL work shared between threads.
 */
package com.qiniu.pili.droid.streaming.av.gles;

import java.util.HashMap;
import java.util.Map;

public final class GlesContext {
    public static final Object LOCK = new Object();

    private static final Map<Integer, Image> textures = new HashMap<>();
    private static int lastTextureId;

    public static final class Image {
        public final byte[] data;
        public final int width;
        public final int height;

        Image(byte[] data, int width, int height) {
            this.data = data;
            this.width = width;
            this.height = height;
        }
    }

    private GlesContext() {
    }

    public static int createTexture() {
        synchronized (LOCK) {
            textures.put(++lastTextureId, null);
            return lastTextureId;
        }
    }

    public static void writeTexture(int textureId, byte[] data, int width, int height) {
        synchronized (LOCK) {
            textures.put(textureId, new Image(data.clone(), width, height));
        }
    }

    public static Image readTexture(int textureId) {
        synchronized (LOCK) {
            return textures.get(textureId);
        }
    }

    public static void deleteTexture(int textureId) {
        synchronized (LOCK) {
            textures.remove(textureId);
        }
    }
}
