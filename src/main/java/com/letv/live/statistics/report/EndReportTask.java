/*
 * Builds the end report by returning the given parameter map untouched, so the request carries
 * only what the StatisticsRequest base put into it.
 */
package com.letv.live.statistics.report;

import com.letv.recorder.statistics.StatisticsData;
import com.letv.recorder.statistics.StatisticsRequest;

import java.util.Map;

/**
 * The end report: the common fields alone.
 */
public final class EndReportTask extends StatisticsRequest {
	public EndReportTask(StatisticsData data) {
		super(data);
	}

	@Override
	protected Map<String, String> buildParams(Map<String, String> params) {
		return params;
	}
}
