/*
 * Stand-in for the Qiniu streaming SDK's pixel-format codes, which no registry serves.
 */
package com.qiniu.pili.droid.streaming.av.common;

public final class PLFourCC {
    /** 'I' '4' '2' '0', packed little-endian: planar Y, then U, then V. */
    public static final int FOURCC_I420 = 'I' | '4' << 8 | '2' << 16 | '0' << 24;

    private PLFourCC() {
    }
}
