/*
 * Feeds hand-timed samples to a BitrateEstimator and reads its rate fields by reflection, checking
 * the byte total, both rates, and what reset clears.
 */
package com.le.share.streaming.rtmp;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.lang.reflect.Field;

/**
 * L3: BitrateEstimator's 5 s byte window and 3 s packet window, and its reset.
 */
public class BitrateEstimatorTest {
    private static long rate(String name) throws Exception {
        Field field = BitrateEstimator.class.getDeclaredField(name);
        field.setAccessible(true);
        // getLong(null) reads a static field, so the rates are shared by every estimator.
        return field.getLong(null);
    }

    @Test
    public void windowsSlideAndResetStartsAfresh() throws Exception {
        BitrateEstimator estimator = new BitrateEstimator();
        // Bytes arrive at 0, 2000 and 4000 ms and packets at 0, 1000 and 2000 ms; none has left
        // its window yet, and the rate stays 0.
        for (long t = 0; t <= 4000; t += 2000) {
            estimator.recordBytes(1000, t);
            estimator.recordPacket(t / 2);
        }
        assertEquals(3000, estimator.byteCount);
        assertEquals(0, rate("bitsPerSecond"));

        // 5 s after the oldest sample: it leaves the window, 3000 bytes over 5 s
        estimator.recordBytes(1000, 5000);
        assertEquals(3000, estimator.byteCount);
        // 24000 bits over 5 s is 4800.
        assertEquals(4800, rate("bitsPerSecond"));
        estimator.recordPacket(3000);
        // The packet at 0 ms leaves the 3 s window, and three packets over 3 s is 1 per second.
        assertEquals(1, rate("packetsPerSecond"));

        estimator.reset();
        assertEquals(0, rate("bitsPerSecond"));
        estimator.recordBytes(500, 8000);
        assertEquals(500, estimator.byteCount);
        // 500 bytes are 4000 bits, which the expected 500 per second spreads over 8 s, the time of
        // the sample.
        assertEquals(500, rate("bitsPerSecond"));
    }
}
