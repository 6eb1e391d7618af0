/*
 * Every method is synchronized on the instance, so adds from the send threads and the publisher,
 * and the heartbeat's reads and reset, take one lock. Each getter locks on its own, so values read
 * in separate calls may straddle an add made between them. start does the same as reset.
 */
package com.le.share.streaming.rtmp;

/**
 * Counts one heartbeat interval: frames sent and lost, bytes uploaded and lost, and the queue
 * purges (brakes). The send threads and the publisher add to it; the heartbeat reads and resets it.
 */
final class StatsCollector {
	private int frames;
	private int lostFrames;
	private int uploadBytes;
	private int lostBytes;
	private int brakes;

	final synchronized void start() {
		reset();
	}

	final synchronized void reset() {
		frames = 0;
		lostFrames = 0;
		uploadBytes = 0;
		lostBytes = 0;
		brakes = 0;
	}

	final synchronized int getFrameCount() {
		return frames;
	}

	final synchronized int getLostFrameCount() {
		return lostFrames;
	}

	final synchronized int getUploadBytes() {
		return uploadBytes;
	}

	final synchronized int getLostBytes() {
		return lostBytes;
	}

	/**
	 * The queue purges of this interval.
	 */
	final synchronized int getBrakeRate() {
		return brakes;
	}

	final synchronized void addFrames(int n) {
		frames += n;
	}

	final synchronized void addLostFrames(int n) {
		lostFrames += n;
	}

	final synchronized void addBytes(int n) {
		uploadBytes += n;
	}

	final synchronized void addLostBytes(int n) {
		lostBytes += n;
	}

	/**
	 * Each purge adds one; getBrakeRate returns this count, not a rate.
	 */
	final synchronized void recordBrake() {
		brakes++;
	}
}
