/*
 * Keeps a fixed full-screen quad and a texture-coordinate quad in direct float buffers and passes
 * both to the TextureProgram, which does the drawing. setCrop rewrites the texture-coordinate
 * buffer in place, so it affects every later draw until called again. release drops the program
 * reference, after which the draw and create calls have no program to use.
 */
package com.le.utils.gles;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Draws a texture over the whole viewport with one TextureProgram. setCrop moves the texture
 * coordinates of the quad's edges: positive values cut into the texture, negative ones leave the
 * texture short of the edges (the 2D shaders paint black outside it).
 */
public final class TextureDrawer {
    private static final int COORDS_PER_VERTEX = 2;
    /**
     * Bytes between consecutive vertices: two 4-byte floats; the same stride serves both buffers.
     */
    private static final int STRIDE = COORDS_PER_VERTEX * 4;
    private static final int VERTEX_COUNT = 4;
    /**
     * The corners run bottom-left, bottom-right, top-left, top-right, the same order setCrop
     * writes the texture coordinates in.
     */
    private static final float[] RECTANGLE = {-1.0f, -1.0f, 1.0f, -1.0f, -1.0f, 1.0f, 1.0f, 1.0f};

    private final FloatBuffer vertices = floatBuffer(RECTANGLE);
    private final FloatBuffer texCoords = floatBuffer(new float[8]);
    private TextureProgram program;

    public TextureDrawer(TextureProgram program) {
        this.program = program;
        // Zero insets map the quad onto the whole texture, 0 to 1 on both axes.
        setCrop(0.0f, 0.0f, 0.0f, 0.0f);
    }

    private static FloatBuffer floatBuffer(float[] values) {
        // GL reads vertex data from native memory, hence a direct buffer in native byte order;
        // position(0) rewinds after the put so reads start at the first value.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    /**
     * Insets of the left, right, top and bottom edges, as fractions of the texture.
     */
    public final void setCrop(float left, float right, float top, float bottom) {
        float x0 = left;
        float x1 = 1.0f - right;
        // In GL, texture v = 0 is the bottom edge, so y0 takes the bottom inset. For example,
        // setCrop(0.1f, 0.1f, 0, 0) gives x from 0.1 to 0.9 and y from 0 to 1.
        float y0 = bottom;
        float y1 = 1.0f - top;
        // The four pairs line up with RECTANGLE's corners, and position(0) rewinds the buffer for
        // the next draw.
        texCoords.put(new float[] {x0, y0, x1, y0, x0, y1, x1, y1}).position(0);
    }

    /**
     * Releases the program too when releaseProgram is set; the drawer is unusable afterwards.
     */
    public final void release(boolean releaseProgram) {
        if (program != null) {
            if (releaseProgram) {
                program.release();
            }
            program = null;
        }
    }

    public final TextureProgram getProgram() {
        return program;
    }

    public final int createTexture() {
        return program.createTexture();
    }

    /**
     * Draws with the identity MVP, so the quad covers the viewport unchanged.
     */
    public final int drawFrame(int textureId, float[] texMatrix, int width, int height) {
        return draw(GlUtil.IDENTITY_MATRIX, textureId, texMatrix, width, height);
    }

    /**
     * The shared STRIDE is passed for both the vertex and the texture-coordinate buffer; width and
     * height go to the program unchanged.
     */
    public final int draw(float[] mvpMatrix, int textureId, float[] texMatrix, int width, int height) {
        return program.draw(mvpMatrix, vertices, VERTEX_COUNT, COORDS_PER_VERTEX, STRIDE, texMatrix,
                texCoords, textureId, STRIDE, width, height);
    }
}
