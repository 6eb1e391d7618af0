package com.le.api;

import java.io.FileOutputStream;

/**
 * A preview that records what it shows into an encoder: CameraGLView.
 */
public interface PreviewConfig {
    void startRecording(FileOutputStream fos);

    void stopRecording();

    void setBitrate(int bitrate);
}
