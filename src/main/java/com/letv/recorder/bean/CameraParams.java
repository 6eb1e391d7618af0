/*
 * Mutable camera settings read by VideoRecorder when it starts. The defaults are the back camera,
 * flash off, touch focus and its animation on, and zero for size and bitrate.
 */
package com.letv.recorder.bean;

import android.hardware.Camera;

/**
 * 摄像头参数: the camera, the video size and bitrate, the flash mode and the touch focus options.
 */
@SuppressWarnings("deprecation")
public class CameraParams {
	/**
	 * switchCamera writes this field, so after a switch it names the camera in use.
	 */
	private int cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
	/**
	 * Zero, the default, makes VideoRecorder.start use the camera's preview size; height works the
	 * same way.
	 */
	private int width;
	private int height;
	/**
	 * Only a positive value is passed to the encoder; zero keeps the view's own bitrate.
	 */
	private int videoBitrate;
	private String flashMode = Camera.Parameters.FLASH_MODE_OFF;
	private boolean focusOnTouch = true;
	private boolean focusOnAnimation = true;

	public int getCameraId() {
		return cameraId;
	}

	public void setCameraId(int cameraId) {
		this.cameraId = cameraId;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getVideoBitrate() {
		return videoBitrate;
	}

	public void setVideoBitrate(int videoBitrate) {
		this.videoBitrate = videoBitrate;
	}

	public String getFlashMode() {
		return flashMode;
	}

	public void setFlashMode(String flashMode) {
		this.flashMode = flashMode;
	}

	public boolean isFocusOnTouch() {
		return focusOnTouch;
	}

	public void setFocusOnTouch(boolean focusOnTouch) {
		this.focusOnTouch = focusOnTouch;
	}

	public boolean isFocusOnAnimation() {
		return focusOnAnimation;
	}

	public void setFocusOnAnimation(boolean focusOnAnimation) {
		this.focusOnAnimation = focusOnAnimation;
	}
}
