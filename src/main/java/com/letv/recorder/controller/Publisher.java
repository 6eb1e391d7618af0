/*
 * Runs a whole push. It holds its own CameraParams, a VideoRecordDevice for the camera, an
 * RtmpPublisher with a timestamp clock, a statistics reporter and a network receiver. publish
 * checks that the camera already runs, sends the start report and connects. StreamListener then
 * starts streaming on a good connect, sets recording and sends the run report once streaming
 * starts, and on stop sends the stop report and disconnects. Pause and resume stop and restart
 * streaming on the same connection, and the paused flag makes them skip the run and stop reports.
 */
package com.letv.recorder.controller;

import android.content.Context;

import com.le.share.streaming.TimestampSource;
import com.le.share.streaming.rtmp.PublisherListener;
import com.le.share.streaming.rtmp.RtmpPublisher;
import com.letv.media.BroadcastReceiverManager;
import com.letv.media.ReceiverListener;
import com.letv.recorder.bean.CameraParams;
import com.letv.recorder.callback.RecorderErrorCallback;
import com.letv.recorder.statistics.StatisticsReporter;
import com.letv.recorder.util.LeLog;
import com.letv.recorder.util.SystemUtils;

import java.util.UUID;

/**
 * 推流器: pushes the camera (getVideoRecordDevice) and the microphone to an RTMP URL through the
 * RtmpPublisher, reports the push to the statistics server and logs the network while it runs.
 * The camera previews first (the device's start); publish then streams it.
 */
public class Publisher {
    final Context context;
    private final CameraParams cameraParams = new CameraParams();
    private final RtmpPublisher rtmpPublisher = new RtmpPublisher();
    private final VideoRecordDevice videoDevice;
    private final PublishErrorListener errorHandler = new PublishErrorHandler(this);
    private final StatisticsReporter reporter;
    private final BroadcastReceiverManager receiverManager = new BroadcastReceiverManager();
    RecorderErrorCallback errorCallback;
    /**
     * Set only when streaming has started and cleared when it stops; volatile because
     * StreamListener writes it on the RtmpPublisher's thread.
     */
    private volatile boolean recording = false;
    /**
     * Marks a stop caused by pause, so onStreamingStopped keeps the receiver and skips the stop
     * report, and the next start skips the run report.
     */
    private volatile boolean paused = false;
    /**
     * True from stopPublish until onStreamingStopped; read and written under this object's lock
     * together with released.
     */
    private boolean stopping = false;
    /**
     * Set by release so that a stop still pending sends the end report after its stop report.
     */
    private boolean released = false;

    public Publisher(Context context) {
        this.context = context;
        SystemUtils.setContext(context);
        LeLog.init(context);
        reporter = new StatisticsReporter(context);
        rtmpPublisher.setClock(new TimestampSource());
        rtmpPublisher.setListener(new StreamListener());
        videoDevice = new VideoRecordDevice(context, this);
        // Device errors share one handler with stream errors.
        videoDevice.setErrorListener(errorHandler);
    }

    /** 摄像头参数, to set before the device starts. */
    public CameraParams getCameraParams() {
        return cameraParams;
    }

    /** The stream the video device records into. */
    final RtmpPublisher getRtmpPublisher() {
        return rtmpPublisher;
    }

    public VideoRecordDevice getVideoRecordDevice() {
        return videoDevice;
    }

    public void setErrorCallback(RecorderErrorCallback callback) {
        errorCallback = callback;
    }

    /**
     * 开始推流 to the URL; the camera must be previewing. The push runs once the server accepted
     * it (isRecording); a failure goes to the error callback.
     */
    public boolean publish(String pushUrl) {
        // Refused while a push runs or before the camera previews; nothing is reported in that
        // case.
        if (recording || !videoDevice.isRecording()) {
            LeLog.w("无法推流,正在推流:" + recording + ",摄像头已打开:" + videoDevice.isRecording());
            return false;
        }
        LeLog.d("开始推流:" + pushUrl);
        reporter.reportStart(pushUrl, cameraParams, true);
        // Only asks for the connection; the outcome arrives in onConnectResult, so true here does
        // not mean the push is running.
        rtmpPublisher.connect(pushUrl);
        return true;
    }

    public boolean isRecording() {
        return recording;
    }

    /** 停止推流: the stream stops and the connection closes. */
    public synchronized void stopPublish() {
        // A stop made after a pause must be a real stop, so the pause mark is dropped first.
        paused = false;
        // stopping prevents a second stop before onStreamingStopped clears it; nothing happens if
        // streaming never started.
        if (recording && !stopping) {
            stopping = true;
            rtmpPublisher.stopStreaming();
        }
    }

    /** 暂停: the preview pauses and the stream stops, keeping the connection. */
    public void pause() {
        videoDevice.pausePublishing();
    }

    public void resume() {
        videoDevice.resumePublishing();
    }

    /**
     * 释放: stops the push and the camera, ends the statistics after the stop's report, and ends
     * the RtmpPublisher's thread after the stop's disconnect.
     */
    public void release() {
        // Order: stop the stream, release the camera, drop the receiver, settle the end report,
        // and end the RtmpPublisher last.
        stopPublish();
        videoDevice.release();
        receiverManager.unregister();
        // Decided under the lock shared with onStreamingStopped: with a stop still pending, the
        // end report is left to that callback so it follows the stop report; with none pending, it
        // is sent here.
        synchronized (this) {
            released = true;
            if (!stopping) {
                reporter.reportEnd();
            }
        }
        rtmpPublisher.release();
    }

    /**
     * Stops streaming but keeps the connection; acts only while a push runs.
     */
    void onDevicePaused() {
        if (recording) {
            paused = true;
            rtmpPublisher.stopStreaming();
        }
    }

    void onDeviceResumed() {
        // Restarts streaming only after a pause; onStreamingStartResult then clears paused and
        // skips the run report.
        if (paused) {
            rtmpPublisher.startStreaming();
        }
    }

    /**
     * A device error ends the push through stopPublish, with the same guards.
     */
    void onPublishError() {
        stopPublish();
    }

    /** The stream's results, on the RtmpPublisher's thread. */
    private final class StreamListener implements PublisherListener {
        @Override
        public void onConnectResult(boolean succeeded) {
            // A good connect goes straight on to streaming; a failed one is reported and nothing
            // else runs.
            if (succeeded) {
                rtmpPublisher.startStreaming();
            } else {
                errorHandler.onError("连接推流服务器失败");
            }
        }

        @Override
        public void onClosed() {
            LeLog.d("推流连接已关闭");
        }

        @Override
        public void onStreamingStartResult(boolean succeeded) {
            // A failed start drops the connection and reports the error; recording stays false.
            if (!succeeded) {
                rtmpPublisher.disconnect();
                errorHandler.onError("推流启动失败");
                return;
            }
            // Set before the pause check so that a resumed stream counts as running again.
            recording = true;
            // Resuming after a pause: the receiver is still registered and no new run report is
            // sent.
            if (paused) {
                paused = false;
                return;
            }
            // The receiver logs network changes only while recording holds.
            receiverManager.register(context, new ReceiverListener() {
                @Override
                public boolean isActive() {
                    return recording;
                }
            });
            // Each real start gets a fresh random run id.
            reporter.reportRun(1, UUID.randomUUID().toString(), 0, null);
        }

        @Override
        public void onStreamingStopped() {
            // Cleared in every case so that publish and isRecording see the stop at once.
            recording = false;
            // A stop caused by pause keeps the connection, the receiver and the statistics as they
            // are.
            if (paused) {
                return;
            }
            receiverManager.unregister();
            reporter.reportStop(true);
            // stopping is cleared under the lock so a later stopPublish can act; the end report
            // goes out here only once release has run.
            synchronized (Publisher.this) {
                stopping = false;
                if (released) {
                    reporter.reportEnd();
                }
            }
            // Disconnects only after the reports have been sent.
            rtmpPublisher.disconnect();
        }

        @Override
        public void onSendError() {
            // Send errors take the same path as device errors.
            errorHandler.onError("推流数据发送失败");
        }

        @Override
        public void onFirstVideoFrameSent() {
            LeLog.d("第一帧视频已发送");
        }

        @Override
        public void onVideoBufferDropped(int count, long bytes, int delayMs) {
            LeLog.w("视频缓存丢弃:" + count + "帧," + bytes + "字节,延迟" + delayMs + "ms");
        }

        @Override
        public void onAudioBufferDropped(int count, long bytes, int delayMs) {
            LeLog.w("音频缓存丢弃:" + count + "帧," + bytes + "字节,延迟" + delayMs + "ms");
        }
    }
}
