package com.le.encoder.impl;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import com.le.encoder.EncodeSession;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;

/**
 * One H.264 session on MediaCodec: frames are queued as NV12 buffers, and EncoderOutputThread
 * drains the codec into an MP4 file (MediaMuxer) or into the record stream.
 */
public final class MediaCodecEncoder {
    private static final String MIME_TYPE = "video/avc";
    private static final int FRAME_RATE = 25;

    /**
     * Ends EncoderOutputThread: it drains what the codec still holds, then returns.
     */
    static volatile boolean stopping;

    final TextureMovieEncoder owner;
    final File outputFile;
    final OutputStream x264OutputStream;
    /**
     * This session opens no x264 encoder, so the handle stays 0 and the output is always drained
     * from MediaCodec.
     */
    final long x264Handle = 0;
    final boolean useX264 = x264Handle != 0;
    byte[] scratchBuffer;

    /**
     * The timestamp of the latest frame queued, which EncoderOutputThread gives the next buffer.
     */
    volatile long ptsUs;
    long lastTimestamp;

    final MediaCodec videoEncoder;
    final MediaCodec.BufferInfo videoBufferInfo = new MediaCodec.BufferInfo();

    final MediaMuxer muxer;
    int videoTrackIndex = -1;
    /**
     * The session records video only: there is no audio track to wait for or to drain.
     */
    final boolean hasAudio = false;
    volatile boolean audioTrackAdded;
    boolean muxerStarted;

    private final EncoderOutputThread outputThread;

    MediaCodecEncoder(EncodeSession session, TextureMovieEncoder owner) throws IOException {
        this.owner = owner;
        this.outputFile = session.outputFile;
        this.x264OutputStream = session.outputStream;

        MediaFormat format = MediaFormat.createVideoFormat(MIME_TYPE, session.width, session.height);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
        format.setInteger(MediaFormat.KEY_BIT_RATE, session.bitrate);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        videoEncoder = MediaCodec.createEncoderByType(MIME_TYPE);
        videoEncoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        videoEncoder.start();

        muxer = outputFile == null ? null
                : new MediaMuxer(outputFile.getPath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);

        stopping = false;
        outputThread = new EncoderOutputThread(this);
        outputThread.start();
    }

    /**
     * Queues one NV12 frame; false when the codec has no free input buffer and the frame is
     * dropped.
     */
    final boolean encodeFrame(byte[] nv12, long timestampUs) {
        int index = videoEncoder.dequeueInputBuffer(0);
        if (index < 0) {
            return false;
        }
        ByteBuffer input = videoEncoder.getInputBuffer(index);
        input.clear();
        input.put(nv12);
        ptsUs = timestampUs;
        videoEncoder.queueInputBuffer(index, 0, nv12.length, timestampUs, 0);
        return true;
    }

    final void prepareAudioTrack() {
        // No audio track (hasAudio is false).
    }

    final void drainAudioBuffers() {
        // No audio samples wait for the muxer.
    }

    final void drainVideoBuffers() {
        // The codec reports its format before its first buffer, so no video sample waits for the
        // muxer either.
    }

    /**
     * Lets the output thread drain and end, then frees the codec and finishes the file.
     */
    final void stop() {
        stopping = true;
        try {
            outputThread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        videoEncoder.stop();
        videoEncoder.release();
        if (muxer != null) {
            if (muxerStarted) {
                muxer.stop();
            }
            muxer.release();
        }
    }
}
