/*
 * Stand-in for the camera compatibility module's CameraHolder (outside code, not served): opens and
 * releases one android.hardware.Camera.
 */
package com.camera.compat.device;

import android.hardware.Camera;

@SuppressWarnings("deprecation")
public final class CameraHolder {
    private static final CameraHolder INSTANCE = new CameraHolder();
    private Camera camera;

    public static CameraHolder getInstance() {
        return INSTANCE;
    }

    public synchronized Camera openCamera(int cameraId) {
        releaseCamera();
        camera = Camera.open(cameraId);
        return camera;
    }

    public synchronized void releaseCamera() {
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }
}
