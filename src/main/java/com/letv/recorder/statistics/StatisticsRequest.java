/*
 * Base class for every lifecycle report task. The constructor snapshots the shared
 * StatisticsData's common fields into a map and lets the subclass add its own fields through
 * buildParams. getParams then returns that fixed map for the request. The target is a fixed http
 * address under /sdk/tl/, and parseResult only logs the final URL before passing the response
 * through.
 */
package com.letv.recorder.statistics;

import android.net.Uri;

import com.letv.recorder.util.LeLog;
import com.letv.recorder.util.LogLevel;
import com.b.a.a.async.AsyncRequestTask;

import java.util.HashMap;
import java.util.Map;

public abstract class StatisticsRequest extends AsyncRequestTask {
	protected StatisticsData data;
	/** Read when the report is made, as later reports change the shared data. */
	private final Map<String, String> fields;
	
	public StatisticsRequest(StatisticsData statisticsData) {
		data = statisticsData;
		// buildParams is called from this constructor, before any subclass field initializers or
		// constructor bodies run. It can rely only on data and the map it receives.
		fields = readParams();
	}

	@Override
	public final Object parseResult(Object result) {
		LeLog.d(LogLevel.KLogFileOnly,"StatisticsRequest","日志上报地址:"+getRequestUrl());
		return result;
	}

	@Override
	public final Uri.Builder getUriBuilder() {
		Uri.Builder builder = new Uri.Builder();
		builder.scheme("http");
		builder.authority("log.cdn.example");
		builder.path("/sdk/tl/");
		return builder;
	}

	@Override
	public final Map<String, String> getParams() {
		return fields;
	}

	private Map<String, String> readParams() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("url", data.getUrl());
		map.put("domain", data.getDomain());
		map.put("appname", data.getAppName());
		map.put("streamname", data.getStreamName());
		map.put("uuid", data.getUuid());
		map.put("time", String.valueOf(data.getTime()));
		map.put("ver", data.getVersion());
		map.put("state", data.getState());
		map.put("package", data.getPackageName());
		map.put("status", data.getStatus());
		return buildParams(map);
	}

	protected abstract Map<String, String> buildParams(Map<String, String> params);

}
