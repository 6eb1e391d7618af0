/*
 * Audio source whose run does nothing. start launches its thread once, and stop closes the input,
 * interrupts and joins the thread, then clears it so start can launch a new one.
 */
package com.le.share.streaming.rtmp;

import java.io.IOException;

public final class NoopAudioReader extends StreamSourceBase implements Runnable {
	private int sampleRate = 8000;
	private final int channelCount = 6;  
	private Thread thread;
	
	private static final int[] SAMPLE_RATE_TABLE = new int[] {
		0x5f, 0x67, 0x76, 0x86,
		0x94, 0x9f, 0xcc, 0xf4
	};
	
	@Override
	public final void start() {
		if (thread == null) {
			thread = new Thread(this);
			thread.start();
		}
	}
	
	@Override
	public final void stop() {
		if (thread != null) {
			try {
				input.close();
			} catch (IOException e) { }
			
			thread.interrupt();
			
			try {
				thread.join();
			} catch (InterruptedException e) { }
			
			thread = null;
		}
	}
	
	@Override
	public final void run() {

	}
}
