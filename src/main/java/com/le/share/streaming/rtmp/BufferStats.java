/*
 * An immutable record of one purge; its three fields match the arguments of the listener's
 * buffer-dropped callbacks.
 */
package com.le.share.streaming.rtmp;

/**
 * What a queue purge dropped: frames, bytes and the delay in ms that caused it.
 */
final class BufferStats {
	final int count;
	final long bytes;
	final int delay;

	BufferStats(RtmpPublisher publisher, int count, long bytes, int delay) {
		this.count = count;
		this.bytes = bytes;
		this.delay = delay;
	}
}
