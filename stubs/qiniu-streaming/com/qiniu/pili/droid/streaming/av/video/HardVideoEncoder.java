/*
 * Stand-in for the Qiniu streaming SDK's MediaCodec H.264 encoder, which no registry serves and
 * which needs the device's codec: frames are encoded at once on the calling thread.
 */
package com.qiniu.pili.droid.streaming.av.video;

import com.qiniu.pili.droid.streaming.av.FrameEncoder;
import com.qiniu.pili.droid.streaming.av.common.PLAVFrame;

public class HardVideoEncoder extends FrameEncoder {
    public HardVideoEncoder(EncodeConfig config) {
        super(config);
    }

    @Override
    public void queueFrame(PLAVFrame frame) {
        encodeFrame(frame);
    }
}
