/*
 * Callback for the end report's request; it only writes the request's status code to the console
 * log under the Statistics tag, and the result object is not read.
 */
package com.letv.recorder.statistics;

import com.b.a.a.async.AsyncRequestTask;
import com.b.a.a.async.RequestCallback;
import com.letv.recorder.util.LeLog;
import com.letv.recorder.util.LogLevel;

/**
 * Logs the outcome of the end report.
 */
final class EndCallback implements RequestCallback {
	EndCallback(StatisticsReporter reporter) {
	}

	@Override
	public final void onResult(AsyncRequestTask task, Object result) {
		LeLog.d(LogLevel.KLogConsoleOnly, "Statistics", "end上报结果:" + task.getStatusCode());
	}
}
