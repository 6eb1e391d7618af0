/*
 * Stand-in for the camera compatibility module's CameraCompat (outside code, not served): the
 * plain android.hardware.Camera needs no device fixes, so the camera is handed back as it is.
 */
package com.camera.compat.device;

import android.content.Context;
import android.hardware.Camera;

@SuppressWarnings("deprecation")
public final class CameraCompat {
    private static final CameraCompat INSTANCE = new CameraCompat();

    public static CameraCompat getInstance() {
        return INSTANCE;
    }

    public Camera prepareCamera(Context context, Camera camera, int cameraId) {
        return camera;
    }
}
