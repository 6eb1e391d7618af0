/*
 * Marks a queued MediaFrame as audio, adding no fields of its own.
 */
package com.le.share.streaming.rtmp;

final class AudioFrame extends MediaFrame {
	AudioFrame(RtmpPublisher publisher, byte[] data, int length, int timestamp) {
		super(data, length, timestamp);
	}
}
