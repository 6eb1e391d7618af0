/*
 * Runs one frame through TextureEncoder with soft encoding. A 4×2 texture holding NV21 bytes is
 * read back, reordered to I420 and handed to the preview callback with its timestamp. After
 * encoding stops, the session counts the frame as sent.
 */
package com.qiniu.pili.droid.streaming.av.video;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.SurfaceTexture;

import com.qiniu.pili.droid.streaming.av.common.PLFourCC;
import com.qiniu.pili.droid.streaming.av.gles.GlesContext;
import com.qiniu.pili.droid.streaming.common.FrameSize;
import com.qiniu.pili.droid.streaming.core.StreamingSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TextureEncoderTest {

    @Test
    public void encodesATextureFrameIntoABufferOfTheConfiguredSize() throws Exception {
        EncodeConfig config = new EncodeConfig();
        config.session = new StreamingSession(new FrameSize(4, 2), () -> { });
        config.softEncoding = true;
        config.width = 4;
        config.height = 2;
        // 4×2 gives eight luma bytes plus four chroma bytes: 12 = width × height × 3 / 2.
        config.frameBufferSize = 12;
        int texture = GlesContext.createTexture();
        // NV21: eight Y bytes, then V, U pairs
        GlesContext.writeTexture(texture, new byte[]{0, 1, 2, 3, 4, 5, 6, 7, 10, 20, 11, 21}, 4, 2);
        SurfaceTexture surfaceTexture = new SurfaceTexture(texture) {
            @Override
            public long getTimestamp() {
                return 5_000_000_000L;
            }
        };
        LinkedBlockingQueue<Object[]> frames = new LinkedBlockingQueue<>();
        TextureEncoder encoder = new TextureEncoder();
        // Each callback's bytes are cloned into the queue, so later frames cannot change them.
        encoder.setPreviewCallback((data, width, height, rotation, fourcc, tsInUs) ->
                frames.add(new Object[]{data.clone(), fourcc, tsInUs}));

        encoder.startRecording(config);
        encoder.onFrameAvailable(texture, surfaceTexture, false);
        Object[] frame = frames.poll(5, TimeUnit.SECONDS);
        // The Y plane passes unchanged. The V,U pairs (10,20) and (11,21) split into the U plane
        // 20,21 followed by the V plane 10,11, which is I420 order.
        assertArrayEquals(new byte[]{0, 1, 2, 3, 4, 5, 6, 7, 20, 21, 10, 11}, (byte[]) frame[0]);
        assertEquals(PLFourCC.FOURCC_I420, frame[1]);
        // The texture timestamp is in nanoseconds, and 5,000,000,000 ns / 1000 = 5,000,000 µs.
        assertEquals(5_000_000L, frame[2]);

        encoder.stopEncoding();
        long end = System.currentTimeMillis() + 5000;
        // The sent counter can lag behind stopEncoding, so the test polls for up to five seconds
        // before asserting exactly one sent frame.
        while (config.session.getStats().sentFrames == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        assertEquals(1, config.session.getStats().sentFrames);
    }
}
