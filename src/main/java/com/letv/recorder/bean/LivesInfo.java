/*
 * Plain public fields describing one push machine, as returned by the parameter request.
 */
package com.letv.recorder.bean;

/**
 * 机位信息: one machine of an activity and its push URL.
 */
public class LivesInfo {
	public int machine;
	public String liveId;
	public int status;
	public String streamId;
	public String pushUrl;
}
