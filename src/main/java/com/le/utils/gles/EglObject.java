/*
 * Wraps the EGLContext handle that EGL14 reports for the calling thread; when no context is
 * current, the wrapped handle is EGL_NO_CONTEXT.
 */
package com.le.utils.gles;

import android.opengl.EGL14;
import android.opengl.EGLContext;

/**
 * An EGL context, taken on the thread where it is current, for an encoder to share textures with.
 */
public final class EglObject {
    public final EGLContext context;

    private EglObject(EGLContext context) {
        this.context = context;
    }

    public static EglObject eglGetCurrentContext() {
        return new EglObject(EGL14.eglGetCurrentContext());
    }
}
