/*
 * Callback CameraManager passes to Camera.autoFocus after a touch; the focus result is ignored.
 */
package com.letv.media;

import android.hardware.Camera;

final class AutoFocusListener implements Camera.AutoFocusCallback {
	final CameraManager owner;
	AutoFocusListener(CameraManager cameraManager) {
		this.owner = cameraManager;
	}
	
	@Override
	public void onAutoFocus(boolean success, Camera camera) {
		
	}
	
}
