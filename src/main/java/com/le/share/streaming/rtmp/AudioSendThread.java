/*
 * Sends queued audio frames over RTMP on its own thread until shutdown clears the running flag.
 * Each pass reads the queue size under the queue lock and sleeps 50 ms when it is empty. Otherwise
 * it removes one frame under the lock and sends it only while the publisher is STREAMING. Results
 * go to the stats, the bitrate estimator and a failure counter that the video thread also uses.
 */
package com.le.share.streaming.rtmp;

import android.util.Log;

import com.le.utils.common.CommonLog;
import com.le.utils.common.LeLogUtils;
import com.le.utils.common.LogLevel;

/* Thread that sends queued audio frames over RTMP */
final class AudioSendThread extends Thread {
	private volatile boolean running = true;
	
	final RtmpPublisher publisher;

	public AudioSendThread(RtmpPublisher publisher) {
		this.publisher = publisher;
	}
	
	/**
	 * Clears the loop flag, resets the bitrate estimator and then waits at most 1000 ms for the
	 * loop to end; an interrupt during the wait is only printed.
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
			int size;
			synchronized (publisher.audioQueue) {
				size = publisher.audioQueue.size();
			}
			if (size <= 0) {
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
				continue;
			}
			
			AudioFrame audioFrame;
			synchronized (publisher.audioQueue) {
				// Checked again under the lock: the queue may have been cleared since the size was read.
				if (publisher.audioQueue.isEmpty()) {
					continue;
				}
				audioFrame = publisher.audioQueue.remove();
			}
			
			// A frame removed while the status is not STREAMING is dropped, not put back on the
			// queue.
			if (publisher.status != PublisherStatus.RTMP_STATUS_STREAMING) {
				CommonLog.error("RtmpPublisher", "AudioThread: Invalid status " + publisher.status);
				continue;
			}
			Log.i("rtmp-send", "audio timestamp = " + audioFrame.timestamp);
			int ret = RtmpPublisher.sendaudio(audioFrame.data, audioFrame.length, audioFrame.timestamp);
			// The native call returns 1 on success; any other value counts as a failure.
			if (ret == 1) {
				publisher.stats.addBytes(audioFrame.length);
				publisher.bitrateEstimator.recordBytes(audioFrame.length, audioFrame.timestamp);
				// sendFailures is also written by VideoSendThread, so a success on either stream
				// resets the count for both.
				publisher.sendFailures = 0;
			}
			else {
				publisher.sendFailures++;
			}
			
			// Report a send error once after too many consecutive failures.
			boolean isError = publisher.sendFailures > 50;
			if (isError) {
				// sendLock and sendErrorReported make the listener hear onSendError once per
				// session, even when both send threads pass 50 failures.
				synchronized (publisher.sendLock) {
					if (publisher.listener != null && !publisher.sendErrorReported) {
						publisher.listener.onSendError();
						
						publisher.sendErrorReported = true;
						
						LeLogUtils.log(LogLevel.ERROR, LeLogUtils.format("RtmpPublisher", "AudioSendThread: rtmp send audio error!"));
					}
				}
			}
		}
	}
}
