/*
 * A volatile float, so a rate set on one thread reaches readers on others.
 */
package com.le.share.streaming.rtmp;

/**
 * The brake rate set on the publisher.
 */
final class BrakeState {
	volatile float rate;

	BrakeState(RtmpPublisher publisher) {
	}
}
