/*
 * Sends a push session's lifecycle to a log endpoint. reportStart parses the push URL and device
 * details into one StatisticsData and one ErrorLogInfo. reportRun, reportHeartbeat, reportStop and
 * reportEnd then each update that same StatisticsData's status and time and fire their own
 * asynchronous report task. Heartbeat intervals are measured from lastHeartbeatTime, which start,
 * run and heartbeat all refresh. The static uploadLocalLog sends the local log file, described by
 * the static ErrorLogInfo that the latest reportStart filled.
 */
package com.letv.recorder.statistics;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.letv.recorder.statistics.errorlog.ErrorLogInfo;
import com.letv.recorder.statistics.errorlog.ErrorLogUploader;
import com.letv.live.statistics.report.EndReportTask;
import com.letv.live.statistics.report.HeartbeatReportTask;
import com.letv.live.statistics.report.RunReportTask;
import com.letv.live.statistics.report.StartReportTask;
import com.letv.live.statistics.report.StopReportTask;
import com.letv.recorder.bean.CameraParams;
import com.letv.recorder.callback.LetvRecorderCallback;
import com.letv.recorder.util.LeLog;
import com.letv.recorder.util.LogLevel;
import com.letv.recorder.util.MD5Utls;
import com.letv.recorder.util.NetworkUtils;
import com.letv.recorder.util.SystemUtils;

import java.util.Date;

/**
 * 日志分析的上传类
 */
public final class StatisticsReporter {
	private Context context;
	private StartReportTask startTask;
	private RunReportTask runTask;
	private HeartbeatReportTask heartbeatTask;
	private StopReportTask stopTask;
	private EndReportTask endTask;
	private long lastHeartbeatTime = 0;
	private StatisticsData statsData;
	/**
	 * Static, so the setting applies to every reporter; only uploadLogIfEnabled reads it.
	 */
	private static boolean enabled = false;
	/**
	 * Static and replaced at each reportStart, so a later log upload describes the latest session.
	 */
	private static ErrorLogInfo logInfo = new ErrorLogInfo();

	/**
	 * 开启日志功能
	 * @param enabled true开启，false为关闭
	 */
	public static void setEnabled(boolean enabled) {
		StatisticsReporter.enabled = enabled;
	}

	/**
	 * 如果日志功能开启，上传文件
	 */
	public static void uploadLogIfEnabled() {
		if (enabled) {
			// Passes no callback, so the upload's outcome is only written to the log.
			uploadLocalLog(null);
		}
	}

	public StatisticsReporter(Context context) {
		this.context = context;
		statsData = new StatisticsData();
		lastHeartbeatTime = 0;
	}

	/**
	 * 上传开始推流信息
	 * @param url 推流地址
	 * @param cameraParams 摄像头参数
	 * @param mobileRecord true为移动直播，false为标准直播
	 */
	public final void reportStart(String url,
			CameraParams cameraParams, boolean mobileRecord) {
		// 每次统计之前重新new 一个对象 防止错误日志上传 上一次的数据
		logInfo = new ErrorLogInfo();
		statsData.setUrl(Uri.encode(url));
		logInfo.setUrl(Uri.encode(url));
		// The query string is dropped, then the path is split on '/'. An address with a scheme, a
		// host and two path segments splits into five parts: the scheme with its colon, an empty
		// part between the two slashes, the host, the app segment and the stream name. That is why
		// the domain is parts[2].
		String[] parts = (url.split("\\?")[0]).split("/");// 拆分推流地址
		// With fewer than 4 parts there is no segment after the host. Domain, app name and stream
		// name stay unset, but the rest of the report still goes out.
		if (parts == null || parts.length < 4) {
			LeLog.e("推流地址有问题", null);
		} else {
			statsData.setDomain(parts[2]);
			logInfo.setDomain(parts[2]);
			// With exactly 4 parts, parts[3] becomes both app name and stream name.
			if (parts.length == 4) {
				statsData.setAppName(parts[3]);
			} else {
				// The app name joins every segment between the host and the last segment. For
				// host/a/b/s, the loop takes parts 3 and 4, giving "a/b/", and the trailing slash
				// is cut to leave "a/b".
				String appname = "";
				for (int i = 3; i <= parts.length - 2; i++) {
					appname += parts[i] + "/";
				}
				statsData.setAppName(appname.substring(0, appname.length() - 1));
			}
			statsData.setStreamName(parts[parts.length - 1]);
			logInfo.setStreamname(parts[parts.length - 1]);
		}

		// The uuid hashes the domain, stream name, a phone id and the current time, so each start
		// gets a fresh session id, which the error log shares.
		statsData
				.setUuid(MD5Utls.encodeByMD5(statsData.getDomain() + statsData.getStreamName()
						+ SystemUtils.getPaoneID() + new Date().getTime()));
		logInfo.setUuid(statsData.getUuid());
		statsData.setTime(new Date().getTime());
		// The start time seeds the first heartbeat interval.
		lastHeartbeatTime = statsData.getTime();
		statsData.setVersion(SystemUtils.getSDKVersion());
		if (mobileRecord) {
			statsData.setState("移动直播");
			logInfo.setState("移动直播");
		} else {
			statsData.setState("标准直播");
			logInfo.setState("标准直播");
		}
		statsData.setPackageName(SystemUtils.getPackageName());
		statsData.setStatus("start");
		statsData.setManufacturer(SystemUtils.getPhoneName());
		statsData.setDevice(SystemUtils.getPhoneType());
		statsData.setCpu(SystemUtils.getCPUTypeOne());
		statsData.setOs("Android" + SystemUtils.getSystemSDK());
		// cameraParams is dereferenced here, so callers must pass one.
		statsData.setResolution(cameraParams.getWidth() + "*" + cameraParams.getHeight());
		statsData.setVideoBitrate(cameraParams.getVideoBitrate());
		statsData.resetStats();
		LeLog.d(LogLevel.KLogConsoleOnly, "Statistics", "发送Start状态:"
				+ statsData.toString());
		// Each report uses a new task object. StatisticsRequest copies the shared fields into its
		// own map when it is constructed, so later changes to statsData don't alter this report.
		startTask = new StartReportTask(statsData);
		startTask.setMode(0);
		startTask.setCallback(new StartCallback(this));
		startTask.execute();
	}

	/**
	 * 上传运行状态
	 * @param status 运行状态
	 * @param uuid 运行标识
	 * @param errorCode 错误码，0为无错误
	 * @param errorMessage 错误信息
	 */
	public final synchronized void reportRun(int status, String uuid,
			int errorCode, String errorMessage) {
		statsData.setStatus("run");
		statsData.setRunStatus(status);
		statsData.setRunUuid(uuid);
		// A zero errorCode leaves any earlier error code and message in the shared data, so they
		// are sent again.
		if (errorCode != 0) {
			statsData.setErrorCode(String.valueOf(errorCode));
			statsData.setErrorMessage(errorMessage);
		}
		// startDuration is the gap since the previous report's time, which the next line then
		// overwrites. For example, start at 1,000 ms and run at 4,000 ms give 3,000.
		statsData.setStartDuration(new Date().getTime() - statsData.getTime());
		statsData.setTime(new Date().getTime());
		statsData.setNetType(NetworkUtils.getNetType(context));
		// Set here, at the start and at each heartbeat, so a heartbeat interval is measured from
		// the latest of them.
		lastHeartbeatTime = new Date().getTime();
		LeLog.d(LogLevel.KLogConsoleOnly, "Statistics", "发送Run状态"
				+ statsData.toString());
		runTask = new RunReportTask(statsData);
		runTask.setMode(0);
		runTask.setCallback(new RunCallback(this));
		runTask.execute();
	}

	/**
	 * 心跳
	 */
	public final synchronized void reportHeartbeat(int cpuLoad, int randomError,
			int realTimeFps, long videoSendTraffic, long audioSendTraffic,
			long videoLooseRate, long audioLooseRate, long videoCacheLength,
			int randomTimes, int sendTimeOut) {
		statsData.setStatus("heartbeat");
		/**
		 * CPU平均负载
		 */
		statsData.setCpuLoad(cpuLoad);
		statsData.setRandomError(randomError);
		statsData.setRealTimeFps(realTimeFps);
		/**
		 * 总上传流量(视频上传+音频上传)
		 */
		statsData.setTotalSendTraffic(videoSendTraffic + audioSendTraffic);
		/**
		 * 视频总上传流量(单位：字节)
		 */
		statsData.setVideoSendTraffic(videoSendTraffic);
		/**
		 * 音频总上传流量(单位：字节)
		 */
		statsData.setAudioSendTraffic(audioSendTraffic);
		/**
		 * 视频丢包率
		 */
		statsData.setVideoLooseRate(videoLooseRate);
		/**
		 * 音频丢包率
		 */
		statsData.setAudioLooseRate(audioLooseRate);
		/**
		 * 视频发送缓存长度
		 */
		statsData.setVideoCacheLength(videoCacheLength);
		/**
		 * 本次心跳内发生的重连次数 (若无发起填写0)
		 */
		statsData.setRandomTimes(randomTimes);
		/**
		 * 发送超时次数
		 */
		statsData.setSendTimeOut(sendTimeOut);
		/**
		 * 通讯时间
		 */
		statsData.setTime(new Date().getTime());
		/**
		 * 通讯时间差
		 */
		statsData.setHeartbeatInterval(new Date().getTime() - lastHeartbeatTime);
		// The next interval starts from this report. For example, a heartbeat at 10,000 ms after
		// one at 4,000 ms reports 6,000.
		lastHeartbeatTime = statsData.getTime();
		/**
		 * 网络类型
		 */
		statsData.setNetType(NetworkUtils.getNetType(context));
		/**
		 * 获取网络提供商
		 */
		statsData.setNetCarrier(NetworkUtils.getNetCarrier(context));
		LeLog.d(LogLevel.KLogConsoleOnly, "Statistics", "发送heartbeat状态"
				+ statsData.toString());
		heartbeatTask = new HeartbeatReportTask(statsData);
		heartbeatTask.setMode(0);
		heartbeatTask.setCallback(new HeartbeatCallback(this));
		heartbeatTask.execute();
	}

	/**
	 * 停止推流上传
	 */
	public final synchronized void reportStop(boolean stopStream) {
		statsData.setStatus("stop");
		if (stopStream) {
			statsData.setStopState(0);
		} else {
			statsData.setStopState(1);
		}
		statsData.setTime(new Date().getTime());
		LeLog.d(LogLevel.KLogConsoleOnly, "Statistics", "发送Stop状态"
				+ statsData.toString());
		stopTask = new StopReportTask(statsData);
		stopTask.setMode(0);
		stopTask.setCallback(new StopCallback(this));
		stopTask.execute();
	}

	/**
	 * 结束
	 */
	public final synchronized void reportEnd() {
		statsData.setStatus("end");
		statsData.setTime(new Date().getTime());
		endTask = new EndReportTask(statsData);
		endTask.setMode(0);
		LeLog.d(LogLevel.KLogConsoleOnly, "Statistics", "发送end状态"
				+ statsData.toString());
		endTask.setCallback(new EndCallback(this));
		endTask.execute();
	}

	/**
	 * 上传本地日志文件
	 * @param callback 上传结果回调，可为空
	 * @return 本次上传的uuid，没有本地日志文件时为空串
	 */
	public static String uploadLocalLog(LetvRecorderCallback callback) {
		LeLog.d("上传本地日志文件");
		// An empty log path means there is no file. The callback, if one was given, receives -1,
		// and an empty string is returned in place of a uuid.
		if (TextUtils.isEmpty(LeLog.getPath())) {
			LeLog.w("没有本地日志文件:" + LeLog.getPath());
			if (callback == null) {
				LeLog.w("callback 为空？不需要知道文件是否上传成功？");
			} else {
				callback.onFailed(-1, "没有本地日志文件:" + LeLog.getPath());
			}
			return "";
		} else {
			logInfo.setVersion(SystemUtils.getSDKVersion());
			logInfo.setTime(System.currentTimeMillis());
			logInfo.setPackageName(SystemUtils.getPackageName());
			logInfo.setManufacture(SystemUtils.getPhoneName());
			logInfo.setDevice(SystemUtils.getPhoneType());
			logInfo.setCpu(SystemUtils.getCPUTypeOne());
			logInfo.setOs("Android" + SystemUtils.getSystemSDK());
			logInfo.setLogPath(LeLog.getPath());

			ErrorLogUploader uploader = new ErrorLogUploader(logInfo);
			uploader.setMode(2);
			uploader.setCallback(new UploadCallback(callback));
			// Log writing is blocked while the file uploads; UploadCallback lifts the block first,
			// whatever the outcome.
			LeLog.setBanWrite(true);
			uploader.scheduleUpload();
			// Returns the uuid currently held by logInfo, which the latest reportStart set.
			return logInfo.getUuid();
		}
	}

}
