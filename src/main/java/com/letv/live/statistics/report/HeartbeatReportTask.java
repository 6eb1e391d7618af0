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
		params.put("cpuload", String.valueOf(this.params.getCpuLoad()));
		params.put("randomerror", String.valueOf(this.params.getRandomError()));
		params.put("fps", String.valueOf(this.params.getRealTimeFps()));
		params.put("totaltraffic", String.valueOf(this.params.getTotalSendTraffic()));
		params.put("videotraffic", String.valueOf(this.params.getVideoSendTraffic()));
		params.put("audiotraffic", String.valueOf(this.params.getAudioSendTraffic()));
		params.put("videoloose", String.valueOf(this.params.getVideoLooseRate()));
		params.put("audioloose", String.valueOf(this.params.getAudioLooseRate()));
		params.put("videocache", String.valueOf(this.params.getVideoCacheLength()));
		params.put("randomtimes", String.valueOf(this.params.getRandomTimes()));
		params.put("sendtimeout", String.valueOf(this.params.getSendTimeOut()));
		params.put("interval", String.valueOf(this.params.getHeartbeatInterval()));
		params.put("nettype", this.params.getNetType());
		params.put("carrier", this.params.getNetCarrier());
		return params;
	}
}
