/*
 * A layout that owns one CameraGLView filling its area and forwards taps to the bound
 * VideoRecordDevice. The GL view is created in the constructor and added at index 0, so children
 * added later, such as a focus view, draw above it. Until bindRecordDevice is called, every touch
 * goes to the normal RelativeLayout handling.
 */
package com.letv.recorder.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.le.camera.view.CameraGLView;

/**
 * 预览视图: holds the camera's GL view and hands taps to the bound record device for focusing.
 * A RelativeLayout, so a focus view added to it can be moved to the tap.
 */
public class CameraSurfaceView extends RelativeLayout {
    private final CameraGLView glView;
    private VideoRecordDevice recordDevice;

    public CameraSurfaceView(Context context) {
        this(context, null);
    }

    public CameraSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        glView = new CameraGLView(context);
        addView(glView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public CameraGLView getGLView() {
        return glView;
    }

    void bindRecordDevice(VideoRecordDevice device) {
        recordDevice = device;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the touch-down is forwarded; moves and ups fall through to the layout.
        if (recordDevice != null && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            return recordDevice.handleTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }
}
