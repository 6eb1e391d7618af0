/*
 * Holds the full content of one teaching plan course: title, images, technique text,
 * classification names, device, elapsed time, tags, body text and creation time. It also carries
 * collectSign and teachingPlanCollectId, which tie the course to a collect record. It implements
 * Serializable, and every field is an Integer, String or Date, so a whole instance can be written
 * by Java serialization; TeachingPlanCourseList depends on this for its elements. Fields and
 * accessors are interleaved rather than grouped, and every setter stores its argument unchanged,
 * without trimming.
 */
package com.obderia.ttxycoach.pojo;

import java.io.Serializable;
import java.util.Date;

/**
 * '保存每个教案的具体内容'
 */
public class TeachingPlanCourse implements Serializable {

	/**
	 * '教案ID'
	 */
	private Integer teachingPlanCourseId;

	/**
	 * '状态'
	 */
	private Integer state;

	/**
	 * '所属教案的分类id'
	 */
	private Integer teachingPlanClassifyId;

	/**
	 * '标题'
	 */
	private String title;

	/**
	 * '徽章地址'
	 */
	private String bannerPath;

	/**
	 * '技术要点'
	 */
	private String techniqueParactice;

	/**
	 * '标记一级分类'
	 */
	private String classifyLv1Name;

	/**
	 * '标记二级分类'
	 */
	private String classifyLv2Name;

	/**
	 * '器材'
	 */
	private String device;

	/**
	 * '耗时'
	 */
	private Integer elapsedTime;

	/**
	 * 标记为收藏课程
	 */
	private Integer collectSign;

	/**
	 * collectSign and teachingPlanCollectId are plain fields filled by whoever builds the object.
	 * Nothing here derives collectSign from whether teachingPlanCollectId is set.
	 */
	public Integer getCollectSign() {
		return collectSign;
	}

	public void setCollectSign(Integer collectSign) {
		this.collectSign = collectSign;
	}

	/**
	 * 收藏记录id
	 */
	private Integer teachingPlanCollectId;

	public Integer getTeachingPlanCollectId() {
		return teachingPlanCollectId;
	}

	public void setTeachingPlanCollectId(Integer teachingPlanCollectId) {
		this.teachingPlanCollectId = teachingPlanCollectId;
	}

	/**
	 * signString and sign are two independent String fields; setting one does not touch the other.
	 */
	private String signString;

	public String getSignString() {
		return signString;
	}

	public void setSignString(String signString) {
		this.signString = signString;
	}

	/**
	 * '标签'
	 */
	private String sign;

	/**
	 * '具体内容'
	 */
	private String context;

	private String gifPath;

	public String getGifPath() {
		return gifPath;
	}

	public void setGifPath(String gifPath) {
		this.gifPath = gifPath;
	}

	/**
	 * '创建时间'
	 */
	private Date createTime;

	public String getBannerPath() {
		return bannerPath;
	}

	/**
	 * classifyLv1Name and classifyLv2Name hold text, not ids, so they do not change when
	 * teachingPlanClassifyId is changed.
	 */
	public String getClassifyLv1Name() {
		return classifyLv1Name;
	}

	public String getClassifyLv2Name() {
		return classifyLv2Name;
	}

	public String getContext() {
		return context;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public String getDevice() {
		return device;
	}

	/**
	 * elapsedTime is a boxed Integer with no unit conversion or range check, and unboxing it when
	 * unset throws a NullPointerException.
	 */
	public Integer getElapsedTime() {
		return elapsedTime;
	}

	public String getSign() {
		return sign;
	}

	public Integer getState() {
		return state;
	}

	public Integer getTeachingPlanClassifyId() {
		return teachingPlanClassifyId;
	}

	public Integer getTeachingPlanCourseId() {
		return teachingPlanCourseId;
	}

	public String getTechniqueParactice() {
		return techniqueParactice;
	}

	public String getTitle() {
		return title;
	}

	public void setBannerPath(String bannerPath) {
		this.bannerPath = bannerPath;
	}

	public void setClassifyLv1Name(String classifyLv1Name) {
		this.classifyLv1Name = classifyLv1Name;
	}

	public void setClassifyLv2Name(String classifyLv2Name) {
		this.classifyLv2Name = classifyLv2Name;
	}

	public void setContext(String context) {
		this.context = context;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public void setDevice(String device) {
		this.device = device;
	}

	public void setElapsedTime(Integer elapsedTime) {
		this.elapsedTime = elapsedTime;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public void setState(Integer state) {
		this.state = state;
	}

	public void setTeachingPlanClassifyId(Integer teachingPlanClassifyId) {
		this.teachingPlanClassifyId = teachingPlanClassifyId;
	}

	public void setTeachingPlanCourseId(Integer teachingPlanCourseId) {
		this.teachingPlanCourseId = teachingPlanCourseId;
	}

	public void setTechniqueParactice(String techniqueParactice) {
		this.techniqueParactice = techniqueParactice;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
