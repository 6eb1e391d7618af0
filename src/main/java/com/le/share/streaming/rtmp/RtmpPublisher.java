/*
 * Publishes audio and video to an RTMP server through native calls, guarded by a status state
 * machine. Public commands check status and post numbered messages to a handler thread owned by
 * each instance: 0 with the URL to connect, 1 to disconnect, 2 to start and 3 to stop streaming,
 * and 4 and 5 with video and audio buffer stats. sendAudio and sendVideo accept frames only while
 * streaming. They either send at once or, after enableQueueLimit, queue frames and purge a queue
 * whose backlog exceeds maxDelayMs.
 */
package com.le.share.streaming.rtmp;

import android.content.Context;
import android.hardware.Camera;
import android.os.HandlerThread;

import com.le.camera.PreviewConfig;
import com.le.share.streaming.AudioConfig;
import com.le.share.streaming.StreamBuilder;
import com.le.share.streaming.StreamSource;
import com.le.share.streaming.TimestampSource;
import com.le.utils.common.CommonLog;
import com.le.utils.common.FrameTimer;
import com.le.utils.common.LeLogUtils;
import com.le.utils.common.LogLevel;
import com.le.utils.common.LogSwitch;
import com.le.utils.common.StreamStats;

import java.util.LinkedList;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

public class RtmpPublisher {

	/**
	 * Set when openVideo starts a send thread and nulled through clearVideoThread; audioThread
	 * works the same way with openAudio.
	 */
	VideoSendThread videoThread;
	AudioSendThread audioThread;
	boolean stopRequested;
	StreamSource source;

	private StreamBuilder streamer;
	
	private HandlerThread handlerThread = null;
	private PublisherHandler handler = null;
	
	/**
	 * Only stored and returned here; the AAC packetizer resets it to 0 on start and then writes
	 * each frame's timestamp into it.
	 */
	private long timestampOffset = 0;

	BitrateEstimator bitrateEstimator = new BitrateEstimator();
	TimestampSource clock;

	/**
	 * Frames held while queueing is on (maxDelayMs not 0); each list is locked on itself for every
	 * access shown here.
	 */
	LinkedList <VideoFrame> videoQueue = new LinkedList<VideoFrame>();
	LinkedList <AudioFrame> audioQueue = new LinkedList<AudioFrame>();
	
	private BrakeState brakeState = new BrakeState(this);
	StreamStats streamStats = new StreamStats();
	StatsCollector stats = new StatsCollector();
	/**
	 * Guards the check and set of sendErrorReported, so audio and video crossing the failure limit
	 * together report only once.
	 */
	Object sendLock = new Object();
	boolean sendErrorReported = false;
	/**
	 * Counts consecutive failed direct sends for both media together; a success on either resets
	 * it to 0.
	 */
	int sendFailures;
	Timer timer = null;
	private long lastTimestamp = 0;
	int frameCount = 0;
	/**
	 * A value of 0 sends frames directly; enableQueueLimit sets 1000, which switches both send
	 * methods to queueing with that backlog limit in ms.
	 */
	private int maxDelayMs;
	
	PublisherStatus status = PublisherStatus.RTMP_STATUS_CLOSED;
	private boolean videoThreadStarted;
	private boolean audioThreadStarted;
	PublisherListener listener = null;
	
	static int bitrateWindowMs = 20000;
	
	/**
	 * Counts the audio queue under its lock and posts the totals as message 5. sendAudio calls it
	 * while already holding that lock, which Java's reentrant monitors allow.
	 */
	private void reportAudioBuffer(int delay) {
		int packetCount = 0;
		long bytes = 0;
		
		synchronized (audioQueue) {
			for (MediaFrame packet : audioQueue) {
				packetCount++;
				bytes += packet.length;
			}
		}
		
		if (handler != null) {
			handler.sendMessage(handler.obtainMessage(
					5, new BufferStats(this, packetCount, bytes, delay)));
		}
	}
	
	/**
	 * Video counterpart of reportAudioBuffer, posted as message 4.
	 */
	private void reportVideoBuffer(int delay) {
		int packetCount = 0;
		long bytes = 0;
		
		synchronized (videoQueue) {
			for (MediaFrame packet : videoQueue) {
				packetCount++;
				bytes += packet.length;
			}
		}
		
		if (handler != null) {
			handler.sendMessage(handler.obtainMessage(
					4, new BufferStats(this, packetCount, bytes, delay)));
		}
	}
	
	// Forwards the stats of a purged video queue to the listener.
	static void dispatchVideoBufferStats(RtmpPublisher publisher, BufferStats bufferStats) {
		if (publisher.listener != null) {
			publisher.listener.onVideoBufferDropped(bufferStats.count, bufferStats.bytes, bufferStats.delay);
		}
	}
	
	/**
	 * Gives package code a route to the private, synchronized setStatus.
	 */
	static void changeStatus(RtmpPublisher publisher, PublisherStatus status) {
		publisher.setStatus(status);
	}
	
	// Forwards the stats of a purged audio queue to the listener.
	static void dispatchAudioBufferStats(RtmpPublisher publisher, BufferStats bufferStats) {
		if (publisher.listener != null) {
			publisher.listener.onAudioBufferDropped(bufferStats.count, bufferStats.bytes, bufferStats.delay);
		}
	}
	
	static void clearStopRequest(RtmpPublisher publisher) {
		publisher.stopRequested = false;
	}
	
	// Logs frame, queue and upload statistics while streaming.
	static void logHeartbeat(RtmpPublisher publisher) {
		// Outside STREAMING nothing is reported and the statistics are not reset.
		if (publisher.status == PublisherStatus.RTMP_STATUS_STREAMING) {
			int frames = publisher.stats.getFrameCount();
			int lostFrames = publisher.stats.getLostFrameCount();
			int framesInBuffer;
			int audioBytes;
			int videoBytes;
			
			// The queues are locked one after the other, never together, so the two totals may
			// come from slightly different moments.
			synchronized (publisher.videoQueue) {
				framesInBuffer = publisher.videoQueue.size();
				audioBytes = 0;
				videoBytes = 0;
				
				for (MediaFrame packet : publisher.videoQueue) {
					videoBytes += packet.length;
				}
			}
			
			synchronized (publisher.audioQueue) {
				for (MediaFrame packet : publisher.audioQueue) {
					audioBytes += packet.length;
				}
			}
			
			int uploadBytes = publisher.stats.getUploadBytes();
			// Computed in long to avoid int overflow before dividing by the 20000 ms window:
			// 2,500,000 bytes give 125,000 per second.
			int uploadBps = (int) (uploadBytes * 1000L / bitrateWindowMs);
			int lostBytes = publisher.stats.getLostBytes();
			int brakeRate = publisher.stats.getBrakeRate();
			JSONObject object = new JSONObject();
			
			try {
				object.put("frame", frames);
				object.put("lossFrame", lostFrames);
				object.put("frameInBuf", framesInBuffer);
				object.put("vByteInBuf", videoBytes);
				object.put("aByteInBuf", audioBytes);
				object.put("uploadbps", uploadBps);
				object.put("uploadBytes", uploadBytes);
				object.put("lossBytes", lostBytes);
				object.put("brakeRate", brakeRate);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			LeLogUtils.report("heartbeat", object.toString());
			// Resetting after each report makes every heartbeat cover only the interval since the
			// previous one.
			publisher.stats.reset();
		}
	}
	
	static void clearVideoThread(RtmpPublisher publisher) {
		publisher.videoThread = null;
	}
	
	static void clearAudioThread(RtmpPublisher publisher) {
		publisher.audioThread = null;
	}
	
	static {
		// The native RTMP library: the file named by le.rtmp.library when the host sets it (the
		// build does, for its tests), else the app's librtmp.so.
		String library = System.getProperty("le.rtmp.library");
		if (library == null) {
			System.loadLibrary("rtmp");
		} else {
			System.load(library);
		}
	}
	
	static native int rtmpconnect(String url);
	private native String getserveripaddress();
	static native void rtmpclose();
	private static native void openaudio(int samplerate, int samplesize, int channels);
	/**
	 * Callers treat a return of 1 as a successful send, and the same holds for sendvideo.
	 */
	static native int sendaudio(byte[] d, int l, int t);
	private static native void openvideo(byte[] sps_buffer, int sps_len, byte[] pps_buffer, int pps_len);
	static native int sendvideo(byte[] d, int l, boolean k, int t);
	
	private synchronized void setStatus(PublisherStatus status) {
		CommonLog.info("RtmpPublisher", "setStatus: status from  " + this.status 
				+ "  to  " + status);
		LeLogUtils.log(LogLevel.INFO, LeLogUtils.format("RtmpPublisher", "setStatus: status from  " + this.status
				+ "  to  " + status));
		this.status = status;
	}
	
	public static void setLogEnabled(boolean enabled) {
		LogSwitch.setEnabled(enabled);	
	}

	public static int getApiVersion() {
		return 1;
	}
	
	/**
	 * Maps status to 0 closed, 1 connecting, 2 connected, 3 closing and 4 streaming, or -1 for any
	 * other value.
	 */
	private synchronized int getStatusIndex() {
		int ret = -1;
		
		switch (status) {			
			case RTMP_STATUS_CLOSED:
				ret = 0;
				break;
			case RTMP_STATUS_CONNECTING:
				ret = 1;
				break;
			case RTMP_STATUS_CONNECTED:
				ret = 2;
				break;
			case RTMP_STATUS_CLOSING:
				ret = 3;
				break;
			case RTMP_STATUS_STREAMING:
				ret = 4;
				break;
			default:
				break;
		}

		return ret;
	}

	public static void resetCounters() {
		FrameTimer.reset();
	}
	
	public static int getCounter() {
		return FrameTimer.getCount();
	}
	
	public final void prepare(Context context, Camera camera, PreviewConfig pconfig, int orientation) {
		// Builds the stream only while closed. Each source gets init before the video source
		// receives the preview config, whose orientation is already set.
		if (getStatusIndex() == 0) {
			AudioConfig aconfig = new AudioConfig(44100, 64000);
			pconfig.setOrientation(orientation);
			
			streamer = StreamBuilder.create().setCamera(camera).setContext(context)
					.setPublisher(this).enableVideo().enableAudio().setAudioConfig(aconfig);
			
			source = streamer.getSource();
			
			if (source.getVideoSource() != null) {
				source.getVideoSource().init();
				source.getVideoSource().setPreviewConfig(pconfig);
			}
			
			if (source.getAudioSource() != null) {
				source.getAudioSource().init();
			}
		}
	}
	
	public final void setClock(TimestampSource c) {
		clock = c;
	}
	
	/**
	 * Each instance starts its own handler thread here; all posted messages run on it until
	 * release.
	 */
	public RtmpPublisher() {
		// The thread is started before getLooper, which waits until the thread's looper exists, so
		// the handler can be built on it.
		handlerThread = new HandlerThread("RtmpPublisher thread");
		handlerThread.start();
		handler = new PublisherHandler(this, handlerThread.getLooper());
		
		// A new publisher starts with no offset, no failures and direct sending.
		timestampOffset = 0;
		stopRequested = false;
		sendFailures = 0;
		maxDelayMs = 0;
		source = null;
	}
	
	/**
	 * Ends the handler thread once the messages posted before this, and those they post at once
	 * (a stop's disconnect), have run; the publisher takes no command after it.
	 */
	public final void release() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				handlerThread.quitSafely();
			}
		});
	}
	
	public final void setListener(PublisherListener listener) {
		this.listener = listener;
	}
	
	public final synchronized void connect(String url) {
		CommonLog.info("RtmpPublisher", "RTMP Connect");
		LeLogUtils.log(LogLevel.INFO, LeLogUtils.format("RtmpPublisher", "RTMP Connect"));
		
		// Only CLOSED proceeds. CONNECTING and other states are logged and ignored, and CONNECTED
		// returns silently.
		if (status == PublisherStatus.RTMP_STATUS_CONNECTING) {
			CommonLog.error("RtmpPublisher", "Still connecting! Try again later!");
			LeLogUtils.log(LogLevel.WARNING, LeLogUtils.format("RtmpPublisher", "Still connecting! Try again later!"));
			return;
		} else if (status == PublisherStatus.RTMP_STATUS_CONNECTED) {
			return;
		} else if (status != PublisherStatus.RTMP_STATUS_CLOSED) {
			CommonLog.error("RtmpPublisher", "connect: Invalid status " + status);
			LeLogUtils.log(LogLevel.WARNING, LeLogUtils.format("RtmpPublisher", "connect: Invalid status " + status));
			return;
		}

		// Status moves to CONNECTING before the message is posted, so repeated connect calls are
		// rejected while the handler works on the URL.
		setStatus(PublisherStatus.RTMP_STATUS_CONNECTING);
		
		if (handler != null) {
			handler.sendMessage(handler.obtainMessage(0, url));
		}
	}
	
	public final synchronized void disconnect() {
		CommonLog.info("RtmpPublisher", "RTMP disconnect");
		LeLogUtils.log(LogLevel.INFO, LeLogUtils.format("RtmpPublisher", "RTMP disconnect"));
		
		// Allowed only from CONNECTED or STREAMING; CLOSING is set here, before message 1 reaches
		// the handler thread.
		if (!((status == PublisherStatus.RTMP_STATUS_CONNECTED) || (status == PublisherStatus.RTMP_STATUS_STREAMING))) {
			CommonLog.error("RtmpPublisher", "disconnect: Invalid status " + status);
			LeLogUtils.log(LogLevel.WARNING, LeLogUtils.format("RtmpPublisher", "disconnect: Invalid status " + status));
			return;
		}
		
		setStatus(PublisherStatus.RTMP_STATUS_CLOSING);
		
		if (handler != null) {
			handler.sendMessage(handler.obtainMessage(1));
		}
	}
	
	/**
	 * Only stored in BrakeState and returned by getBrakeRate here.
	 */
	public final void setBrakeRate(float rate) {
		brakeState.rate = rate;
	}
	
	public final void startStreaming() {
		CommonLog.info("RtmpPublisher", "startStreaming");
		LeLogUtils.log(LogLevel.INFO, LeLogUtils.format("RtmpPublisher", "startStreaming"));
		
		if (status != PublisherStatus.RTMP_STATUS_CONNECTED) {
			CommonLog.error("RtmpPublisher", "startStreaming: Invalid status " + status);
			LeLogUtils.log(LogLevel.WARNING, LeLogUtils.format("RtmpPublisher", "startStreaming: Invalid status " + status));
			return;
		}
		
		// Stream statistics restart with each accepted start request, before message 2 is handled.
		streamStats.reset();
		
		if (handler != null) {
			handler.sendMessage(handler.obtainMessage(2));
		}
	}
	
	public final void stopStreaming() {
		CommonLog.info("RtmpPublisher", "stopStreaming");
		LeLogUtils.log(LogLevel.INFO, LeLogUtils.format("RtmpPublisher", "stopStreaming"));
		
		if (status != PublisherStatus.RTMP_STATUS_STREAMING) {
			CommonLog.error("RtmpPublisher", "stopStreaming: Invalid status " + status);
			LeLogUtils.log(LogLevel.WARNING, LeLogUtils.format("RtmpPublisher", "stopStreaming: Invalid status " + status));
			return;
		}

		if (handler != null) {
			handler.sendMessage(handler.obtainMessage(3));
		}
	}
	
	public final void enableQueueLimit() {
		maxDelayMs = 1000;
	}
	
	public final synchronized void openAudio(int samplerate, int channels) {
		// Each accepted call starts a new AudioSendThread before the native open, which is given a
		// sample size of 16.
		if ((status == PublisherStatus.RTMP_STATUS_STREAMING) || (status == PublisherStatus.RTMP_STATUS_CONNECTED)) {
			audioThread = new AudioSendThread(this);
			audioThreadStarted = true;
			audioThread.start();
			openaudio(samplerate, 16, channels);
		} else {
			CommonLog.error("RtmpPublisher", "openAudio: Invalid status " + status);
			return;
		}
	}
	
	public final synchronized void openVideo(byte[] sps_buffer, int sps_len, byte[] pps_buffer, int pps_len) {
		if ((status != PublisherStatus.RTMP_STATUS_STREAMING) && (status != PublisherStatus.RTMP_STATUS_CONNECTED)) {
			CommonLog.error("RtmpPublisher", "openVideo: Invalid status " + status);
			return;		
		} else {
			// Each accepted call starts a new VideoSendThread before passing the SPS and PPS
			// buffers to the native open.
			videoThread = new VideoSendThread(this);
			videoThreadStarted = true;
			videoThread.start();
			openvideo(sps_buffer, sps_len, pps_buffer, pps_len);
		}
	}
	
	public final synchronized void sendAudio(byte[] data, int length, int timestamp) {
		// Outside STREAMING the frame is dropped and the estimator's windows are cleared, so rates
		// restart from the next accepted frame.
		if (status != PublisherStatus.RTMP_STATUS_STREAMING) {
			CommonLog.error("RtmpPublisher", "sendAudio: Invalid status " + status);
			LeLogUtils.log(LogLevel.WARNING, LeLogUtils.format("RtmpPublisher", "sendAudio: Invalid status " + status));
			bitrateEstimator.reset();
			return;
		}
		
		// In queue mode the frame is stored, not sent here, so the failure count and estimator are
		// untouched.
		if (maxDelayMs != 0) {
			synchronized (audioQueue) {
				int bufferedFrames = audioQueue.size();
				
				// The backlog is the new timestamp minus the oldest queued one: a head at 5000 and
				// a new frame at 6200 give 1200 ms, above 1000, so the queue is reported, counted
				// as lost and cleared.
				if (bufferedFrames > 1) {
					int delay = (int) (timestamp - audioQueue.element().timestamp);
					
					if (delay > maxDelayMs) {
						CommonLog.error("RtmpPublisher", "Audio delay " + delay + "ms is too large! Purging the queue!");
						reportAudioBuffer(delay);
						
						// Every purged byte is added to the lost-bytes statistic; audio purges
						// record no lost frames and no brake.
						for (MediaFrame packet : audioQueue) {
							stats.addLostBytes(packet.length);
						}
						
						LeLogUtils.log(LogLevel.WARNING, LeLogUtils.format("RtmpPublisher", "drop " + audioQueue.size() + " audio frames"));
						audioQueue.clear();
					}
				}
				
				// Added after any purge, so after a purge the new frame heads a fresh queue.
				audioQueue.add(new AudioFrame(this, data, length, timestamp));
			}
			
			return;
		} else if ((sendaudio(data, length, timestamp)) != 1) {
			sendFailures++;
		} else {
			sendFailures = 0;
			bitrateEstimator.recordBytes(length, timestamp);
		}		
		
		// The 51st consecutive failure triggers the listener.
		if (sendFailures > 50) {
			synchronized (sendLock) {
				if ((listener != null) && !sendErrorReported) {
					listener.onSendError();
					sendErrorReported = true;
					LeLogUtils.log(LogLevel.ERROR, LeLogUtils.format("RtmpPublisher", "rtmp send audio error!"));
				}
			}
		}
	}
	
	public final synchronized void sendVideo(byte[] data, int length, boolean keyFrame, int callerTimestamp) {
		int timestamp = callerTimestamp;
		
		// As for audio, frames outside STREAMING are dropped and the estimator is reset.
		if (status != PublisherStatus.RTMP_STATUS_STREAMING) {
			CommonLog.error("RtmpPublisher", "sendVideo: Invalid status " + status);
			LeLogUtils.log(LogLevel.WARNING, LeLogUtils.format("RtmpPublisher", "sendVideo: Invalid status " + status));
			bitrateEstimator.reset();
			return;			
		}
		
		// Timestamp mode 2 replaces the caller's time with the clock, which must be set through
		// setClock first.
		if (source.getVideoSource().getTimestampMode() == 2) {
			timestamp = (int) clock.getTimestamp();
		}

		if (maxDelayMs != 0) {
			synchronized (videoQueue) {
				int bufferedFrames = videoQueue.size();
				
				if (bufferedFrames > 1) {
					int delay = (int) (timestamp - videoQueue.element().timestamp);
					
					// The video purge also waits for keyFrame to be true, so after the clear the queue
					// starts with that frame.
					if ((delay > maxDelayMs) && keyFrame) {
						CommonLog.error("RtmpPublisher", "Video delay " + delay + "ms is too large! Purging the queue!");
						reportVideoBuffer(delay);
						// Purged frames count both as lost and as sent frames in stats, and the
						// purge is recorded as a brake.
						stats.addLostFrames(videoQueue.size());
						stats.addFrames(videoQueue.size());
						
						for (MediaFrame packet : videoQueue) {
							stats.addLostBytes(packet.length);
						}
						
						stats.recordBrake();
						LeLogUtils.log(LogLevel.WARNING, LeLogUtils.format("RtmpPublisher", "drop " + videoQueue.size() + " video frames"));
						videoQueue.clear();
					}
				}
				
				videoQueue.add(new VideoFrame(this, data, length, keyFrame, timestamp));
			}
			
			return;
		} else if ((sendvideo(data, length, keyFrame, timestamp)) != 1) {
			sendFailures++;
		} else {
			// The estimator gets callerTimestamp, not a clock-derived timestamp.
			bitrateEstimator.recordBytes(length, callerTimestamp);
			bitrateEstimator.recordPacket(callerTimestamp);
			sendFailures = 0;
		}
		
		// Same limit as for audio, on the shared counter, so interleaved audio and video failures
		// add up.
		if (sendFailures > 50) {
			synchronized (sendLock) {
				if ((listener != null) && !sendErrorReported) {
					listener.onSendError();
					sendErrorReported = true;
					LeLogUtils.log(LogLevel.ERROR, LeLogUtils.format("RtmpPublisher", "rtmp send video error!"));
				}
			}
		}
	}
	
	public final void setTimestampOffset(long offset) {
		timestampOffset = offset;
	}
	
	public final long getTimestampOffset() {
		return timestampOffset;
	}
	
	public final float getBrakeRate() {
		return brakeState.rate;
	}
	
	public final String getServerIpAddress() {
		return getserveripaddress();
	}
}
