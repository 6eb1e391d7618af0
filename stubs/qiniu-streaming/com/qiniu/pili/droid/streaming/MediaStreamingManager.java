/*
 * Stand-in for the Qiniu streaming SDK's MediaStreamingManager, which no registry serves. It opens
 * the camera and shows its frames in the preview view. While streaming, each frame that the
 * FpsController lets through is written into the camera's GL texture and handed to the
 * TextureEncoder, which reads it back as I420 and encodes it for the session. The states reach the
 * listener on the main thread. GL, the codec and the RTMP server are the plain stand-ins beside it;
 * the microphone is not used.
 */
package com.qiniu.pili.droid.streaming;

import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.qiniu.pili.droid.streaming.av.gles.GlesContext;
import com.qiniu.pili.droid.streaming.av.video.EncodeConfig;
import com.qiniu.pili.droid.streaming.av.video.FpsController;
import com.qiniu.pili.droid.streaming.av.video.TextureEncoder;
import com.qiniu.pili.droid.streaming.av.video.VideoEncoder;
import com.qiniu.pili.droid.streaming.common.FrameSize;
import com.qiniu.pili.droid.streaming.core.StreamingSession;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class MediaStreamingManager implements Camera.PreviewCallback, VideoEncoder.EncoderListener {
    private final ImageView previewView;
    private final AVCodecType codecType;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private StreamingProfile profile;
    private StreamingStateChangedListener listener;
    private Camera camera;
    private Camera.Size size;
    private CameraTexture cameraTexture;
    private TextureEncoder encoder;
    private boolean streaming;

    /** The camera's texture; its timestamp is the time of the last frame written into it. */
    private static class CameraTexture extends SurfaceTexture {
        final int textureId;
        volatile long timestampNs;

        CameraTexture(int textureId) {
            super(textureId);
            this.textureId = textureId;
        }

        @Override
        public long getTimestamp() {
            return timestampNs;
        }
    }

    public MediaStreamingManager(ImageView previewView, AVCodecType codecType) {
        StreamingEnv.getContext();
        this.previewView = previewView;
        this.codecType = codecType;
    }

    public void prepare(StreamingProfile profile) {
        this.profile = profile;
    }

    public void setStreamingStateListener(StreamingStateChangedListener listener) {
        this.listener = listener;
    }

    /** Opens the camera and starts its preview; READY follows. */
    public void resume() {
        if (camera != null) {
            return;
        }
        camera = Camera.open();
        size = camera.getParameters().getPreviewSize();
        cameraTexture = new CameraTexture(GlesContext.createTexture());
        try {
            camera.setPreviewTexture(cameraTexture);
        } catch (IOException e) {
            notifyState(StreamingState.IOERROR);
            return;
        }
        camera.setPreviewCallback(this);
        camera.startPreview();
        notifyState(StreamingState.READY);
    }

    /** Stops streaming and releases the camera. */
    public void pause() {
        stopStreaming();
        if (camera == null) {
            return;
        }
        camera.setPreviewCallback(null);
        camera.stopPreview();
        camera.release();
        camera = null;
        GlesContext.deleteTexture(cameraTexture.textureId);
        cameraTexture.release();
    }

    /** Starts the encoder for an rtmp:// publish URL; CONNECTING, then STREAMING once a frame is sent. */
    public boolean startStreaming() {
        if (camera == null || streaming) {
            return false;
        }
        String url = profile.getPublishUrl();
        if (url == null || !url.startsWith("rtmp://")) {
            notifyState(StreamingState.IOERROR);
            return false;
        }
        EncodeConfig config = new EncodeConfig();
        config.session = new StreamingSession(new FrameSize(size.width, size.height), new Runnable() {
            @Override
            public void run() {
                notifyState(StreamingState.STREAMING);
            }
        });
        config.softEncoding = codecType == AVCodecType.SW_VIDEO_WITH_SW_AUDIO_CODEC;
        config.width = size.width;
        config.height = size.height;
        config.frameBufferSize = size.width * size.height * 3 / 2;
        FpsController.getInstance().setGofInMs(1000 / profile.getVideoFps());
        FpsController.getInstance().setEnabled(true);
        encoder = new TextureEncoder();
        encoder.setEncoderListener(this);
        encoder.startRecording(config);
        streaming = true;
        return true;
    }

    /** Stops the encoder; SHUTDOWN follows once it has stopped. */
    public boolean stopStreaming() {
        if (!streaming) {
            return false;
        }
        streaming = false;
        FpsController.getInstance().setEnabled(false);
        encoder.stopEncoding();
        return true;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        YuvImage image = new YuvImage(data, ImageFormat.NV21, size.width, size.height, null);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        if (image.compressToJpeg(new Rect(0, 0, size.width, size.height), 80, jpeg)) {
            previewView.setImageBitmap(BitmapFactory.decodeByteArray(jpeg.toByteArray(), 0, jpeg.size()));
        }
        if (!streaming || FpsController.getInstance().shouldDropFrame()) {
            return;
        }
        GlesContext.writeTexture(cameraTexture.textureId, data, size.width, size.height);
        cameraTexture.timestampNs = System.nanoTime();
        encoder.onFrameAvailable(cameraTexture.textureId, cameraTexture, false);
    }

    @Override
    public void onEncoderStarted() {
        notifyState(StreamingState.CONNECTING);
    }

    @Override
    public void onEncoderStopped() {
        notifyState(StreamingState.SHUTDOWN);
    }

    private void notifyState(final StreamingState state) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onStateChanged(state, null);
                }
            }
        });
    }
}
