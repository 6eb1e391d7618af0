/*
 * Stand-in for the Qiniu streaming SDK's StreamingProfile, which no registry serves:
 * the publish URL and the frame rate the encoder is paced to.
 */
package com.qiniu.pili.droid.streaming;

public class StreamingProfile {
    private String publishUrl;
    private int videoFps = 15;

    public StreamingProfile setPublishUrl(String publishUrl) {
        this.publishUrl = publishUrl;
        return this;
    }

    public String getPublishUrl() {
        return publishUrl;
    }

    public int getVideoFps() {
        return videoFps;
    }
}
