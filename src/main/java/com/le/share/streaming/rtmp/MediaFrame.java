/*
 * Frame base whose valid length is kept apart from the data array's size.
 */
package com.le.share.streaming.rtmp;

/**
 * A queued frame: its bytes and its timestamp in ms.
 */
class MediaFrame {
	final byte[] data;
	final int length;
	final int timestamp;

	MediaFrame(byte[] data, int length, int timestamp) {
		this.data = data;
		this.length = length;
		this.timestamp = timestamp;
	}
}
