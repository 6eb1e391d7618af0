/*
 * Stand-in for the Qiniu streaming SDK's codec choice, which no registry serves.
 * Software H.264 video (and software audio) is the only kind the app asks for.
 */
package com.qiniu.pili.droid.streaming;

public enum AVCodecType {
    SW_VIDEO_WITH_SW_AUDIO_CODEC
}
