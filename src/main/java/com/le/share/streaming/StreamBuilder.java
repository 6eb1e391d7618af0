/*
 * Collects a camera, context, publisher and feature flags through chained setters; getSource then
 * creates a StreamSource holding a VideoSource, an AudioSource or both, all sharing the one
 * publisher. Audio defaults to 44100 Hz at 64000 bit/s unless setAudioConfig replaces it.
 */
package com.le.share.streaming;

import android.content.Context;
import android.hardware.Camera;

import com.le.share.streaming.rtmp.RtmpPublisher;

/**
 * Builds the source of a stream for an RtmpPublisher: the video recorded by the camera's preview
 * (see VideoSource) and the microphone's AAC (see AudioSource).
 */
public final class StreamBuilder {
    private Camera camera;
    private Context context;
    private RtmpPublisher publisher;
    private boolean video;
    private boolean audio;
    private AudioConfig audioConfig = new AudioConfig(44100, 64000);

    public static StreamBuilder create() {
        return new StreamBuilder();
    }

    /**
     * The camera the preview shows; its frames reach the stream through the preview's encoder.
     */
    public StreamBuilder setCamera(Camera camera) {
        this.camera = camera;
        return this;
    }

    public StreamBuilder setContext(Context context) {
        this.context = context;
        return this;
    }

    public StreamBuilder setPublisher(RtmpPublisher publisher) {
        this.publisher = publisher;
        return this;
    }

    public StreamBuilder enableVideo() {
        video = true;
        return this;
    }

    public StreamBuilder enableAudio() {
        audio = true;
        return this;
    }

    public StreamBuilder setAudioConfig(AudioConfig config) {
        audioConfig = config;
        return this;
    }

    /**
     * A flag left unset gives a null source. The sources are only constructed here: the caller
     * must still call AudioSource.init, and VideoSource.init and setPreviewConfig, before start,
     * which uses the recorder, file and preview they set.
     */
    public StreamSource getSource() {
        return new StreamSource(video ? new VideoSource(context, publisher) : null,
                audio ? new AudioSource(publisher, audioConfig) : null);
    }
}
