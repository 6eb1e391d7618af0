package com.le.camera;

/**
 * Told the GL error code of a failed preview draw, on the thread that started the live preview.
 */
public interface StatusListener {
    void onStatus(int code);
}
