/*
 * Runs a TextureMovieEncoder over three frames with Robolectric's codec and checks both outputs of
 * a session: the record stream and the muxed file. The codec numbers its outputs through frames,
 * so each payload shows which input produced it.
 */
package com.le.encoder.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.le.encoder.EncodeSession;
import com.le.encoder.EncoderUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaCodec;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;

/**
 * L5: TextureMovieEncoder's session drains its codec through EncoderOutputThread, into records or
 * into a muxed file.
 */
@RunWith(RobolectricTestRunner.class)
public class EncoderOutputTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Counts codec outputs in this test instance; unit(frames) gives the next payload.
     */
    private int frames;

    /** Robolectric's codec stands for the H.264 encoder: each frame comes out as one numbered IDR unit. */
    @Before
    public void codec() {
        // 16 * 16 * 3 / 2 = 384 bytes, one 16 by 16 YUV 4:2:0 frame.
        ShadowMediaCodec.addEncoder("video/avc", new ShadowMediaCodec.CodecConfig(16 * 16 * 3 / 2, 16,
                (in, out) -> out.put(unit(frames++))));
        // Mode 1 makes the session write records; in mode 0 none are written.
        EncoderUtils.setEncodeMode(1);
    }

    private static byte[] unit(int n) {
        return new byte[] {0, 0, 0, 1, 0x65, (byte) n};
    }

    /** Three frames with one camera timestamp, as a stalled camera clock gives. */
    private static void encodeThreeFrames(EncodeSession session) {
        TextureMovieEncoder encoder = new TextureMovieEncoder();
        encoder.startRecording(session);
        encoder.setTextureId(7);
        for (int i = 0; i < 3; i++) {
            // 2000000000 ns is 2000 ms, and the same value arrives for all three frames.
            encoder.onFrameAvailable(null, 2000000000L);
        }
        encoder.stopRecording();
    }

    @Test
    public void recordsHaveStartCodeRisingPtsLengthAndPayload() throws Exception {
        File file = tmp.newFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            encodeThreeFrames(new EncodeSession(out, null, 16, 16, 500000, null));
        }
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            for (int i = 0; i < 3; i++) {
                assertEquals(1, in.readInt());
                // Despite the single input time, the timestamps rise 10 ms a frame: 2000, 2010,
                // 2020.
                assertEquals(2000 + 10 * i, in.readInt());
                byte[] payload = new byte[in.readInt()];
                in.readFully(payload);
                assertArrayEquals(unit(i), payload);
            }
            // Nothing follows the third record.
            assertEquals(-1, in.read());
        }
    }

    @Test
    public void muxedFileGetsEverySample() throws Exception {
        File file = new File(tmp.getRoot(), "out.mp4");
        encodeThreeFrames(new EncodeSession(file, 16, 16, 500000, null));
        ByteArrayOutputStream expected = new ByteArrayOutputStream();
        for (int i = 0; i < 3; i++) {
            expected.write(unit(i));
        }
        // The test expects the file to hold exactly the three payloads, back to back and in order.
        assertArrayEquals(expected.toByteArray(), Files.readAllBytes(file.toPath()));
    }
}
