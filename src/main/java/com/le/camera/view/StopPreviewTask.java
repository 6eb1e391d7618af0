package com.le.camera.view;

/**
 * Frees the renderer's GL resources on the GL thread; release() wakes stopPreview's wait.
 */
final class StopPreviewTask implements Runnable {
    private final CameraGLView view;

    StopPreviewTask(CameraGLView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        view.renderer.release();
    }
}
