/*
 * render builds its TextureDrawer on first use, binds the target framebuffer and draws the source
 * texture at the constructor's size; release frees that drawer, and the static handle methods do
 * nothing.
 */
package com.le.filter.gles;

import android.opengl.GLES20;
import android.util.Log;

import com.le.utils.gles.GlUtil;
import com.le.utils.gles.TextureDrawer;
import com.le.utils.gles.TextureProgram;
import com.le.utils.gles.TextureType;

/**
 * Stand-in for the SDK's native filter engine (JNI library and filter resources not available).
 * It logs the filter asked for (tag FilterBridge) and draws the source texture unfiltered into the
 * target framebuffer.
 */
public final class FilterBridge {
    private static final String TAG = "FilterBridge";

    private final int width;
    private final int height;
    private final int srcTexture;
    private TextureDrawer drawer;

    public FilterBridge(String dir, int width, int height, int srcTexture, int mode) {
        this.width = width;
        this.height = height;
        this.srcTexture = srcTexture;
        Log.i(TAG, "open " + dir + " " + width + "x" + height + " mode " + mode);
    }

    public final void render(String filter1, String filter2, float strength, int dstFramebuffer, int level) {
        Log.i(TAG, "render " + filter1 + " " + filter2 + " strength " + strength + " level " + level);
        if (drawer == null) {
            drawer = new TextureDrawer(new TextureProgram(TextureType.TEXTURE_2D));
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, dstFramebuffer);
        drawer.drawFrame(srcTexture, GlUtil.IDENTITY_MATRIX, width, height);
    }

    public final void release() {
        if (drawer != null) {
            drawer.release(true);
            drawer = null;
        }
    }

    public static int ondraw(long handle, int textureId, int width, int height) {
        return 0;
    }

    public static void release(long handle, boolean releaseFilters) {
    }

    public static void replace(long handle, long oldFilter, long newFilter) {
    }

    public static void add(long handle, long filter) {
    }
}
