/*
 * Uploads one ErrorLogInfo record to a fixed http address, with its fields as parameters and its
 * log file as an attachment. These ListRequestTask overrides supply the address, the parameters
 * and the file. scheduleUpload starts a 10-second Timer running UploadTimerTask and then executes
 * the request; parseResult cancels that timer, under a lock on the base class's listener, and
 * returns its input unchanged.
 */
package com.letv.recorder.statistics.errorlog;

import android.net.Uri;

import com.b.a.a.async.ListRequestTask;
import com.b.a.a.net.ApiItem;
import com.letv.recorder.util.LeLog;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

/**
 * 错误日志上传
 */
public final class ErrorLogUploader extends ListRequestTask {

	/**
	 * Set by scheduleUpload and cleared by parseResult.
	 */
	private Timer uploadTimer;
	
	private ErrorLogInfo params;
	
	public ErrorLogUploader(ErrorLogInfo params) {
		this.params=params;
	}
	
	@Override
	public final Object parseResult(Object result) {
		// Timer.cancel drops the pending UploadTimerTask if it has not run yet.
		synchronized (listener) {
			if (uploadTimer != null) {
				LeLog.d("关闭文件上传定时器。。");
				uploadTimer.cancel();
				uploadTimer = null;
			}
		}
		
		return result;
	}

	@Override
	public final Uri.Builder getUriBuilder() {
		Uri.Builder builder = new Uri.Builder();
		// Scheme, host and path are fixed; only getParams and getUploadItems vary per record.
		builder.scheme("http");// 协议
		builder.authority("log.cdn.example");// 域名和端口
		builder.path("/sdk/tl_error/");// 路径
		return builder;
	}

	@Override
	public final Map<String, String> getParams() {
		// Keys differ from the field names in two places: packageName goes out as package and
		// version as ver.
		Map<String, String> exParams = new HashMap<String, String>();
		exParams.put("uuid", params.getUuid());
		exParams.put("url", params.getUrl());
		exParams.put("domain", params.getDomain());
		exParams.put("streamname", params.getStreamname());
		exParams.put("manufacture", params.getManufacture());
		exParams.put("device", params.getDevice());
		exParams.put("cpu", params.getCpu());
		exParams.put("os", params.getOs());
		exParams.put("package", params.getPackageName());
		exParams.put("state", params.getState());
		exParams.put("time", String.valueOf(params.getTime()));
		exParams.put("ver", params.getVersion());
		return exParams;
	}

	@Override
	public final ArrayList<ApiItem> getUploadItems() {

		ApiItem item = new ApiItem(params.getLogPath());
		float fsize = 0;
		FileInputStream inputStream;
		try {
			inputStream = new FileInputStream(item);
			// available() serves as the file size only for the log line below; if opening fails
			// the size stays 0 and the item is still returned.
			int length = inputStream.available();
			// For example, 2,621,440 bytes gives 2.5.
			fsize = (float) length / (1024 * 1024);
			inputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		LeLog.d("本地日志文件路径:" + params.getLogPath() + ",文件大小:" + fsize + "M");

		ArrayList<ApiItem> files = new ArrayList<ApiItem>();
		files.add(item);
		return files;
	}
	
	 /**
     * 文件上传，并启动10秒定时器
     */
    public final void scheduleUpload() {
        // Created before execute so parseResult can find and cancel it; the task fires once, 10
        // seconds after scheduling.
        uploadTimer = new Timer();
        uploadTimer.schedule(new UploadTimerTask(this), 10 * 1000);
        this.execute();
    }

}
