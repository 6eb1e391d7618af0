/*
 * Stand-in for the Qiniu streaming SDK's PLAVFrame, which no registry serves: one frame's
 * bytes in a buffer of a fixed size, and its presentation time in microseconds.
 */
package com.qiniu.pili.droid.streaming.av.common;

import java.nio.ByteBuffer;

public class PLAVFrame {
    public final ByteBuffer mBuffer;
    public int mSize;
    public long mPresentationTimeUs;

    public PLAVFrame(int capacity) {
        mBuffer = ByteBuffer.allocate(capacity);
    }

    public void fillFrame(ByteBuffer data, int size, long presentationTimeUs) {
        ByteBuffer src = data.duplicate();
        src.rewind();
        src.limit(size);
        mBuffer.clear();
        mBuffer.put(src);
        mSize = size;
        mPresentationTimeUs = presentationTimeUs;
    }

    /** The planes one after the other, e.g. the Y, U and V planes of an I420 frame. */
    public void fillFrame(ByteBuffer[] planes, long presentationTimeUs) {
        mBuffer.clear();
        for (ByteBuffer plane : planes) {
            ByteBuffer src = plane.duplicate();
            src.rewind();
            mBuffer.put(src);
        }
        mSize = mBuffer.position();
        mPresentationTimeUs = presentationTimeUs;
    }
}
