/*
 * Stand-in for the Qiniu streaming SDK's EGL window surface, which no registry serves and which
 * needs a GPU: making it current is what lets GL work run on the calling thread.
 */
package com.qiniu.pili.droid.streaming.av.gles;

public class InputWindowSurface {
    public InputWindowSurface(EglCore eglCore, int width, int height) {
    }

    public void makeCurrent() {
    }

    public void release() {
    }
}
