/*
 * Fixed return values stand in for two native x264 encoder queries.
 */
package com.le.encoder.sw;

/**
 * Stand-in for the SDK's native x264 encoder (JNI library not available). No x264 session is ever
 * opened here, so the input is always free and there is never a stream to take.
 */
public final class X264Encoder {
    /**
     * 0 when the encoder has no free input buffer.
     */
    public static int h264_get_yuv_buffer_state(long handle) {
        return 1;
    }

    /**
     * Copies the encoded stream waiting in the session into out and returns its length.
     */
    public static int h264_encoder_get_streaming(long handle, byte[] out) {
        return 0;
    }
}
