/*
 * Plain mutable record for a teaching plan: id, title, description, banner path, state and
 * creation time, with accessors that store and return values unchanged. Unlike the score classes,
 * no setter here trims strings.
 */
package com.obderia.ttxycoach.pojo;

import java.util.Date;

public class TeachingPlan {
	private Integer teachingPlanId;

	private String title;

	private String description;

	private String bannerPath;

	private Integer state;

	private Date createTime;

	public String getBannerPath() {
		return bannerPath;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public String getDescription() {
		return description;
	}

	public Integer getState() {
		return state;
	}

	public Integer getTeachingPlanId() {
		return teachingPlanId;
	}

	public String getTitle() {
		return title;
	}

	public void setBannerPath(String bannerPath) {
		this.bannerPath = bannerPath;
	}

	/**
	 * The setter keeps the passed Date object itself, so changing that Date later also changes
	 * this plan's createTime.
	 */
	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setState(Integer state) {
		this.state = state;
	}

	public void setTeachingPlanId(Integer teachingPlanId) {
		this.teachingPlanId = teachingPlanId;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
