package com.le.camera.view;

/**
 * The renderer's callback holder; CameraRenderer creates one and delivers nothing through it.
 */
final class RenderCallbacks {
    RenderCallbacks(CameraRenderer renderer) {
    }
}
