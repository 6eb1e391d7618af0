package com.le.camera;

/**
 * The camera preview a stream's video source records from (CameraGLView), with the orientation
 * of the picture.
 */
public interface PreviewConfig extends com.le.api.PreviewConfig {
    void setOrientation(int orientation);
}
