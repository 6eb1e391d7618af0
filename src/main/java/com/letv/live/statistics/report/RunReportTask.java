/*
 * Builds the run report by adding the run status, its id, the error code and text, the start
 * duration and the network type to the base map, changed in place.
 */
package com.letv.live.statistics.report;

import com.letv.recorder.statistics.StatisticsData;
import com.letv.recorder.statistics.StatisticsRequest;

import java.util.Map;

/**
 * The run report: the common fields and its own.
 */
public final class RunReportTask extends StatisticsRequest {
	public RunReportTask(StatisticsData data) {
		super(data);
	}

	@Override
	protected Map<String, String> buildParams(Map<String, String> params) {
		params.put("runstatus", String.valueOf(this.data.getRunStatus()));
		// The id and error fields are put as stored strings, so they arrive as null when unset,
		// while the numbers arrive as 0.
		params.put("runuuid", this.data.getRunUuid());
		params.put("errcode", this.data.getErrorCode());
		params.put("errmsg", this.data.getErrorMessage());
		params.put("startduration", String.valueOf(this.data.getStartDuration()));
		params.put("nettype", this.data.getNetType());
		return params;
	}
}
