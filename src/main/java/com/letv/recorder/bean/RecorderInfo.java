/*
 * Plain data for one activity from the parameter request; livesInfos starts as an empty list
 * rather than null, so callers can iterate it at once.
 */
package com.letv.recorder.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动信息: the activity, its schedule (startTime and endTime in seconds) and its push machines.
 */
public class RecorderInfo {
	public String activityId;
	public String liveNum;
	public String activityName;
	public String playerPageUrl;
	public String description;
	public String coverImgUrl;
	public long startTime;
	public long endTime;
	public int needRecord;
	/** 0 未开始, 1 直播中, 2 已结束 */
	public int activityState;
	public List<LivesInfo> livesInfos = new ArrayList<LivesInfo>();
}
