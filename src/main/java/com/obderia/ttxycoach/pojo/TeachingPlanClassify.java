/*
 * Plain mutable record for one classification node. parentClassifyId points to another node of the
 * same type and teachingPlanId ties the node to a teaching plan, so rows can form a tree under a
 * plan. Nothing here checks that the parent exists, that level matches the depth, or that a parent
 * and its child share a plan. Setters store values without trimming.
 */
package com.obderia.ttxycoach.pojo;

/**
 * '教案分类，各个教案包含的子教案'
 */
public class TeachingPlanClassify {
    /**
     * '教案分类id'
     */
    private Integer teachingPlanClassifyId;

    /**
     * '状态'
     */
    private Integer state;

    /**
     * '父级的分类id'
     */
    private Integer parentClassifyId;

    /**
     * '分类名称'
     */
    private String title;

    /**
     * '分类描述'
     */
    private String description;

    /**
     * '分类等级'
     */
    private Integer level;

    /**
     * '图片路径'
     */
    private String bannerPath;

    /**
     * '教案ID'
     */
    private Integer teachingPlanId;

    /**
     * '创建时间'
     */
    private String createTime;

    public String getBannerPath() {
        return bannerPath;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getDescription() {
        return description;
    }

    public Integer getLevel() {
        return level;
    }

    public Integer getParentClassifyId() {
        return parentClassifyId;
    }

    public Integer getState() {
        return state;
    }

    public Integer getTeachingPlanClassifyId() {
        return teachingPlanClassifyId;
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
     * createTime is a String here, while TeachingPlan and TeachingPlanCollect keep a Date. Its
     * text format therefore depends entirely on whoever sets it, and no parsing happens in this
     * class.
     */
    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    /**
     * parentClassifyId accepts null and any value, including this node's own id; no cycle check
     * happens here.
     */
    public void setParentClassifyId(Integer parentClassifyId) {
        this.parentClassifyId = parentClassifyId;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public void setTeachingPlanClassifyId(Integer teachingPlanClassifyId) {
        this.teachingPlanClassifyId = teachingPlanClassifyId;
    }

    public void setTeachingPlanId(Integer teachingPlanId) {
        this.teachingPlanId = teachingPlanId;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
