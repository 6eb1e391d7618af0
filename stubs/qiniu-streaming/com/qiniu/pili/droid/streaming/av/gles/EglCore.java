/*
 * Stand-in for the Qiniu streaming SDK's EGL display and context, which no registry serves and
 * which needs a GPU: it shares GlesContext's textures and holds no state of its own.
 */
package com.qiniu.pili.droid.streaming.av.gles;

public class EglCore {
    public EglCore(Object sharedContext, int flags) {
    }

    public void release() {
    }
}
