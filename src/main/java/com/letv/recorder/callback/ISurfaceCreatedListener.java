/*
 * Fired once the GL surface exists and the camera has been told to preview into it.
 */
package com.letv.recorder.callback;

/**
 * Told when the camera preview's surface is ready and the camera previews into it.
 */
public interface ISurfaceCreatedListener {
	void onSurfaceCreated();
}
