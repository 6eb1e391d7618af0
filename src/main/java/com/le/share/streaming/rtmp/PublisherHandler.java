/*
 * Runs the publisher's connection and streaming state changes on the given looper, chosen by
 * message code. Code 0 connects to the URL in msg.obj, 1 closes, 2 starts streaming, 3 stops it,
 * and 4 and 5 forward video and audio buffer stats. When a listener is set, it gets a callback
 * after each connect, close, start and stop. Start needs status CONNECTED and a configured source,
 * checks stopRequested before and after starting the source, and schedules the heartbeat timer.
 * Stop undoes these steps and returns the status to CONNECTED.
 */
package com.le.share.streaming.rtmp;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.le.encoder.EncoderUtils;
import com.le.utils.common.CommonLog;
import com.le.utils.common.FrameTimer;
import com.le.utils.common.LeLogUtils;
import com.le.utils.common.LogLevel;

import java.util.Timer;

public final class PublisherHandler extends Handler {
	final RtmpPublisher publisher;

    public PublisherHandler(RtmpPublisher publisher, Looper looper) {
        super(looper);
        
        this.publisher = publisher;
    }
           
    /**
     * Returns true only after the source has started, the status is STREAMING and the timer is
     * scheduled; case 2 passes the result to the listener.
     */
    private boolean startStreaming() {
    	CommonLog.info("RtmpPublisher", "handleStartStreaming");
        // 0. Check status.
        if (publisher.status !=  PublisherStatus.RTMP_STATUS_CONNECTED) {
        	CommonLog.error("RtmpPublisher", "Connect first!");
        	LeLogUtils.log(LogLevel.ERROR, LeLogUtils.format("RtmpPublisher", "Connect first!"));
            return false;
        }
        
        // 1. Reset some states.
        synchronized (publisher.sendLock) {
        	publisher.sendErrorReported = false;
        }
        
        // Source validation
        EncoderUtils.setEncodeMode(0);
        if (publisher.source == null) {
        	CommonLog.error("RtmpPublisher", "Config stream first!");
        	LeLogUtils.log(LogLevel.ERROR, LeLogUtils.format("RtmpPublisher", "Config stream first!"));
            return false;
        }
        
        // Check if a stop was requested.
    	CommonLog.info("RtmpPublisher", "handleStartStreaming0 mStopRequest " + publisher.stopRequested);
        // When publisher.stopRequested is set, the start is abandoned and the connection is
        // dropped.
        if (publisher.stopRequested) {
        	CommonLog.error("RtmpPublisher", "mStopRequest==true 0 ");
        	publisher.disconnect();
            return false;
        }
        
        // 1.5. Start source.
    	try {
        	publisher.source.start();
        	RtmpPublisher.changeStatus(publisher, PublisherStatus.RTMP_STATUS_STREAMING);
        	
        	publisher.clock.start();
        	
        	// 2. Last check for a stop request
        	CommonLog.info("RtmpPublisher", "handleStartStreaming1 mStopRequest " + publisher.stopRequested);
            // A stop can be requested while the source starts, so this check undoes that work: it
            // stops the source, sets status back to CONNECTED and disconnects.
            if (publisher.stopRequested) {
            	CommonLog.error("RtmpPublisher", "mStopRequest==true 1");
            	publisher.source.stop();
            	RtmpPublisher.changeStatus(publisher, PublisherStatus.RTMP_STATUS_CONNECTED);
            	publisher.disconnect();
        		return false;
            }
            
            // 3. Encoder
            EncoderUtils.setEncodeMode(1);
            
            // 4. Periodic timer
            publisher.timer = new Timer();
            // The first heartbeat comes after one bitrateWindowMs, then one each bitrateWindowMs;
            // the stop case cancels the timer and sets it to null.
            publisher.timer.scheduleAtFixedRate(new PeriodicTask(this),
            		RtmpPublisher.bitrateWindowMs, RtmpPublisher.bitrateWindowMs);
            
            // 5. Other
            publisher.stats.start();
            // With frameCount at 0, VideoSendThread fires onFirstVideoFrameSent again on its first
            // successful send of this session.
            publisher.frameCount = 0;
            
            return true;
        }
        catch (Exception e) {
        	CommonLog.error("RtmpPublisher", "Error starting the stream. Stopping...");
        	LeLogUtils.log(LogLevel.ERROR, LeLogUtils.format("RtmpPublisher", "Error starting the stream. Stopping..."));
        	// Any exception after the status checks ends in stopStreaming and a false result.
        	publisher.stopStreaming();
        	
            return false;
        }
    }

	@Override
	public final void handleMessage(Message msg) 
	{
		super.handleMessage(msg);
		switch (msg.what) {
		case 0:
			// Connect
			String rtmp_url = (String) msg.obj;
			// rtmpconnect returns 0 on success; any other value sets status CLOSED, and the
			// listener gets the result either way.
			int connectRet = RtmpPublisher.rtmpconnect(rtmp_url);
			boolean isSucceeded = connectRet == 0;
			if (isSucceeded) {
				RtmpPublisher.changeStatus(publisher, PublisherStatus.RTMP_STATUS_CONNECTED);
			}
			else {
				CommonLog.error("RtmpPublisher", "connecting to " + rtmp_url + " failed!");
				LeLogUtils.log(LogLevel.ERROR, LeLogUtils.format("RtmpPublisher", "connecting to " + rtmp_url + " failed!"));
				RtmpPublisher.changeStatus(publisher, PublisherStatus.RTMP_STATUS_CLOSED);
			}
			// callback
			if (publisher.listener != null) {
				publisher.listener.onConnectResult(isSucceeded);
			}
			break;
		case 1:
			// Close
			RtmpPublisher.rtmpclose();
			// Close sets CLOSED whatever the previous status was.
			RtmpPublisher.changeStatus(publisher, PublisherStatus.RTMP_STATUS_CLOSED);
			// Callback.
			if (publisher.listener != null) {
				publisher.listener.onClosed();
			}
			break;
		case 2:
			// Start streaming
			boolean result = startStreaming();

			if (publisher.listener != null) {
				publisher.listener.onStreamingStartResult(result);
			}
			break;
		case 3:
			// Stop streaming
			CommonLog.info("RtmpPublisher", "handleStopStreaming");
	        // A stop while not streaming only logs, but the listener still gets
	        // onStreamingStopped.
	        if (publisher.status != PublisherStatus.RTMP_STATUS_STREAMING) {
	        	CommonLog.error("RtmpPublisher", "Error stop! Not started yet!");
	        	LeLogUtils.log(LogLevel.ERROR, LeLogUtils.format("RtmpPublisher", "Error stop! Not started yet!"));
	        }
	        else {
	        	// 1. Stop encoding first.
	        	EncoderUtils.setEncodeMode(0);
	        	
	            // 2. Stop source
	    		publisher.source.stop();
	
	            // 3. Video Thread stop
	            if (publisher.videoThread != null) {
	            	// shutdown waits up to a second for the thread to exit before its queue is
	            	// cleared.
	            	publisher.videoThread.shutdown();
	            	RtmpPublisher.clearVideoThread(publisher);
	            }
	            // 3.5 Clear video queue
	            synchronized (publisher.videoQueue) {
	            	publisher.videoQueue.clear();
	            }
	            
	            // 4. Audio Thread stop
	            if (publisher.audioThread != null) {
	            	publisher.audioThread.shutdown();
	            	RtmpPublisher.clearAudioThread(publisher);
	            }
	            // 4.5 Clear audio queue
	            synchronized (publisher.audioQueue) {
	            	publisher.audioQueue.clear();
	            }

	            // Going back to CONNECTED lets a later start message pass startStreaming's status
	            // check without reconnecting.
	            RtmpPublisher.changeStatus(publisher, PublisherStatus.RTMP_STATUS_CONNECTED);
	            
	            if (publisher.timer != null) {
	            	publisher.timer.cancel();
	            	publisher.timer = null;
	            }
	            
	            // VideoSendThread records each sent frame's timestamp in FrameTimer; the reset
	            // clears that for the next session.
	            FrameTimer.reset();
	        }
	
	        // Callback
	        if (publisher.listener != null) {
	        	publisher.listener.onStreamingStopped();
	        }

			break;
		case 4:
			BufferStats videoBufferStats = (BufferStats)msg.obj;
			RtmpPublisher.dispatchVideoBufferStats(publisher, videoBufferStats);
			break;
		case 5:
			BufferStats audioBufferStats = (BufferStats)msg.obj;
			// Last case, so it needs no break.
			RtmpPublisher.dispatchAudioBufferStats(publisher, audioBufferStats);
		}
	}
}
