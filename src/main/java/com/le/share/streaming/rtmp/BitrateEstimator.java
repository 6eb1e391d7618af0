/*
 * Estimates send rates over sliding windows of timestamped entries: bytes over windowMs (5000 ms)
 * and packets over 3000 ms. The computed rates are static fields, so every instance writes the
 * same two values.
 */
package com.le.share.streaming.rtmp;

import java.util.LinkedList;

public final class BitrateEstimator {
	private static long bitsPerSecond;
	private static long packetsPerSecond;

	int packetCount = 0;
	int byteCount = 0;
	int windowMs = 5000;
	private LinkedList<SizedTimestamp> byteWindow = new LinkedList<SizedTimestamp>();
	private LinkedList<SizedTimestamp> packetWindow = new LinkedList<SizedTimestamp>();
	
	public final synchronized void reset() {
		bitsPerSecond = 0;
		byteCount = 0;
		packetCount = 0;
		byteWindow.clear();
		packetWindow.clear();
		packetsPerSecond = 0;
	}
	
	/**
	 * Once the oldest entry is windowMs or more behind, each new entry replaces it and byteCount
	 * stays the window's sum; 50000 bytes over a 5000 ms span give 50000 * 8 / 5.0 = 80000 bits
	 * per second.
	 */
	public final synchronized void recordBytes(int size, long timestamp) {
		SizedTimestamp st = new SizedTimestamp(this, size, timestamp);
		
		if (!byteWindow.isEmpty()) {
			SizedTimestamp first = byteWindow.getFirst();
			long delta = timestamp - first.timestamp;
			
			if (delta >= windowMs) {
				byteWindow.addLast(st);
				byteCount += size;
				byteCount -= first.size;
				byteWindow.removeFirst();
				bitsPerSecond = (long) (byteCount * 8 / (delta / 1000.0));
			} else {
				byteWindow.addLast(st);
				byteCount += size;
			}
		} else if (timestamp >= windowMs) {
			byteWindow.addLast(st);
			byteCount += size;
			bitsPerSecond = (long) (byteCount * 8 / (timestamp / 1000.0));
		} else {
			byteWindow.addLast(st);
			byteCount += size;
		}
	}
	
	public final synchronized void recordPacket(long timestamp) {
		SizedTimestamp st = new SizedTimestamp(this, 1, timestamp);

		if (!packetWindow.isEmpty()) {
			SizedTimestamp first = packetWindow.getFirst();
			long delta = timestamp - first.timestamp;
			
			// Uses the same windowing as recordBytes, with a fixed 3000 ms span.
			if (delta >= 3000) {
				packetWindow.addLast(st);
				packetWindow.removeFirst();
				packetsPerSecond = (long) (packetCount / (delta / 1000.0));
			} else {
				packetWindow.addLast(st);
				packetCount++;
			}
		} else if (timestamp >= 3000) {
			packetWindow.addLast(st);
			packetCount++;
			packetsPerSecond = (long) (packetCount / (timestamp / 1000.0));
		} else {
			packetWindow.addLast(st);
			packetCount++;
		}
	}
}
