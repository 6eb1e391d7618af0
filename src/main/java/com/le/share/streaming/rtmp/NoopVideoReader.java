/*
 * Video source with an empty run. start launches its thread once; stop closes the input,
 * interrupts and joins the thread, then clears it so it can be started again.
 */
package com.le.share.streaming.rtmp;

import java.io.IOException;

public final class NoopVideoReader extends StreamSourceBase implements Runnable {
	private Thread thread;
	
	private PacketBuffer buffer = new PacketBuffer();

	@Override
	public final void start() {
		if (thread == null) {
			thread = new Thread(this);
			thread.start();
		}	
	}
	
	@Override
	public final void stop() {
		if (this.thread != null) {
			try {
				input.close();
			} catch (IOException e) { }
			
			this.thread.interrupt();
			
			try {
				this.thread.join();
			} catch (InterruptedException e) { }
			
			this.thread = null;
		}
	}
	
	@Override
	public final void run() {

	}
}
