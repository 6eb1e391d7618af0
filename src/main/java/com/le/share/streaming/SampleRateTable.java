/*
 * Maps an ADTS sampling-frequency index to Hz by array position; for example, index 4 gives 44100
 * and index 11 gives 8000.
 */
package com.le.share.streaming;

/**
 * The sample rates of the ADTS sampling-frequency index (ISO/IEC 14496-3); 13 to 15 are unused.
 */
public final class SampleRateTable {
    public static final int[] SAMPLE_RATES = {
        96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050,
        16000, 12000, 11025, 8000, 7350, 0, 0, 0
    };
}
