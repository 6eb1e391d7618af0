/*
 * Builds the start report by adding the device facts and the video bitrate to the base map, then
 * returns that map.
 */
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
		params.put("manufacture", this.data.getManufacturer());
		params.put("device", this.data.getDevice());
		params.put("cpu", this.data.getCpu());
		params.put("os", this.data.getOs());
		params.put("resolution", this.data.getResolution());
		// Only the bitrate is a number turned into text; the device fields above go in as stored
		// strings and may be null.
		params.put("videobitrate", String.valueOf(this.data.getVideoBitrate()));
		return params;
	}
}
