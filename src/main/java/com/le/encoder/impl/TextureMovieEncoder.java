package com.le.encoder.impl;

import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.opengl.GLES20;
import android.os.Bundle;

import com.le.encoder.EncodeSession;
import com.le.encoder.EncoderUtils;
import com.le.encoder.MovieEncoderBase;
import com.le.utils.common.LeLogUtils;
import com.le.utils.common.LogLevel;
import com.le.utils.gles.GlUtil;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Encodes the renderer's encode texture: on each frame (GL thread) it reads the texture back,
 * converts it to NV12 and queues it into a MediaCodecEncoder session.
 */
public final class TextureMovieEncoder extends MovieEncoderBase {
    private volatile MediaCodecEncoder encoder;
    private int width;
    private int height;
    private ByteBuffer rgba;
    private byte[] nv12;
    private int framebuffer;
    private int framebufferTexture = -1;

    @Override
    public final synchronized void startRecording(EncodeSession session) {
        if (encoder != null) {
            return;
        }
        try {
            encoder = new MediaCodecEncoder(session, this);
        } catch (IOException | RuntimeException e) {
            LeLogUtils.log(LogLevel.ERROR, LeLogUtils.format("TextureMovieEncoder", "encoder start failed: " + e));
            notifyListeners(EVENT_ERROR);
            return;
        }
        width = session.width;
        height = session.height;
        rgba = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.nativeOrder());
        nv12 = new byte[width * height + width * ((height + 1) / 2)];
        startSession(session.sharedContext);
        running = true;
        notifyListeners(EVENT_STARTED);
    }

    @Override
    public final synchronized void stopRecording() {
        if (encoder == null) {
            return;
        }
        encoder.stop();
        encoder = null;
        running = false;
        notifyListeners(EVENT_STOPPED);
    }

    @Override
    public final long getNativeHandle() {
        MediaCodecEncoder current = encoder;
        return current == null ? 0 : current.x264Handle;
    }

    /**
     * Runs on the GL thread right after the renderer drew the encode texture.
     */
    @Override
    public final synchronized void onFrameAvailable(SurfaceTexture surfaceTexture, long timestampNs) {
        if (encoder == null || stopRequested || EncoderUtils.getEncodeMode() == 0) {
            return;
        }
        if (framebufferTexture != textureId) {
            if (framebufferTexture != -1) {
                GlUtil.deleteFramebuffer(framebuffer);
            }
            framebuffer = GlUtil.createFramebuffer(textureId);
            framebufferTexture = textureId;
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer);
        rgba.clear();
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, rgba);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        toNv12(rgba, nv12, width, height);
        frameTaken(timestampNs);
        encoder.encodeFrame(nv12, timestampNs / 1000);
    }

    /**
     * BT.601 RGBA to NV12; GL rows start at the bottom, so they are taken in reverse.
     */
    private static void toNv12(ByteBuffer rgba, byte[] out, int width, int height) {
        int chroma = width * height;
        for (int y = 0; y < height; y++) {
            int row = (height - 1 - y) * width * 4;
            for (int x = 0; x < width; x++) {
                int p = row + x * 4;
                int r = rgba.get(p) & 0xff;
                int g = rgba.get(p + 1) & 0xff;
                int b = rgba.get(p + 2) & 0xff;
                out[y * width + x] = (byte) (((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                if ((y & 1) == 0 && (x & 1) == 0) {
                    int i = chroma + (y >> 1) * width + x;
                    out[i] = (byte) (((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                    out[i + 1] = (byte) (((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                }
            }
        }
    }

    /**
     * Asks the codec for a sync frame, after its output failed.
     */
    final void requestKeyFrame() {
        MediaCodecEncoder current = encoder;
        if (current == null) {
            return;
        }
        Bundle params = new Bundle();
        params.putInt(MediaCodec.PARAMETER_KEY_REQUEST_SYNC_FRAME, 0);
        try {
            current.videoEncoder.setParameters(params);
        } catch (IllegalStateException e) {
            LeLogUtils.log(LogLevel.ERROR, LeLogUtils.format("TextureMovieEncoder", "key frame request failed: " + e));
        }
    }
}
