/*
 * An immutable pair of a size and a long millisecond timestamp, fixed at construction.
 */
package com.le.share.streaming.rtmp;

/**
 * One sample of a BitrateEstimator window: a size and its timestamp in ms.
 */
final class SizedTimestamp {
	final int size;
	final long timestamp;

	SizedTimestamp(BitrateEstimator estimator, int size, long timestamp) {
		this.size = size;
		this.timestamp = timestamp;
	}
}
