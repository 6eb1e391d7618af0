/*
 * Wraps a VideoRecorder built from a Publisher's camera params and RTMP publisher, and exposes
 * camera, preview, zoom, flash, filter, focus and recording controls mostly by delegating to it.
 * Pause and resume call the recorder first, then notify the publisher. As an Observer it reads an
 * int "flag" from Bundle messages to toggle the flash or switch cameras. release nulls the
 * recorder, so it has to be the last call on a device.
 */
package com.letv.recorder.controller;

import android.content.Context;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.le.camera.view.CameraGLView;
import com.letv.media.VideoRecorder;
import com.letv.recorder.bean.CameraParams;
import com.letv.recorder.callback.ISurfaceCreatedListener;
import com.letv.recorder.util.LeLog;

import java.util.Observable;
import java.util.Observer;

public class VideoRecordDevice extends BaseRecordDevice implements Observer {

    /**
     * Null after release; every later call that reaches it then throws a NullPointerException.
     */
    private VideoRecorder recorder;
    private Publisher publisher;
    /**
     * Cached by bindingGLView and null until it runs.
     */
    private CameraGLView previewSurface;

    /**
     * The recorder is built once from the publisher's camera params and RtmpPublisher, so the
     * publisher must be non-null and already set up.
     */
    public VideoRecordDevice(Context context, Publisher publisher) {
        this.publisher = publisher;
        recorder = new VideoRecorder(context, this.publisher.getCameraParams(), this.publisher.getRtmpPublisher());
    }

    final ISurfaceCreatedListener getSurfaceCreatedListener() {
        return recorder.getSurfaceCreatedListener();
    }

    final void setErrorListener(PublishErrorListener listener) {
        recorder.setErrorListener(listener);
    }

    final boolean handleTouchEvent(MotionEvent event) {
        return recorder.handleTouchEvent(event);
    }

    /**
     * The synchronized method also holds this device's monitor, so concurrent reads on one device
     * are serialized before taking the CameraParams lock.
     */
    final synchronized CameraParams getCameraParams() {
        CameraParams params;
        // Camera parameters are shared, so reads are guarded by the class lock
        synchronized (CameraParams.class) {
            params = recorder.getCameraParams();
        }
        return params;
    }

    /**
     * 绑定预览视图
     */
    public void bindingGLView(CameraSurfaceView surfaceView) {
        LeLog.d("VideoRecordDevice,bindingGLView:绑定预览视图");
        // Hands the GL view to the recorder as preview before the outer surface view, then gives
        // the surface view a back reference to this device.
        previewSurface = surfaceView.getGLView();
        recorder.setPreviewView(previewSurface);
        recorder.setSurfaceView(surfaceView);
        surfaceView.bindRecordDevice(this);
    }

    final void pausePublishing() {
        recorder.pause();
        this.publisher.onDevicePaused();
    }

    final void resumePublishing() {
        recorder.resume();
        this.publisher.onDeviceResumed();
    }

    final Camera getCamera() {
        return recorder.getCamera();
    }

    public boolean enableFrontCameraMirror(boolean mirror) {
        return recorder.enableFrontCameraMirror(mirror);
    }

    final CameraGLView getPreviewSurface() {
        return previewSurface;
    }

    /**
     * 获得最大缩放等级
     */
    public int getMaxZoom() {
        return recorder.getMaxZoom();
    }

    /**
     * 获得缩放等级
     */
    public int getZoom() {
        return recorder.getZoom();
    }

    /**
     * 获取录制状态
     */
    @Override
    public boolean isRecording() {
        return recorder.isRecording();
    }

    @Override
    public void release() {
        LeLog.d("VideoRecordDevice,release:释放摄像头资源");
        recorder.release();
        recorder = null;
    }

    @Override
    public void reset() {
        // Only logs; the camera and recorder are left untouched.
        LeLog.d("VideoRecordDevice,reset:重置摄像头");
    }

    /**
     * 设置滤镜
     */
    public void setFilterModel(int filterModel) {
        recorder.setFilterModel(filterModel);
    }

    /**
     * 设置闪关灯
     */
    public int setFlashFlag(boolean flash) {
        LeLog.d((flash) ? "VideoRecordDevice,setFlashFlag:开启闪关灯" : "VideoRecordDevice,setFlashFlag:关闭闪关灯");
        return recorder.setFlashFlag(flash);
    }

    /**
     * 设置对焦框
     */
    public void setFocusView(View view) {
        LeLog.d("VideoRecordDevice,setFocusView:设置对焦视图");
        recorder.setFocusView(view);
    }

    /**
     * 设置预览视图创建监听器
     */
    public void setSurfaceCreatedListener(ISurfaceCreatedListener listener){
        LeLog.d("VideoRecordDevice,setSurfaceCreatedListener:设置预览视图创建监听器");
        recorder.setSurfaceCreatedListener(listener);
    }

    /**
     * 设置缩放倍数
     */
    public boolean setZoom(int zoom) {
        return recorder.setZoom(zoom);
    }

    /**
     * 启动摄像头
     */
    @Override
    public boolean start() {
        LeLog.d("VideoRecordDevice,start:开启摄像头");
        // Returns the recorder's start result as is.
        return recorder.start();
    }

    /**
     * 停止摄像头呢
     */
    @Override
    public void stop() {
        LeLog.d("VideoRecordDevice,stop:停止摄像头");
        recorder.stop();
    }

    public boolean switchCamera(int cameraId) {
        return recorder.switchCamera(cameraId);
    }

    @Override
    public void update(Observable observable, Object data) {

        // A null data throws at getInt, and a non-Bundle throws ClassCastException.
        Bundle bundle = (Bundle) data;
        int flag = bundle.getInt("flag");
        // Flag 3 turns the flash off and 2 on; 6 and 7 switch to camera id 0 and 1; any other
        // value, including a missing key that reads as 0, changes nothing.
        if (3 == flag) {
            setFlashFlag(false);
        } else if (2 == flag) {
            setFlashFlag(true);
        }

        // Kept separate from the flash check, yet a single flag can trigger at most one action.
        if (6 == flag) {
            switchCamera(0);
        } else if (7 == flag) {
            switchCamera(1);
        }
    }

}
