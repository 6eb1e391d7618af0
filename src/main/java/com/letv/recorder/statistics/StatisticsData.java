/*
 * One mutable record read by the report tasks: each buildParams reads the getters it needs, so a
 * value set here appears in every report that names it. The fields fall into groups: the push and
 * app identity from url to status, the device facts of the start report, the run report's status
 * and error, the heartbeat counters, and the stop state. resetStats clears only the per-push
 * numbers and error text, so one instance can serve several pushes. No setter checks its input and
 * nothing here is synchronized.
 */
package com.letv.recorder.statistics;

/**
 * 统计数据: the fields of the start, run, heartbeat, stop and end reports of one push.
 */
public final class StatisticsData {
	/**
	 * The push address and its parts; the report tasks shown do not read them, but toString prints
	 * them.
	 */
	private String url;
	private String domain;
	private String appName;
	private String streamName;
	private String uuid;
	/**
	 * A plain long; no unit is enforced here.
	 */
	private long time;
	private String version;
	private String state;
	private String packageName;
	private String status;
	private String manufacturer;
	private String device;
	private String cpu;
	private String os;
	private String resolution;
	/**
	 * Sent as text in the start report's videobitrate field; as a long it can hold values beyond
	 * int range.
	 */
	private long videoBitrate;
	/**
	 * Run report status, set back to 0 by resetStats.
	 */
	private int runStatus;
	/**
	 * The run id is not touched by resetStats, so it keeps its last value until it is set again.
	 */
	private String runUuid;
	/**
	 * The error code and text are strings, so they reach the run report as null when unset rather
	 * than 0; resetStats sets both back to null.
	 */
	private String errorCode;
	private String errorMessage;
	/**
	 * Sent as text under startduration; reset to 0.
	 */
	private long startDuration;
	/**
	 * Read by both the run and heartbeat reports, and left as it is by resetStats.
	 */
	private String netType;
	/**
	 * The heartbeat counters run from here to heartbeatInterval; each goes out through
	 * String.valueOf, so a counter not yet filled is sent as 0, and resetStats zeroes them all.
	 */
	private int cpuLoad;
	private int randomError;
	private int realTimeFps;
	private long totalSendTraffic;
	private long videoSendTraffic;
	private long audioSendTraffic;
	private long videoLooseRate;
	private long audioLooseRate;
	private long videoCacheLength;
	private int randomTimes;
	private int sendTimeOut;
	/**
	 * Sent under the heartbeat key interval.
	 */
	private long heartbeatInterval;
	/**
	 * Heartbeat carrier text, sent as stored and not cleared by resetStats.
	 */
	private String netCarrier;
	/**
	 * The only field of the stop report; reset to 0.
	 */
	private int stopState;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getStreamName() {
		return streamName;
	}

	public void setStreamName(String streamName) {
		this.streamName = streamName;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getManufacturer() {
		return manufacturer;
	}

	public void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
	}

	public String getDevice() {
		return device;
	}

	public void setDevice(String device) {
		this.device = device;
	}

	public String getCpu() {
		return cpu;
	}

	public void setCpu(String cpu) {
		this.cpu = cpu;
	}

	public String getOs() {
		return os;
	}

	public void setOs(String os) {
		this.os = os;
	}

	public String getResolution() {
		return resolution;
	}

	public void setResolution(String resolution) {
		this.resolution = resolution;
	}

	public long getVideoBitrate() {
		return videoBitrate;
	}

	public void setVideoBitrate(long videoBitrate) {
		this.videoBitrate = videoBitrate;
	}

	public int getRunStatus() {
		return runStatus;
	}

	public void setRunStatus(int runStatus) {
		this.runStatus = runStatus;
	}

	public String getRunUuid() {
		return runUuid;
	}

	public void setRunUuid(String runUuid) {
		this.runUuid = runUuid;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public long getStartDuration() {
		return startDuration;
	}

	public void setStartDuration(long startDuration) {
		this.startDuration = startDuration;
	}

	public String getNetType() {
		return netType;
	}

	public void setNetType(String netType) {
		this.netType = netType;
	}

	public int getCpuLoad() {
		return cpuLoad;
	}

	public void setCpuLoad(int cpuLoad) {
		this.cpuLoad = cpuLoad;
	}

	public int getRandomError() {
		return randomError;
	}

	public void setRandomError(int randomError) {
		this.randomError = randomError;
	}

	public int getRealTimeFps() {
		return realTimeFps;
	}

	public void setRealTimeFps(int realTimeFps) {
		this.realTimeFps = realTimeFps;
	}

	public long getTotalSendTraffic() {
		return totalSendTraffic;
	}

	public void setTotalSendTraffic(long totalSendTraffic) {
		this.totalSendTraffic = totalSendTraffic;
	}

	public long getVideoSendTraffic() {
		return videoSendTraffic;
	}

	public void setVideoSendTraffic(long videoSendTraffic) {
		this.videoSendTraffic = videoSendTraffic;
	}

	public long getAudioSendTraffic() {
		return audioSendTraffic;
	}

	public void setAudioSendTraffic(long audioSendTraffic) {
		this.audioSendTraffic = audioSendTraffic;
	}

	public long getVideoLooseRate() {
		return videoLooseRate;
	}

	public void setVideoLooseRate(long videoLooseRate) {
		this.videoLooseRate = videoLooseRate;
	}

	public long getAudioLooseRate() {
		return audioLooseRate;
	}

	public void setAudioLooseRate(long audioLooseRate) {
		this.audioLooseRate = audioLooseRate;
	}

	public long getVideoCacheLength() {
		return videoCacheLength;
	}

	public void setVideoCacheLength(long videoCacheLength) {
		this.videoCacheLength = videoCacheLength;
	}

	public int getRandomTimes() {
		return randomTimes;
	}

	public void setRandomTimes(int randomTimes) {
		this.randomTimes = randomTimes;
	}

	public int getSendTimeOut() {
		return sendTimeOut;
	}

	public void setSendTimeOut(int sendTimeOut) {
		this.sendTimeOut = sendTimeOut;
	}

	public long getHeartbeatInterval() {
		return heartbeatInterval;
	}

	public void setHeartbeatInterval(long heartbeatInterval) {
		this.heartbeatInterval = heartbeatInterval;
	}

	public String getNetCarrier() {
		return netCarrier;
	}

	public void setNetCarrier(String netCarrier) {
		this.netCarrier = netCarrier;
	}

	public int getStopState() {
		return stopState;
	}

	public void setStopState(int stopState) {
		this.stopState = stopState;
	}

	/**
	 * Clears what earlier pushes left: the run, error, heartbeat and stop values.
	 */
	public void resetStats() {
		// Each value returns to its default, so the next push's reports do not carry the previous
		// push's figures; url to status, the device facts, videoBitrate, runUuid, netType and
		// netCarrier are left as they are.
		runStatus = 0;
		errorCode = null;
		errorMessage = null;
		startDuration = 0;
		cpuLoad = 0;
		randomError = 0;
		realTimeFps = 0;
		totalSendTraffic = 0;
		videoSendTraffic = 0;
		audioSendTraffic = 0;
		videoLooseRate = 0;
		audioLooseRate = 0;
		videoCacheLength = 0;
		randomTimes = 0;
		sendTimeOut = 0;
		heartbeatInterval = 0;
		stopState = 0;
	}

	@Override
	public String toString() {
		// Prints every field in declaration order for logging; values appear as they are, and a
		// null appears as the word null.
		return "StatisticsData{"
				+ "url=" + url
				+ ", domain=" + domain
				+ ", appName=" + appName
				+ ", streamName=" + streamName
				+ ", uuid=" + uuid
				+ ", time=" + time
				+ ", version=" + version
				+ ", state=" + state
				+ ", packageName=" + packageName
				+ ", status=" + status
				+ ", manufacturer=" + manufacturer
				+ ", device=" + device
				+ ", cpu=" + cpu
				+ ", os=" + os
				+ ", resolution=" + resolution
				+ ", videoBitrate=" + videoBitrate
				+ ", runStatus=" + runStatus
				+ ", runUuid=" + runUuid
				+ ", errorCode=" + errorCode
				+ ", errorMessage=" + errorMessage
				+ ", startDuration=" + startDuration
				+ ", netType=" + netType
				+ ", cpuLoad=" + cpuLoad
				+ ", randomError=" + randomError
				+ ", realTimeFps=" + realTimeFps
				+ ", totalSendTraffic=" + totalSendTraffic
				+ ", videoSendTraffic=" + videoSendTraffic
				+ ", audioSendTraffic=" + audioSendTraffic
				+ ", videoLooseRate=" + videoLooseRate
				+ ", audioLooseRate=" + audioLooseRate
				+ ", videoCacheLength=" + videoCacheLength
				+ ", randomTimes=" + randomTimes
				+ ", sendTimeOut=" + sendTimeOut
				+ ", heartbeatInterval=" + heartbeatInterval
				+ ", netCarrier=" + netCarrier
				+ ", stopState=" + stopState
				+ "}";
	}
}
