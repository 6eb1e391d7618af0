/*
 * Adds the heartbeat's live transmission figures to the map that the StatisticsRequest base passes
 * in, and returns that same map.
 */
package com.letv.live.statistics.report;

import com.letv.recorder.statistics.StatisticsData;
import com.letv.recorder.statistics.StatisticsRequest;

import java.util.Map;

/**
 * The heartbeat report: the common fields and its own.
 */
public final class HeartbeatReportTask extends StatisticsRequest {
	public HeartbeatReportTask(StatisticsData data) {
		super(data);
	}

	@Override
	protected Map<String, String> buildParams(Map<String, String> params) {
		// Numeric values go through String.valueOf, so a counter that was never filled is sent as
		// 0 rather than left out.
		params.put("cpuload", String.valueOf(this.data.getCpuLoad()));
		params.put("randomerror", String.valueOf(this.data.getRandomError()));
		params.put("fps", String.valueOf(this.data.getRealTimeFps()));
		params.put("totaltraffic", String.valueOf(this.data.getTotalSendTraffic()));
		params.put("videotraffic", String.valueOf(this.data.getVideoSendTraffic()));
		params.put("audiotraffic", String.valueOf(this.data.getAudioSendTraffic()));
		params.put("videoloose", String.valueOf(this.data.getVideoLooseRate()));
		params.put("audioloose", String.valueOf(this.data.getAudioLooseRate()));
		params.put("videocache", String.valueOf(this.data.getVideoCacheLength()));
		params.put("randomtimes", String.valueOf(this.data.getRandomTimes()));
		params.put("sendtimeout", String.valueOf(this.data.getSendTimeOut()));
		params.put("interval", String.valueOf(this.data.getHeartbeatInterval()));
		// The two text fields are put as stored strings with no null check, unlike the numbers
		// above.
		params.put("nettype", this.data.getNetType());
		params.put("carrier", this.data.getNetCarrier());
		return params;
	}
}
