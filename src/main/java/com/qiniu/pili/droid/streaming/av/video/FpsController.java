/*
 * Decides whether to drop frames through one shared instance: when enabled, a frame is dropped if
 * it arrives sooner than the stored interval after the last frame that was kept.
 */
package com.qiniu.pili.droid.streaming.av.video;

import android.util.Log;

public final class FpsController {

    private int gofIntervalMs;
    private long lastFrameTime;
    private boolean enabled = false;

    private static class InstanceHolder {
        private static final FpsController INSTANCE = new FpsController();
    }

    public static FpsController getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void setGofInMs(int gofInMs) {
        lastFrameTime = 0;
        // Keeps 80% of the given interval, so 1000 ms becomes 800 ms, and the zeroed time lets the
        // next frame through.
        gofIntervalMs = (int) (gofInMs * 0.8f);
        Log.i("FPSController", "mVideoGofInMs:" + gofIntervalMs);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean shouldDropFrame() {
        if (!enabled) {
            return false;
        }

        int interval = (int) (System.currentTimeMillis() - lastFrameTime);
        if (lastFrameTime != 0 && interval < gofIntervalMs) {
            return true;
        } else {
            lastFrameTime = System.currentTimeMillis();
        }
        return false;
    }
}
