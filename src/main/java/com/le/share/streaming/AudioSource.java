/*
 * Captures mono 16-bit PCM from the microphone on its own thread, feeds it to a MediaCodec AAC
 * encoder, and writes each encoded frame into a pipe that the packetizer reads from the other end.
 * init must run before start, because start calls startRecording on the recorder that init builds.
 * The thread field makes start and stop idempotent. stop joins the capture thread before it stops
 * the microphone, closes the pipe, and stops the packetizer and encoder, so drain has finished
 * writing before the pipe closes.
 */
package com.le.share.streaming;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaRecorder;

import com.le.share.streaming.rtmp.AacAdtsPacketizer;
import com.le.share.streaming.rtmp.RtmpPublisher;
import com.le.utils.common.CommonLog;

import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.nio.ByteBuffer;

/**
 * The stream's audio: the microphone's mono PCM is encoded to AAC by MediaCodec, and each AAC
 * frame is piped as an 8-byte-header record (pts ms, length) to an AacAdtsPacketizer, which sends
 * it through the publisher.
 */
public final class AudioSource implements Runnable {
    private static final String TAG = "AudioSource";
    private static final String MIME_TYPE = "audio/mp4a-latm";

    private final RtmpPublisher publisher;
    private final AudioConfig config;
    private AudioRecord microphone;
    private MediaCodec encoder;
    private final MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
    private PipedOutputStream pipe;
    private AacAdtsPacketizer packetizer;
    private Thread thread;
    private volatile boolean running;

    AudioSource(RtmpPublisher publisher, AudioConfig config) {
        this.publisher = publisher;
        this.config = config;
    }

    public void init() {
        // The recorder's buffer is at least 8192 bytes even when the platform minimum is smaller;
        // a negative error code from getMinBufferSize also yields 8192.
        int minBuffer = AudioRecord.getMinBufferSize(config.sampleRate, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        microphone = new AudioRecord(MediaRecorder.AudioSource.MIC, config.sampleRate,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, Math.max(minBuffer, 8192));
    }

    void start() throws IOException {
        if (thread != null) {
            return;
        }
        // The format uses one channel, matching the CHANNEL_IN_MONO recording built in init, with
        // the AAC-LC profile and the configured bitrate.
        MediaFormat format = MediaFormat.createAudioFormat(MIME_TYPE, config.sampleRate, 1);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        format.setInteger(MediaFormat.KEY_BIT_RATE, config.bitrate);
        encoder = MediaCodec.createEncoderByType(MIME_TYPE);
        encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        encoder.start();

        // The pipe buffers up to 64 KiB between drain's writes and the packetizer's reads; when it
        // is full, drain's write blocks until the packetizer reads.
        pipe = new PipedOutputStream();
        packetizer = new AacAdtsPacketizer(publisher);
        packetizer.setInput(new PipedInputStream(pipe, 64 * 1024));
        // The packetizer is told its input is the header-prefixed records that drain writes, with
        // the sample rate and single channel of the encoded audio.
        packetizer.setRecordInput(true);
        packetizer.setSampleRate(config.sampleRate);
        packetizer.setChannelCount(1);

        // Recording starts before the capture thread, so the first read in run finds a started
        // recorder; the packetizer starts last, once its writer is running.
        microphone.startRecording();
        running = true;
        thread = new Thread(this, "AudioSource");
        thread.start();
        packetizer.start();
    }

    void stop() {
        if (thread == null) {
            return;
        }
        // Clearing running ends run's loop after its current pass, and join waits for that, so no
        // drain writes after the pipe is closed below.
        running = false;
        try {
            thread.join();
        } catch (InterruptedException e) {
            // An interrupt during join is restored on the calling thread, and teardown continues
            // anyway.
            Thread.currentThread().interrupt();
        }
        thread = null;
        microphone.stop();
        try {
            // Closing the writing end lets the packetizer's reads reach the end of input once they
            // have consumed the buffered bytes.
            pipe.close();
        } catch (IOException e) {
            CommonLog.error(TAG, "close: " + e);
        }
        packetizer.stop();
        encoder.stop();
        encoder.release();
    }

    @Override
    public void run() {
        // 2048 bytes is 1024 mono 16-bit samples; each read is also capped at the input buffer's
        // remaining room.
        byte[] pcm = new byte[2048];
        try {
            while (running) {
                // This waits up to 10 ms (10000 µs) for a free input buffer; on timeout the pass
                // goes straight to draining output.
                int index = encoder.dequeueInputBuffer(10000);
                if (index >= 0) {
                    ByteBuffer input = encoder.getInputBuffer(index);
                    input.clear();
                    int read = microphone.read(pcm, 0, Math.min(pcm.length, input.remaining()));
                    if (read > 0) {
                        input.put(pcm, 0, read);
                    }
                    // The buffer is queued even when read returned 0 or an error code, with size
                    // 0, so its index always goes back to the codec; the timestamp is
                    // System.nanoTime in microseconds.
                    encoder.queueInputBuffer(index, 0, Math.max(read, 0), System.nanoTime() / 1000, 0);
                }
                drain();
            }
        } catch (IOException e) {
            // A failed pipe write ends the capture loop, and no more audio is encoded until stop
            // and a new start.
            CommonLog.error(TAG, "pipe: " + e);
        }
    }

    /**
     * Writes every AAC frame the encoder holds to the pipe; the codec's config is left out.
     */
    private void drain() throws IOException {
        int index;
        // A timeout of 0 polls without waiting; negative codes such as try-again or format-changed
        // end the loop until the next pass.
        while ((index = encoder.dequeueOutputBuffer(info, 0)) >= 0) {
            if (info.size > 0 && (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0) {
                ByteBuffer output = encoder.getOutputBuffer(index);
                // Each record is a 4-byte big-endian pts in ms, a 4-byte length, then the AAC
                // bytes. For example, a 371-byte frame at 1500000 µs becomes 379 bytes starting 00
                // 00 05 DC 00 00 01 73.
                byte[] record = new byte[8 + info.size];
                int pts = (int) (info.presentationTimeUs / 1000);
                ByteBuffer.wrap(record).putInt(pts).putInt(info.size);
                // The copy begins at the frame's offset in the codec buffer.
                output.position(info.offset);
                output.get(record, 8, info.size);
                pipe.write(record);
                // Flushing wakes a reader that is waiting on the piped input.
                pipe.flush();
            }
            // Every dequeued buffer is released, config and empty ones included, so the codec gets
            // its output buffers back.
            encoder.releaseOutputBuffer(index, false);
        }
    }
}
