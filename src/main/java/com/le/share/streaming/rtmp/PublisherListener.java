/*
 * The interface holds no state; because callbacks arrive on two kinds of thread, an implementation
 * must guard any state the two share.
 */
package com.le.share.streaming.rtmp;

/**
 * Results and events of an RtmpPublisher. Connect, close, start and stop results and the purge
 * reports arrive on the publisher's thread; onSendError and onFirstVideoFrameSent on a sending
 * thread.
 */
public interface PublisherListener {
	void onConnectResult(boolean succeeded);

	void onClosed();

	void onStreamingStartResult(boolean succeeded);

	void onStreamingStopped();

	/**
	 * Told once, after more than 50 sends in a row failed.
	 */
	void onSendError();

	void onFirstVideoFrameSent();

	/**
	 * A video queue more than a second behind was dropped at a key frame: its frames, bytes and
	 * delay in ms.
	 */
	void onVideoBufferDropped(int count, long bytes, int delayMs);

	/**
	 * The audio-queue counterpart of onVideoBufferDropped, reporting the same three values:
	 * frames, bytes and delay in ms.
	 */
	void onAudioBufferDropped(int count, long bytes, int delayMs);
}
