/*
 * A single channel for a publishing failure, with optional extra values passed as varargs.
 */
package com.letv.recorder.callback;

/**
 * Told of a publishing error: its code (102 for a device or stream error), text and values.
 */
public interface RecorderErrorCallback {
	void onError(int code, String msg, Object... args);
}
