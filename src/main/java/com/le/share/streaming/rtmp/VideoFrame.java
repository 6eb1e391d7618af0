/*
 * Adds a key-frame flag, fixed at construction, to a queued frame.
 */
package com.le.share.streaming.rtmp;

final class VideoFrame extends MediaFrame {
	final boolean keyFrame;

	VideoFrame(RtmpPublisher publisher, byte[] data, int length, boolean keyFrame, int timestamp) {
		super(data, length, timestamp);
		this.keyFrame = keyFrame;
	}
}
