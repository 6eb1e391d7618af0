package com.letv.live.statistics.report;

import com.letv.recorder.statistics.StatisticsData;
import com.letv.recorder.statistics.StatisticsRequest;

import java.util.Map;

/**
 * The start report: the common fields and its own.
 */
public final class StartReportTask extends StatisticsRequest {
	public StartReportTask(StatisticsData data) {
		super(data);
	}

	@Override
	protected Map<String, String> buildParams(Map<String, String> params) {
		params.put("manufacture", this.params.getManufacturer());
		params.put("device", this.params.getDevice());
		params.put("cpu", this.params.getCpu());
		params.put("os", this.params.getOs());
		params.put("resolution", this.params.getResolution());
		params.put("videobitrate", String.valueOf(this.params.getVideoBitrate()));
		return params;
	}
}
