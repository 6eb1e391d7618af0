/*
 * Starts video before audio and stops them in the same order, skipping any null source.
 */
package com.le.share.streaming;

import java.io.IOException;

/**
 * A stream's video and audio sources (either may be null); start and stop run both.
 */
public final class StreamSource {
    private final VideoSource video;
    private final AudioSource audio;

    StreamSource(VideoSource video, AudioSource audio) {
        this.video = video;
        this.audio = audio;
    }

    public VideoSource getVideoSource() {
        return video;
    }

    public AudioSource getAudioSource() {
        return audio;
    }

    /**
     * If video.start throws, audio is never started and the exception propagates to the caller.
     */
    public void start() throws IOException {
        if (video != null) {
            video.start();
        }
        if (audio != null) {
            audio.start();
        }
    }

    /**
     * Each source's stop returns at once when that source was never started, so calling stop
     * before start does nothing.
     */
    public void stop() {
        if (video != null) {
            video.stop();
        }
        if (audio != null) {
            audio.stop();
        }
    }
}
