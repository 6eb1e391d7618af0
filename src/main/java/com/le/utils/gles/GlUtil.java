/*
 * Static GLES 2.0 helpers that act on whatever context is current on the caller's thread. The
 * creation helpers bind an object to set it up, then bind 0, so the caller's previous texture or
 * framebuffer binding is left at 0, not restored. Errors are logged through CommonLog and reported
 * as a 0 handle or a returned error code; nothing throws.
 */
package com.le.utils.gles;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.le.utils.common.CommonLog;

/**
 * GLES 2.0 helpers for textures, framebuffers and programs; call them on a thread with a current
 * GL context.
 */
public final class GlUtil {
    private static final String TAG = "GlUtil";

    /**
     * A column-major 4x4 identity filled once by the static block; it is a single shared array, so
     * callers must only read it.
     */
    public static final float[] IDENTITY_MATRIX = new float[16];

    static {
        Matrix.setIdentityM(IDENTITY_MATRIX, 0);
    }

    /**
     * An RGBA 2D texture of the given size, with no data, to render into.
     */
    public static int createTexture(int width, int height) {
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, ids[0]);
        // A null pixel pointer allocates storage without uploading data, leaving the contents
        // undefined until something renders into them.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        // Linear filtering without mipmaps and clamping at the edges let GLES 2.0 sample textures
        // whose sizes are not powers of two.
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        // Any error from the calls above is logged, but the new id is still returned.
        checkGlError("createTexture");
        return ids[0];
    }

    /**
     * A framebuffer that draws into the given 2D texture.
     */
    public static int createFramebuffer(int texture) {
        int[] ids = new int[1];
        GLES20.glGenFramebuffers(1, ids, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, ids[0]);
        // Attaches the texture's level 0 as the framebuffer's colour target.
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, texture, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        checkGlError("createFramebuffer");
        return ids[0];
    }

    /**
     * GL silently ignores 0 or a name that is not a texture.
     */
    public static void deleteTexture(int texture) {
        GLES20.glDeleteTextures(1, new int[] {texture}, 0);
    }

    public static void deleteFramebuffer(int framebuffer) {
        GLES20.glDeleteFramebuffers(1, new int[] {framebuffer}, 0);
    }

    /**
     * Returns the pending GL error, 0 when there is none.
     */
    public static int checkGlError(String op) {
        // glGetError returns and clears one error flag per call, so other pending errors remain
        // for later checks.
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            CommonLog.error(TAG, op + ": glError 0x" + Integer.toHexString(error));
        }
        return error;
    }

    /**
     * Logs a location that the program lacks (-1); a shader may not use every variable.
     */
    public static void checkLocation(int location, String label) {
        if (location < 0) {
            CommonLog.debug(TAG, "no location for " + label);
        }
    }

    /**
     * Compiles and links the two shaders; 0 when either step fails.
     */
    public static int createProgram(String vertexSource, String fragmentSource) {
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        // A shader that failed to compile was already logged and deleted in loadShader.
        if (vertexShader == 0 || fragmentShader == 0) {
            return 0;
        }
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        // The info log is read before the program is deleted, because it is gone afterwards.
        if (status[0] != GLES20.GL_TRUE) {
            CommonLog.error(TAG, "Could not link program: " + GLES20.glGetProgramInfoLog(program));
            GLES20.glDeleteProgram(program);
            return 0;
        }
        return program;
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        // Compile status is 0 (GL_FALSE) on failure; the log is fetched before the shader is
        // deleted.
        if (status[0] == 0) {
            CommonLog.error(TAG, "Could not compile shader " + type + ": " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }
}
