/*
 * Sends queued video frames over RTMP on its own thread, with the same polling and locking as the
 * audio sender. A successful send adds a frame and its bytes to the stats and gives the bitrate
 * estimator both bytes and a packet. The first success in a session triggers
 * onFirstVideoFrameSent. Failures share one counter and one send-error report with the audio
 * thread.
 */
package com.le.share.streaming.rtmp;

import android.util.Log;

import com.le.utils.common.CommonLog;
import com.le.utils.common.FrameTimer;
import com.le.utils.common.LeLogUtils;
import com.le.utils.common.LogLevel;

/* Thread that sends queued video frames over RTMP */
final class VideoSendThread extends Thread {
	private volatile boolean running = true;
	
	final RtmpPublisher publisher;

	public VideoSendThread(RtmpPublisher publisher) {
		this.publisher = publisher;
	}
	
	/**
	 * The audio thread resets the same bitrate estimator on shutdown, so stopping either thread
	 * clears data from both streams.
	 */
	public final void shutdown() {
		running = false;
		
		publisher.bitrateEstimator.reset();
		
		try {
			join(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void run()
	{
		super.run();
		
		while (running) {
			/*
			 * The queue does not block, so sleep briefly while it is empty
			 * to reduce CPU cost.
			 */
			int size;
			synchronized (publisher.videoQueue) {
				size = publisher.videoQueue.size();
			}
			if (size <= 0) {
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
				continue;
			}
			
			VideoFrame videoFrame;
			synchronized (publisher.videoQueue) {
				if (publisher.videoQueue.isEmpty()) {
					continue;
				}
				else {
					videoFrame = publisher.videoQueue.remove();
				}
			}
			
			if (publisher.status != PublisherStatus.RTMP_STATUS_STREAMING) {
				CommonLog.error("RtmpPublisher", "VideoThread: Invalid status " + publisher.status);
				continue;
			}
			Log.i("rtmp-send", "video timestamp = " + videoFrame.timestamp);
			int ret = RtmpPublisher.sendvideo(videoFrame.data, videoFrame.length, videoFrame.keyFrame, videoFrame.timestamp);
			// Runs after every send attempt, whether or not it succeeded.
			FrameTimer.record(videoFrame.timestamp);
			if (ret == 1) {
				publisher.stats.addFrames(1);
				publisher.stats.addBytes(videoFrame.length);
				publisher.bitrateEstimator.recordBytes(videoFrame.length, videoFrame.timestamp);
				// Only video frames record packets; audio records bytes only.
				publisher.bitrateEstimator.recordPacket(videoFrame.timestamp);
				
				publisher.sendFailures = 0;
				// frameCount is reset to 0 by startStreaming and set to 1 here, so this fires once
				// per session; with no listener set it stays 0 and a later success can fire it.
				if (0 == publisher.frameCount && publisher.listener != null) {
					publisher.listener.onFirstVideoFrameSent();
					publisher.frameCount = 1;
				}
			}
			else {
				publisher.sendFailures++;
			}
			
			// Report a send error once after too many consecutive failures.
			boolean isError = publisher.sendFailures > 50;
			// More than 50 failures in a row, counted across audio and video, triggers the error
			// report.
			if (isError) {
				synchronized (publisher.sendLock) {
					if (publisher.listener != null && !publisher.sendErrorReported) {
						publisher.listener.onSendError();
						
						publisher.sendErrorReported = true;
						
						LeLogUtils.log(LogLevel.ERROR, LeLogUtils.format("RtmpPublisher", "VideoSendThread: rtmp send video error!"));
					}
				}
			}
		}
	}
}
