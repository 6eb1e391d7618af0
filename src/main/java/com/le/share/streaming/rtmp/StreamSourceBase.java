/*
 * Shared base for stream sources, holding the input stream, a running timestamp and a channel
 * count, with start and stop left to subclasses.
 */
package com.le.share.streaming.rtmp;

import java.io.InputStream;
import java.util.Random;

public abstract class StreamSourceBase {
	protected InputStream input = null;
	protected long timestamp = 0;
	protected int channels = 0;
	
	public StreamSourceBase() {
		new Random().nextInt();
		// The timestamp starts at a random int until a subclass resets it.
		timestamp = new Random().nextInt();
	}
	
	public abstract void start();
	public abstract void stop();
	
	public final void setInput(InputStream in) {
		this.input = in;
	}

	public final void setChannels(int stereo) {
		channels = stereo;
	}
}
