/*
 * LetvPublisher is tested from end to end. It fetches the activity's machines, binds a
 * CameraSurfaceView to the VideoRecordDevice, and starts the camera while the test calls the
 * renderer by hand. It then publishes to the first machine's push URL, with ShadowMediaCodec and
 * ShadowAudioRecord feeding the video and audio encoders. The test checks three things while
 * publishing: audio keeps pace with the microphone, the bitrate asked for reaches the encoder, and
 * nothing is dropped from the limited queue. After stopping, the camera is released, the stream
 * closed, its thread ended, and exactly four reports have been sent.
 */
package com.letv.recorder.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.Surface;

import com.google.gson.JsonArray;
import com.le.camera.view.CameraRenderer;
import com.letv.recorder.bean.LivesInfo;
import com.letv.recorder.callback.LetvRecorderCallback;
import com.letv.recorder.util.SystemUtils;
import com.obderia.ttxycoach.StandIn;

import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.LockSupport;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.util.ReflectionHelpers;

import standin.ApiServer;

/**
 * L9: the camera previews into the GL view and the activity's machine is published to over RTMP
 * (the native library's stand-in), reported to the statistics server, with the bitrate asked for
 * and the audio sent as it is encoded. Robolectric has no EGL window, so the test calls the
 * renderer as the GL thread does.
 */
@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("deprecation")
public class PublishLiveTest {
    /**
     * A GL10 proxy whose every call does nothing and returns null, so the renderer's callbacks can
     * run with no GL context.
     */
    private static final GL10 GL = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
            new Class<?>[] {GL10.class}, (proxy, method, args) -> null);
    /**
     * The fake encoder writes SPS_PPS for its first buffer and IDR for every later one.
     */
    private static final byte[] SPS_PPS = {0, 0, 0, 1, 0x67, 0x42, 0, 0x1e, 0, 0, 0, 1, 0x68, (byte) 0xce, 0x38};
    private static final byte[] IDR = {0, 0, 0, 1, 0x65, (byte) 0x88, 0x40};

    private List<LivesInfo> lives;

    @Test
    public void publishesTheCameraToTheActivitysMachine() throws Exception {
        ApiServer server = StandIn.get();
        // As in a new process, no start has set the SDK's package yet
        ReflectionHelpers.setStaticField(SystemUtils.class, "packageName", "");
        // These are one-element arrays, so the anonymous codec can update them. frames counts the
        // buffers processed and bitrate keeps the configured value.
        int[] frames = {0};
        int[] bitrate = {0};
        // The input size 64 * 64 * 3 / 2 = 6144 bytes is one 64x64 frame at 12 bits per pixel,
        // which matches the 64x64 camera size set below.
        ShadowMediaCodec.addEncoder("video/avc", new ShadowMediaCodec.CodecConfig(64 * 64 * 3 / 2, 32,
                new ShadowMediaCodec.CodecConfig.Codec() {
                    @Override
                    public void process(ByteBuffer in, ByteBuffer out) {
                        out.put(frames[0]++ == 0 ? SPS_PPS : IDR);
                    }

                    @Override
                    public void onConfigured(MediaFormat format, Surface surface, MediaCrypto crypto, int flags) {
                        // Captures the bit rate from the MediaFormat the encoder is configured
                        // with, for the check against the 350000 asked for.
                        bitrate[0] = format.getInteger(MediaFormat.KEY_BIT_RATE);
                    }
                }));
        AtomicLong heard = new AtomicLong();
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                // Each read is one AAC frame to the encoder (its default 512-byte buffer), 1024
                // samples, a little faster than 44.1 kHz: a second's frames span over 1000 ms
                heard.compareAndSet(0, System.currentTimeMillis());
                LockSupport.parkNanos(20000000);
                return size;
            }
        });
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        LetvPublisher publisher = new LetvPublisher(RuntimeEnvironment.getApplication());
        publisher.requestLives("ttxy_live", "a3f9c2e17b5d4e08", "A2024001", new LetvRecorderCallback() {
            @SuppressWarnings("unchecked")
            @Override
            public void onSucess(Object result) {
                lives = (List<LivesInfo>) result;
            }

            @Override
            public void onFailed(int code, String message) {
            }
        });
        // onFailed does nothing, so lives is set only by a successful request.
        StandIn.idleUntil(() -> lives != null);

        // The size matches the encoder's input buffer, and the bitrate is the value the encoder
        // must later report.
        publisher.getCameraParams().setWidth(64);
        publisher.getCameraParams().setHeight(64);
        publisher.getCameraParams().setVideoBitrate(350000);
        CameraSurfaceView view = new CameraSurfaceView(RuntimeEnvironment.getApplication());
        VideoRecordDevice device = publisher.getVideoRecordDevice();
        device.bindingGLView(view);
        assertTrue(device.start());
        // The renderer is a private field of the GL view. The test calls its surface callbacks
        // itself, then idles the main looper so the camera's start can run.
        CameraRenderer renderer = ReflectionHelpers.getField(view.getGLView(), "renderer");
        renderer.onSurfaceCreated(GL, null);
        renderer.onSurfaceChanged(GL, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();
        Camera camera = device.getCamera();
        assertTrue(shadowOf(camera).isPreviewing());

        publisher.getRtmpPublisher().enableQueueLimit();
        assertTrue(publisher.publish(lives.get(0).pushUrl));
        // Each poll draws one frame, so video keeps flowing until the publisher reports that it is
        // recording.
        StandIn.idleUntil(() -> {
            renderer.onDrawFrame(GL);
            return publisher.isRecording();
        });
        // The server address the publisher reports is the push URL's host.
        assertEquals("push.streaming.example", publisher.getRtmpPublisher().getServerIpAddress());
        // Each audio frame reaches the publisher as the microphone gives it, not a second later
        long end = System.currentTimeMillis() + 1500;
        while (System.currentTimeMillis() < end) {
            renderer.onDrawFrame(GL);
            shadowOf(Looper.getMainLooper()).idle();
            // The lag is the time since the first microphone read, less the publisher's audio
            // timestamp offset. For example, 1200 ms after the first read with an offset of 1000
            // gives 200 ms behind, which is under the 500 ms limit.
            long lag = System.currentTimeMillis() - heard.get() - publisher.getRtmpPublisher().getTimestampOffset();
            assertTrue("audio " + lag + " ms behind", heard.get() == 0 || lag < 500);
            Thread.sleep(10);
        }
        // After the 1.5-second loop the offset has passed one second, which shows the audio
        // timestamps kept advancing.
        assertTrue(publisher.getRtmpPublisher().getTimestampOffset() > 1000);
        assertEquals(350000, bitrate[0]);

        publisher.stopPublish();
        publisher.release();
        assertTrue(shadowOf(camera).isReleased());
        JsonArray reports = server.table("statisticsReports");
        // The wait needs at least four reports, and the last check requires exactly four: start,
        // run, stop and end.
        StandIn.idleUntil(() -> reports.size() >= 4);
        // the stream is closed, and the publisher's thread ends
        HandlerThread thread = ReflectionHelpers.getField(publisher.getRtmpPublisher(), "handlerThread");
        thread.join(5000);
        assertFalse(thread.isAlive());
        assertEquals("RTMP_STATUS_CLOSED", ReflectionHelpers.getField(publisher.getRtmpPublisher(), "status").toString());
        assertEquals("s2024001a", reports.get(0).getAsJsonObject().get("streamname").getAsString());
        String[] statuses = {"start", "run", "stop", "end"};
        for (int i = 0; i < statuses.length; i++) {
            assertEquals(statuses[i], reports.get(i).getAsJsonObject().get("status").getAsString());
            // Every report names the app's package, even though packageName was cleared at the
            // start of the test.
            assertEquals("com.obderia.ttxycoach", reports.get(i).getAsJsonObject().get("package").getAsString());
        }
        // No push_stream line may carry the message about dropped audio buffers, so the queue
        // limit enabled before publishing dropped no audio.
        for (ShadowLog.LogItem log : ShadowLog.getLogsForTag("push_stream")) {
            assertTrue(log.msg, !log.msg.contains("音频缓存丢弃"));
        }
        assertEquals(4, reports.size());
    }
}
