/*
 * Timer task whose every tick passes the handler's publisher to RtmpPublisher.logHeartbeat.
 */
package com.le.share.streaming.rtmp;

import java.util.TimerTask;

final class PeriodicTask extends TimerTask {
	final PublisherHandler handler;
	
	PeriodicTask(PublisherHandler handler) {
		this.handler = handler;
	}
	
	@Override
	public final void run() {
		RtmpPublisher.logHeartbeat(handler.publisher);
	}
}
