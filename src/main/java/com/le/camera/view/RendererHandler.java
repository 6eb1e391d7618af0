/*
 * Moves notifications from the GL and encoder threads onto the looper of the thread that built
 * this handler, and passes them to the listeners held by CameraGLView. The view is held weakly, so
 * queued messages do not keep it alive. Encoder and status messages carry an Integer;
 * surface-created messages carry the camera SurfaceTexture.
 */
package com.le.camera.view;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Message;

import com.le.utils.common.CommonLog;
import com.le.utils.common.RecordingCallback;

import java.lang.ref.WeakReference;

final class RendererHandler extends Handler {
    private static final int RECORDING_CALLBACK = 5;
    static final int GL_SURFACE_CREATED = 1;
    static final int EVENT_ENCODER = 0;
    static final int RENDERER_STATUS = 6;

    WeakReference<CameraGLView> cameraRef;

    RendererHandler(CameraGLView view) {
        this.cameraRef = new WeakReference<>(view);
    }

    @Override
    public final void handleMessage(Message inputMessage) {
        // The view clears this reference only when it is collected; a message that comes later
        // has no one to tell.
        CameraGLView camera = cameraRef.get();
        if (camera == null) {
            return;
        }

        // Each listener field is read at delivery time, and a null listener simply drops the
        // message.
        switch (inputMessage.what) {
            case EVENT_ENCODER:
                if (camera.encoderListener != null) {
                    camera.encoderListener.onEncoderEvent((Integer) inputMessage.obj);
                }
                break;
            case GL_SURFACE_CREATED:
                CommonLog.info("CameraGLView", "onGLSurfaceCreatedListener " + camera.surfaceCreatedListener);
                if (camera.surfaceCreatedListener != null) {
                    camera.surfaceCreatedListener.onGLSurfaceCreated((SurfaceTexture) inputMessage.obj);
                }
                break;
            case RECORDING_CALLBACK:
                Object arg = inputMessage.obj;
                if (camera.recordingCallback != null) {
                    RecordingCallback callback = camera.recordingCallback;
                }
                break;
            case RENDERER_STATUS:
                if (camera.statusListener != null) {
                    camera.statusListener.onStatus((Integer) inputMessage.obj);
                }
                break;
        }
        // The base Handler.handleMessage does nothing, so this call adds no behavior.
        super.handleMessage(inputMessage);
    }
}
