package com.le.utils.common;

/**
 * Callback slot of the camera view for recording events; the view holds one but nothing is
 * delivered to it yet.
 */
public interface RecordingCallback {
}
