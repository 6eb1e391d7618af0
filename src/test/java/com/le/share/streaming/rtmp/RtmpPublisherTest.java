/*
 * Drives RtmpPublisher through its listener, turning each callback into a string in events and
 * reading them in order with a 10 s wait. Some tests run the full path from a live camera view and
 * microphone. Others force the streaming status and call sendVideo, sendAudio or the ADTS
 * packetizer directly, with a hand-set clock. await and heartbeatTotal check progress that shows
 * only in counters and logs.
 */
package com.le.share.streaming.rtmp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.os.Looper;

import com.le.camera.view.CameraGLView;
import com.le.camera.view.CameraRenderer;
import com.le.share.streaming.TimestampSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.microedition.khronos.opengles.GL10;

/**
 * L1 and L2: RtmpPublisher against the native library's stand-in (stubs/rtmp-native), with the
 * camera view, Robolectric's codecs and microphone behind its stream source.
 */
@RunWith(RobolectricTestRunner.class)
public class RtmpPublisherTest {
    private static final String URL = "rtmp://live.example:1935/app/stream";
    private static final byte[] SPS_PPS = {0, 0, 0, 1, 0x67, 0x42, 0, 0x1e, 0, 0, 0, 1, 0x68, (byte) 0xce, 0x38};
    private static final byte[] IDR = {0, 0, 0, 1, 0x65, (byte) 0x88, 0x40};
    private static final GL10 GL = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
            new Class<?>[] {GL10.class}, (proxy, method, args) -> null);

    /**
     * Filled from the publisher's threads, which is why it is a blocking, thread-safe queue.
     */
    private final BlockingQueue<String> events = new LinkedBlockingQueue<>();
    private final RtmpPublisher publisher = new RtmpPublisher();

    {
        publisher.setListener(new PublisherListener() {
            public void onConnectResult(boolean ok) { events.add("connect " + ok); }
            public void onClosed() { events.add("closed"); }
            public void onStreamingStartResult(boolean ok) { events.add("start " + ok); }
            public void onStreamingStopped() { events.add("stopped"); }
            public void onSendError() { events.add("send error"); }
            public void onFirstVideoFrameSent() { events.add("first video"); }
            public void onVideoBufferDropped(int n, long bytes, int delay) { events.add("video dropped " + n + " " + bytes + " " + delay); }
            public void onAudioBufferDropped(int n, long bytes, int delay) { events.add("audio dropped " + n + " " + bytes + " " + delay); }
        });
    }

    private String next() throws InterruptedException {
        // Returns null after 10 s without an event, so the comparing assert fails instead of
        // hanging.
        return events.poll(10, TimeUnit.SECONDS);
    }

    /** The next event other than a queue drop, which a slow machine may report at any time. */
    private String nextSkippingDrops() throws InterruptedException {
        String event = next();
        while (event != null && event.contains(" dropped ")) {
            event = next();
        }
        return event;
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls every 10 ms, at most 500 times (about 5 s), then asserts once more so a timeout
        // fails the test.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The sum of one field over the heartbeat reports logged so far. */
    private static int heartbeatTotal(String field) {
        // Matches the quoted field name, a colon and digits; only the first match in each
        // heartbeat message counts.
        Pattern value = Pattern.compile("\"" + field + "\":(\\d+)");
        int total = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("LeLogUtils")) {
            Matcher m = value.matcher(item.msg);
            // The prefix is checked first, so find runs only on heartbeat lines.
            if (item.msg.startsWith("report heartbeat ") && m.find()) {
                total += Integer.parseInt(m.group(1));
            }
        }
        return total;
    }

    /** A publisher that connected and is streaming, without starting a source. */
    private void streamingWithoutSource() throws InterruptedException {
        publisher.connect(URL);
        assertEquals("connect true", next());
        // Forces the streaming status, since startStreaming without a source reports failure.
        RtmpPublisher.changeStatus(publisher, PublisherStatus.RTMP_STATUS_STREAMING);
    }

    /** A live camera view whose GL surface exists, as its GL thread would make it. */
    private static CameraGLView liveView(Camera camera) throws Exception {
        CameraGLView view = new CameraGLView(RuntimeEnvironment.getApplication());
        view.startLive(RuntimeEnvironment.getApplication().getCacheDir().getPath());
        view.setProfileSize(64, 64);
        view.setPreviewSize(640, 480);
        view.startPreview(camera);
        view.startRendering();
        // The renderer field is read by reflection because this test is in a different package.
        CameraRenderer renderer = ReflectionHelpers.getField(view, "renderer");
        renderer.onSurfaceCreated(GL, null);
        renderer.onSurfaceChanged(GL, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    @Test
    public void publishesTheCameraAndTheMicrophone() throws Exception {
        int[] frames = {0};
        // The first output is SPS_PPS and every later one is IDR; the one-element array lets the
        // lambda keep its count.
        ShadowMediaCodec.addEncoder("video/avc", new ShadowMediaCodec.CodecConfig(64 * 64 * 3 / 2, 32,
                (in, out) -> out.put(frames[0]++ == 0 ? SPS_PPS : IDR)));
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    return 0;
                }
                return size;
            }
        });
        // A static setting, which is set back to 20000 at the end of the test.
        RtmpPublisher.bitrateWindowMs = 300;
        Camera camera = Camera.open();
        CameraGLView view = liveView(camera);

        publisher.prepare(RuntimeEnvironment.getApplication(), camera, view, 90);
        publisher.connect(URL);
        assertEquals("connect true", next());
        assertEquals("live.example", publisher.getServerIpAddress());
        publisher.setClock(new TimestampSource());
        publisher.enableQueueLimit();
        publisher.startStreaming();
        assertEquals("start true", next());

        CameraRenderer renderer = ReflectionHelpers.getField(view, "renderer");
        // Two draws give the SPS_PPS output and then IDR, after which the test expects the first
        // video frame to be reported sent.
        renderer.onDrawFrame(GL);
        renderer.onDrawFrame(GL);
        assertEquals("first video", nextSkippingDrops());
        // heartbeats add up what was sent: the key frame, and the microphone's AAC frames
        await(() -> heartbeatTotal("frame") == 1 && heartbeatTotal("uploadBytes") > IDR.length);

        publisher.stopStreaming();
        assertEquals("stopped", nextSkippingDrops());
        // Stopping returns the publisher to connected; only disconnect closes it.
        assertEquals(PublisherStatus.RTMP_STATUS_CONNECTED, publisher.status);
        publisher.disconnect();
        assertEquals("closed", nextSkippingDrops());
        RtmpPublisher.bitrateWindowMs = 20000;
    }

    @Test
    public void refusesAnUrlThatIsNotRtmpAndAStartWithoutSource() throws Exception {
        // A non-rtmp scheme fails to connect, leaves the status closed, and records no server
        // address.
        publisher.connect("http://live.example/app/stream");
        assertEquals("connect false", next());
        assertEquals(PublisherStatus.RTMP_STATUS_CLOSED, publisher.status);
        assertNull(publisher.getServerIpAddress());

        publisher.connect(URL);
        assertEquals("connect true", next());
        // The publisher is connected but was never prepared, so there is no source and the start
        // fails.
        publisher.startStreaming();
        assertEquals("start false", next());
    }

    @Test
    public void lateQueuesArePurgedAndVideoOnlyAtAKeyFrame() throws Exception {
        long[] now = {0};
        // The view and source are prepared, but streamingWithoutSource never starts the source, so
        // nothing drains the queues.
        publisher.prepare(RuntimeEnvironment.getApplication(), Camera.open(), liveView(Camera.open()), 0);
        publisher.setClock(new TimestampSource() {
            @Override
            public long getTimestamp() {
                return now[0];
            }
        });
        streamingWithoutSource();
        publisher.enableQueueLimit();
        byte[] frame = new byte[10];

        // Only the frame at 0 is a key frame. At 1200 ms the audio queued at 0 and 600 is late and
        // both are dropped, which leaves the one queued at 1200.
        for (long t : new long[] {0, 600, 1200}) {
            now[0] = t;
            publisher.sendVideo(frame, 10, t == 0, 0);
            publisher.sendAudio(frame, 10, (int) t);
        }
        now[0] = 1300;
        // A key frame at 1300 releases the three queued video frames: 3 frames, 30 bytes, the
        // oldest 1300 ms old.
        publisher.sendVideo(frame, 10, true, 0);

        // Audio is reported first because its purge happened at 1200.
        assertEquals("audio dropped 2 20 1200", next());
        assertEquals("video dropped 3 30 1300", next());
        // What remains is the new key frame and the last audio frame.
        assertEquals(1, publisher.videoQueue.size());
        assertEquals(1, publisher.audioQueue.size());
    }

    @Test
    public void sendErrorIsToldOnceAfterFiftyOneFailedSends() throws Exception {
        streamingWithoutSource();
        byte[] frame = new byte[10];
        // no audio track was opened, so the library refuses each send
        for (int i = 0; i < 50; i++) {
            publisher.sendAudio(frame, 10, i);
        }
        // Fifty refusals pass without a report.
        assertTrue(events.isEmpty());
        for (int i = 50; i < 60; i++) {
            publisher.sendAudio(frame, 10, i);
        }
        // The test name puts the report at the fifty-first failure, and the nine failures after it
        // add no second event.
        assertEquals("send error", next());
        assertTrue(events.isEmpty());
    }

    /** An ADTS frame around payload (0xFF bytes, which look like sync words), with or without CRC. */
    private static byte[] adts(int payload, boolean crc) {
        // The header is 7 bytes, or 9 with two CRC bytes. The 13-bit frame length counts header
        // and payload, so 100 payload bytes without CRC give 107.
        int length = payload + (crc ? 9 : 7);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0xFF);
        // The low bit of the second byte is set only when no CRC bytes follow.
        out.write(crc ? 0xF0 : 0xF1);
        out.write(0x40 | (3 << 2));
        // The length is split over three bytes. For 107, bits 12 and 11 are 0, the next eight give
        // 13, and the low three bits, 3, become 0x60 beside the 0x1F bits.
        out.write(0x80 | (length >> 11) & 0x03);
        out.write((length >> 3) & 0xFF);
        out.write((length & 0x07) << 5 | 0x1F);
        out.write(0xFC);
        if (crc) {
            out.write(0x12);
            out.write(0x34);
        }
        for (int i = 0; i < payload; i++) {
            out.write(0xFF);
        }
        return out.toByteArray();
    }

    @Test
    public void adtsStreamIsSentAsAudioFrames() throws Exception {
        streamingWithoutSource();
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // A stray byte before the first header, which belongs to no frame.
        stream.write(0x12);
        stream.write(adts(100, false));
        stream.write(adts(50, true));
        stream.write(adts(70, false));
        AacAdtsPacketizer packetizer = new AacAdtsPacketizer(publisher);
        // a stream that gives one byte per read
        packetizer.setInput(new FilterInputStream(new ByteArrayInputStream(stream.toByteArray())) {
            @Override
            public int read(byte[] b, int off, int len) throws IOException {
                return super.read(b, off, Math.min(len, 1));
            }
        });
        packetizer.start();

        // 100 + 50 + 70 = 220, so the count includes only payload bytes, not headers, CRC bytes or
        // the stray byte.
        await(() -> publisher.bitrateEstimator.byteCount == 220);
        // three frames of 1024 samples at the header's 48000 Hz
        assertEquals(64, publisher.getTimestampOffset());
        packetizer.stop();
    }
}
