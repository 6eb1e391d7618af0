package com.le.camera.view;

import android.graphics.SurfaceTexture;

/**
 * Receives the camera's SurfaceTexture once the GL surface is created; the receiver points the
 * camera preview at it.
 */
public interface SurfaceCreatedListener {
    void onGLSurfaceCreated(SurfaceTexture surfaceTexture);
}
