package com.le.encoder;

/**
 * Told of the encoder's events: MovieEncoderBase.EVENT_STARTED, EVENT_STOPPED or EVENT_ERROR.
 */
public interface EncoderListener {
    void onEncoderEvent(int event);
}
