/*
 * A bare holder of public fields with no checks or defaults. The caller fills in what it needs
 * before handing it to an encoder, and unset numbers stay 0 while unset references stay null.
 */
package com.qiniu.pili.droid.streaming.av.video;

import com.qiniu.pili.droid.streaming.PreviewAppearance;
import com.qiniu.pili.droid.streaming.core.StreamingSession;

/**
 * What one encoding session needs: the session it publishes to, the codec, the shared GL context,
 * the encoded size and rotation, and the byte size of one frame's buffer.
 */
public class EncodeConfig {
    public StreamingSession session;
    public boolean softEncoding;
    public Object sharedContext;
    public int width;
    public int height;
    public int rotation;
    public boolean transformTexture;
    public PreviewAppearance previewAppearance;
    public Object watermarkSetting;
    public int frameBufferSize;
}
