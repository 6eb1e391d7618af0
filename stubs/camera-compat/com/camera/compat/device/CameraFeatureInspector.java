/*
 * Stand-in for the camera compatibility module's CameraFeatureInspector (outside code, not
 * served): logs what the opened camera supports.
 */
package com.camera.compat.device;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;

@SuppressWarnings("deprecation")
public final class CameraFeatureInspector {
    private static final CameraFeatureInspector INSTANCE = new CameraFeatureInspector();

    public static CameraFeatureInspector getInstance() {
        return INSTANCE;
    }

    public void inspect(Context context, Camera.Parameters parameters, int cameraId) {
        Log.d("CameraFeatureInspector", "camera " + cameraId + " zoom:" + parameters.isZoomSupported()
                + " flash:" + parameters.getSupportedFlashModes()
                + " focus areas:" + parameters.getMaxNumFocusAreas());
    }
}
