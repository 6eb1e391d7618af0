/*
 * Holds the two fixed values AudioSource reads when it builds the microphone recorder and the AAC
 * encoder.
 */
package com.le.share.streaming;

/**
 * The microphone's AAC stream: sample rate in Hz and bitrate in bits per second.
 */
public final class AudioConfig {
    final int sampleRate;
    final int bitrate;

    public AudioConfig(int sampleRate, int bitrate) {
        this.sampleRate = sampleRate;
        this.bitrate = bitrate;
    }
}
