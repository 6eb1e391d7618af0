/*
 * Holds one error-log record for upload: stream address, domain and name, device details, app
 * package, error state, time, version and the local log file path. ErrorLogUploader reads it
 * through the getters, sending every field but logPath as a request parameter and attaching the
 * file at logPath.
 */
package com.letv.recorder.statistics.errorlog;

/**
 * 日志实体类
 */
public final class ErrorLogInfo {
	private String uuid;
	private String url; // 推流地址
	private String domain; // 加速域名
	private String streamname; // 流名
	private String manufacture; //手机制造商：SAMSUNG
	private String device; //手机型号
	private String cpu; // 手机CPU：armeabi-v7a
	private String os; // 手机操作系统：4.4.2
	/**
	 * Sent under the parameter name package.
	 */
	private String packageName; // 推流APP的包名
	private String state; //错误状态码
	/**
	 * Sent as its decimal string under the key time.
	 */
	private long time; //时间戳
	/**
	 * Sent under the parameter name ver.
	 */
	private String version;//版本号
	/**
	 * Never sent as a parameter. getUploadItems opens this path and attaches the file, so it must
	 * point to a readable file.
	 */
	private String logPath;//日志文件路径

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
	
	
	/**
	 * An unset time stays 0 and is sent as "0".
	 */
	public void setTime(long time) {
		this.time = time;
	}


	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public String getDomain() {
		return domain;
	}

	public void setStreamname(String streamname) {
		this.streamname = streamname;
	}

	public String getStreamname() {
		return streamname;
	}

	public void setManufacture(String manufacture) {
		this.manufacture = manufacture;
	}

	public String getManufacture() {
		return manufacture;
	}

	public void setDevice(String device) {
		this.device = device;
	}

	public String getDevice() {
		return device;
	}

	public void setCpu(String cpu) {
		this.cpu = cpu;
	}

	public String getCpu() {
		return cpu;
	}

	public void setOs(String os) {
		this.os = os;
	}

	public String getOs() {
		return os;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getState() {
		return state;
	}
	public void setVersion(String version) {
		this.version=version;
	}
	public long getTime() {
		return time;
	}
	public void setLogPath(String logPath) {
		this.logPath=logPath;
	}

	public String getVersion() {
		return version;
	}
	public String getLogPath() {
		return logPath;
	}
}
