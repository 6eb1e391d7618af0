package com.le.camera.view;

/**
 * Sets the renderer's pause flag on the GL thread.
 */
final class PauseEventTask implements Runnable {
    private final CameraGLView view;
    private final boolean paused;

    PauseEventTask(CameraGLView view, boolean paused) {
        this.view = view;
        this.paused = paused;
    }

    @Override
    public final void run() {
        view.renderer.setPaused(paused);
    }
}
