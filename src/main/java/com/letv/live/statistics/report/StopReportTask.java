/*
 * Builds the stop report by adding its single field, the stop state, to the base map; an unset
 * state is sent as 0.
 */
package com.letv.live.statistics.report;

import com.letv.recorder.statistics.StatisticsData;
import com.letv.recorder.statistics.StatisticsRequest;

import java.util.Map;

/**
 * The stop report: the common fields and its own.
 */
public final class StopReportTask extends StatisticsRequest {
	public StopReportTask(StatisticsData data) {
		super(data);
	}

	@Override
	protected Map<String, String> buildParams(Map<String, String> params) {
		params.put("stopstate", String.valueOf(this.data.getStopState()));
		return params;
	}
}
