package com.le.encoder;

import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * Encoder settings shared by the SDK: the encode mode (1 encodes camera frames, 0 drops them; the
 * RTMP publisher sets 1 only while streaming), the device models whose encoder path is hardware
 * (CameraGLView.setEncoderPath), and whether the software encoder may be used.
 */
public final class EncoderUtils {
    private static volatile int encodeMode = 1;
    private static volatile boolean enabled = true;
    private static final List<String> modelFilters = new ArrayList<>();

    public static void setEncodeMode(int mode) {
        encodeMode = mode;
    }

    public static int getEncodeMode() {
        return encodeMode;
    }

    public static synchronized void clearModelFilters() {
        modelFilters.clear();
    }

    public static synchronized void addModelFilter(String model) {
        modelFilters.add(model);
    }

    /**
     * True when this device's model was named by setEncoderPath.
     */
    public static synchronized boolean isModelFiltered() {
        return modelFilters.contains(Build.MODEL);
    }

    /**
     * Turns the software (x264) encoder off for this process.
     */
    public static void disable() {
        enabled = false;
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
