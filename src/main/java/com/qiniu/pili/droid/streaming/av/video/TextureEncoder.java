/*
 * Turns camera textures into I420 frames and hands them to a software or hardware frame encoder,
 * with all GL and encoder work done on one looper thread. Callers only post messages to
 * EncoderHandler: startRecording calls startThread and posts the config, onFrameAvailable and
 * feedBuffer post frames, and stopEncoding posts a stop and then a quit. On that thread
 * setupEncoder builds an EGL context shared with encodeConfig.sharedContext and a chain of
 * optional transform, preview render, optional watermark and I420 readback. The lock, ready and
 * running state from VideoEncoder guards the handoff between caller threads and the encoder
 * thread.
 */
package com.qiniu.pili.droid.streaming.av.video;

import android.annotation.TargetApi;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.qiniu.pili.droid.streaming.PreviewAppearance;
import com.qiniu.pili.droid.streaming.StreamingPreviewCallback;
import com.qiniu.pili.droid.streaming.av.FrameEncoder;
import com.qiniu.pili.droid.streaming.av.common.PLAVFrame;
import com.qiniu.pili.droid.streaming.av.common.PLFourCC;
import com.qiniu.pili.droid.streaming.av.gles.EglCore;
import com.qiniu.pili.droid.streaming.av.gles.GlesContext;
import com.qiniu.pili.droid.streaming.av.gles.InputWindowSurface;
import com.qiniu.pili.droid.streaming.av.video.soft.SoftVideoEncoder;
import com.qiniu.pili.droid.streaming.cam.tex.PreviewRenderer;
import com.qiniu.pili.droid.streaming.cam.tex.TextureI420Reader;
import com.qiniu.pili.droid.streaming.cam.tex.TextureTransformer;
import com.qiniu.pili.droid.streaming.cam.tex.WatermarkDrawer;
import com.qiniu.pili.droid.streaming.common.FrameSize;
import com.qiniu.pili.droid.streaming.common.StreamingUtils;
import com.qiniu.pili.droid.streaming.core.StreamingManager;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;

public final class TextureEncoder extends VideoEncoder {

    /**
     * Set on the encoder thread by handleStartRecording; onFrameAvailable reads it only to count
     * dropped frames, so a null value there just skips the counting.
     */
    private EncodeConfig encodeConfig;
    /**
     * Volatile because run assigns it on the encoder thread while caller threads read it; it is
     * null before run creates it and again after the loop exits.
     */
    private volatile EncoderHandler encoderHandler;
    private FrameEncoder frameEncoder;
    private StreamingPreviewCallback previewCallback;

    private TextureTransformer textureTransformer;
    private PreviewRenderer previewRenderer;
    private WatermarkDrawer watermarkDrawer;
    private TextureI420Reader textureI420Reader;
    private EglCore eglCore;
    private InputWindowSurface inputWindowSurface;

    @Override
    public void onInputSizeChanged(int targetTrackIndex) {}

    @Override
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void onFrameAvailable(int textureId, SurfaceTexture surfaceTexture, boolean inverted) {
        // Checked under lock because run sets ready under the same lock once the handler exists,
        // so no frame is posted to a handler that is not there yet.
        synchronized (lock) {
            if (!ready) {
                return;
            }
            // Drop every other input frame when frame halving is enabled
            inputFrameCount += 1;
            // The count starts at 1 after each reset, so frames 1, 3, 5 are posted and frames 2,
            // 4, 6 are counted as dropped.
            if (StreamingUtils.shouldDropHalfFrames() && inputFrameCount % 2 == 0) {
                Log.d("RGBDataTransfer", "Drop the in frame");
                if (encodeConfig != null) {
                    encodeConfig.session.getStats().totalDroppedFrames += 1;
                    encodeConfig.session.getStats().droppedInputFrames += 1;
                }
                return;
            }
            // handleFrameAvailable takes the frame time from this timestamp, so a zero value would
            // give a presentation time of zero; such frames are skipped.
            if (surfaceTexture.getTimestamp() == 0) {
                Log.w("RGBDataTransfer", "HEY: got SurfaceTexture with timestamp of zero");
                return;
            }

            // arg1 carries the texture id and arg2 the inverted flag as 1 or 0, which
            // handleMessage turns back into a boolean.
            encoderHandler.sendMessage(encoderHandler.obtainMessage(EncoderHandler.HANDLE_FRAME_AVAILABLE, textureId, inverted ? 1 : 0, surfaceTexture));
        }
    }

    @Override
    public void setPreviewCallback(StreamingPreviewCallback previewCallback) {
        this.previewCallback = previewCallback;
    }

    /**
     * Runs on the encoder thread; zeroing the count restarts the odd/even pattern used for frame
     * halving.
     */
    private void handleStartRecording(EncodeConfig encodeConfig) {
        inputFrameCount = 0;
        this.encodeConfig = encodeConfig;
        setupEncoder(encodeConfig);
        if (encoderListener != null) {
            encoderListener.onEncoderStarted();
        }
    }

    /**
     * When rotation is 90 or 270 the processing size swaps, so a 1280x720 config at 90 gives
     * 720x1280. The transformer and draw region use the processing size, while the renderer,
     * watermark and reader use the captured size. Any exception is only logged, leaving the later
     * fields null; handleFrameAvailable checks for that and skips frames.
     */
    private void setupEncoder(EncodeConfig encodeConfig) {
        // create the software or hardware video encoder
        frameEncoder = encodeConfig.softEncoding ? new SoftVideoEncoder(encodeConfig) : new HardVideoEncoder(encodeConfig);
        try {
            eglCore = new EglCore(encodeConfig.sharedContext, 0);
            inputWindowSurface = new InputWindowSurface(eglCore, 2, 2);
            // The context must be current before the GL objects below are set up.
            inputWindowSurface.makeCurrent();

            FrameSize capturedFrameSize = encodeConfig.session.getCaptureConfig().getFrameSize();
            int capturedFrameWidth = capturedFrameSize.getWidth();
            int capturedFrameHeight = capturedFrameSize.getHeight();
            int processingWidth = encodeConfig.width;
            int processingHeight = encodeConfig.height;
            if (encodeConfig.rotation == 90 || encodeConfig.rotation == 270) {
                processingWidth = encodeConfig.height;
                processingHeight = encodeConfig.width;
            }

            if (encodeConfig.transformTexture) {
                textureTransformer = new TextureTransformer();
                textureTransformer.setup(processingWidth, processingHeight);
            }

            previewRenderer = new PreviewRenderer();
            previewRenderer.setup(capturedFrameWidth, capturedFrameHeight, true);

            PreviewAppearance appearance = encodeConfig.previewAppearance;
            if (appearance != null) {
                // Without an appearance the draw region is the whole processing area, from 0,0 to
                // 1,1, with FULL scaling.
                previewRenderer.setDrawRegion(processingWidth, processingHeight, appearance.x, appearance.y, appearance.w, appearance.h, appearance.scaleType);
            } else {
                previewRenderer.setDrawRegion(processingWidth, processingHeight, 0f, 0f, 1f, 1f, PreviewAppearance.ScaleType.FULL);
            }

            if (encodeConfig.watermarkSetting != null) {
                watermarkDrawer = new WatermarkDrawer();
                // With an appearance the watermark is placed inside the same region the preview is
                // drawn into.
                if (appearance != null) {
                    watermarkDrawer.setupInRegion(capturedFrameWidth, capturedFrameHeight, appearance.x, appearance.y, appearance.w, appearance.h, encodeConfig.watermarkSetting);
                } else {
                    watermarkDrawer.setup(capturedFrameWidth, capturedFrameHeight, encodeConfig.watermarkSetting);
                }
            }

            textureI420Reader = new TextureI420Reader();
            textureI420Reader.setup(capturedFrameWidth, capturedFrameHeight);
        } catch (Exception e) {
            Log.w("RGBDataTransfer", "exception:" + e.getMessage());
        }
    }

    /**
     * Pending frame messages are removed first, so no frame reaches the encoder after stop and
     * finish have run. After that, releaseEncoder frees the encoder and the GL objects.
     */
    private void handleStopRecording() {
        Log.d("RGBDataTransfer", "handleStopRecording");
        if (encoderHandler != null) {
            encoderHandler.removeMessages(EncoderHandler.HANDLE_FRAME_AVAILABLE);
        }
        inputFrameCount = 0;
        frameEncoder.stop();
        frameEncoder.finish(true);
        releaseEncoder();
    }

    /**
     * eglCore is released last because the other GL objects were created in its context.
     * previewCallback is cleared here as well, so a later session gets no callbacks until
     * setPreviewCallback is called again.
     */
    private void releaseEncoder() {
        Log.i("RGBDataTransfer", "releaseEncoder");
        frameEncoder.release();
        previewCallback = null;

        if (inputWindowSurface != null) {
            inputWindowSurface.release();
            inputWindowSurface = null;
        }

        if (textureTransformer != null) {
            textureTransformer.release();
            textureTransformer = null;
        }

        if (watermarkDrawer != null) {
            watermarkDrawer.release();
            watermarkDrawer = null;
        }

        if (previewRenderer != null) {
            previewRenderer.release();
            previewRenderer = null;
        }

        if (textureI420Reader != null) {
            textureI420Reader.release();
            textureI420Reader = null;
        }

        if (eglCore != null) {
            eglCore.release();
            eglCore = null;
        }
    }

    @Override
    public void stopEncoding() {
        Log.i("RGBDataTransfer", "stopEncoding +");
        synchronized (lock) {
            if (!running) {
                Log.i("RGBDataTransfer", "stopEncoding as not Running-");
                return;
            }
        }

        if (encoderHandler != null) {
            encoderHandler.removeCallbacksAndMessages(null);
            encoderHandler.sendMessage(encoderHandler.obtainMessage(EncoderHandler.HANDLE_STOP_RECORDING));
            encoderHandler.sendMessage(encoderHandler.obtainMessage(EncoderHandler.HANDLE_QUIT));
        }
        Log.i("RGBDataTransfer", "stopEncoding -");
    }

    /**
     * Runs on the encoder thread for frames posted by feedBuffer; the software encoder gets the
     * frame queued, the hardware encoder encodes it at once.
     */
    void encodeFrame(PLAVFrame frame) {
        if (encodeConfig.softEncoding) {
            frameEncoder.queueFrame(frame);
        } else {
            frameEncoder.encodeFrame(frame);
        }
    }

    @Override
    public void startRecording(Object config) {
        if (encoderHandler != null) {
            encoderHandler.removeCallbacksAndMessages(null);
        }

        Log.d("RGBDataTransfer", "Encoder: startRecording()");
        startThread("TextureEncoder");
        if (encoderHandler != null) {
            encoderHandler.sendMessage(encoderHandler.obtainMessage(EncoderHandler.HANDLE_START_RECORDING, config));
        }
    }

    @Override
    public void feedBuffer(ByteBuffer inBuffer, int textureId, long timeStampUs) {
        if (frameEncoder == null || inBuffer == null) {
            return;
        }

        PLAVFrame outFrame = frameEncoder.obtainFrame(inBuffer.capacity());
        if (outFrame == null) {
            return;
        }
        outFrame.fillFrame(inBuffer, inBuffer.capacity(), timeStampUs);

        if (encoderHandler != null) {
            encoderHandler.sendMessage(encoderHandler.obtainMessage(EncoderHandler.HANDLE_FEED_BUFFER, outFrame));
        }
    }

    @Override
    public void run() {
        // prepare must come before the handler is created, so the handler binds to this thread's
        // looper; notify wakes any thread waiting on lock for ready.
        Looper.prepare();
        synchronized (lock) {
            encoderHandler = new EncoderHandler(this);
            ready = true;
            lock.notify();
        }
        // Blocks until the HANDLE_QUIT message calls quit.
        Looper.loop();

        Log.d("RGBDataTransfer", "Encoder thread exiting");
        synchronized (lock) {
            running = false;
            ready = false;

            // Messages posted after quit are discarded, and the handler is set to null so later
            // posts by callers are skipped.
            encoderHandler.removeCallbacksAndMessages(null);
            encoderHandler = null;
            if (encoderListener != null) {
                encoderListener.onEncoderStopped();
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void handleFrameAvailable(int textureId, SurfaceTexture surfaceTexture, boolean isInverted) {
        // These are null before a start message is handled or after setupEncoder failed, so the
        // frame is skipped.
        if (textureI420Reader == null || inputWindowSurface == null || encodeConfig == null) {
            Log.i("RGBDataTransfer", "ERROR. handleFrameAvailable mTextureI420Reader:" + textureI420Reader
                    + ",mInputWindowSurface:" + inputWindowSurface + ",mEncoderConfig:" + encodeConfig);
            return;
        }

        PLAVFrame frame = frameEncoder.obtainFrame(encodeConfig.frameBufferSize);
        if (frame == null) {
            Log.w("RGBDataTransfer", "frame is null");
            return;
        }

        int transformedTextureId = textureId;
        long before = System.currentTimeMillis();
        // do gl work
        synchronized (GlesContext.LOCK) {
            if (textureTransformer != null) {
                transformedTextureId = textureTransformer.transform(textureId);
            } else {
                transformedTextureId = previewRenderer.draw(0, textureId);
            }
        }

        if (textureTransformer != null) {
            transformedTextureId = previewRenderer.draw(0, transformedTextureId);
        }

        // The watermark is drawn onto the rendered texture before readback, so it appears in the
        // encoded I420 data.
        if (watermarkDrawer != null) {
            watermarkDrawer.draw(transformedTextureId);
        }

        ByteBuffer[] i420Buffers = textureI420Reader.read(transformedTextureId);
        if (StreamingManager.getInstance().isDebugEnabled()) {
            Log.i("RGBDataTransfer", "process cost:" + (System.currentTimeMillis() - before));
        }

        if (i420Buffers != null) {
            // SurfaceTexture timestamps are in nanoseconds, frame times in microseconds
            frame.fillFrame(i420Buffers, surfaceTexture.getTimestamp() / 1000);
        }
        // Called even when read returned null, which keeps each read paired with its finish.
        textureI420Reader.finishRead();

        if (previewCallback != null) {
            // The callback receives the frame's backing array before the frame is handed to the
            // encoder, sized by the renderer and marked as I420.
            previewCallback.onPreviewFrame(frame.mBuffer.array(), previewRenderer.getWidth(), previewRenderer.getHeight(), 0, PLFourCC.FOURCC_I420, frame.mPresentationTimeUs);
        }

        // Same split as encodeFrame, except that the hardware path receives the config along with
        // the frame.
        if (encodeConfig.softEncoding) {
            frameEncoder.queueFrame(frame);
        } else {
            frameEncoder.encodeTextureFrame(frame, encodeConfig);
        }
    }

    /**
     * Holds the encoder through a weak reference so queued messages do not keep it alive; once it
     * has been collected, messages are logged and ignored. Any message id other than 0, 1, 2, 3
     * and 5 throws.
     */
    public static class EncoderHandler extends Handler {
        public static final int HANDLE_START_RECORDING = 0;
        public static final int HANDLE_STOP_RECORDING = 1;
        public static final int HANDLE_FRAME_AVAILABLE = 2;
        public static final int HANDLE_FEED_BUFFER = 3;
        public static final int HANDLE_QUIT = 5;

        private WeakReference<TextureEncoder> ownerRef;

        public EncoderHandler(TextureEncoder encoder) {
            ownerRef = new WeakReference<>(encoder);
        }

        @Override
        public void handleMessage(Message inputMessage) {
            int what = inputMessage.what;
            Object obj = inputMessage.obj;
            TextureEncoder encoder = ownerRef.get();
            if (encoder == null) {
                Log.w("RGBDataTransfer", "EncoderHandler.handleMessage: encoder is null");
                return;
            }

            switch (what) {
                case HANDLE_START_RECORDING:
                    encoder.handleStartRecording((EncodeConfig) obj);
                    break;
                case HANDLE_STOP_RECORDING:
                    encoder.handleStopRecording();
                    break;
                case HANDLE_FRAME_AVAILABLE:
                    encoder.handleFrameAvailable(inputMessage.arg1, (SurfaceTexture) obj, inputMessage.arg2 == 1);
                    break;
                case HANDLE_FEED_BUFFER:
                    encoder.encodeFrame((PLAVFrame) obj);
                    break;
                case HANDLE_QUIT:
                    // Ends Looper.loop in run, which then does the final cleanup and notifies the
                    // listener.
                    Looper.myLooper().quit();
                    break;
                default:
                    throw new RuntimeException("Unhandled msg what=" + what);
            }
        }
    }
}
