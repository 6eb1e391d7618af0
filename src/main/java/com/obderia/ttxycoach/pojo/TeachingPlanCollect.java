/*
 * Mutable record that links a manager to a saved teaching plan course through managerId and
 * teachingPlanCourseId, with its own id, a state and a creation time. Setters check nothing, so
 * two records for the same manager and course pair are not prevented here.
 */
package com.obderia.ttxycoach.pojo;

import java.util.Date;

/**
 * '收藏的教案列表'
 */
public class TeachingPlanCollect {

    /**
     * '收藏的教案ID'
     */
    private Integer teachingPlanCollectId;

    /**
     * '状态'
     */
    private Integer state;

    /**
     * '收藏的教案id'
     */
    private Integer teachingPlanCourseId;

    /**
     * '收藏的教培id'
     */
    private Integer managerId;

    /**
     * '创建时间'
     */
    private Date createTime;

    public Date getCreateTime() {
        return createTime;
    }

    public Integer getManagerId() {
        return managerId;
    }

    public Integer getState() {
        return state;
    }

    public Integer getTeachingPlanCollectId() {
        return teachingPlanCollectId;
    }

    /**
     * teachingPlanCourseId matches the name of TeachingPlanCourse's id field, and
     * TeachingPlanCourse carries teachingPlanCollectId back. Neither side updates the other when
     * one is set.
     */
    public Integer getTeachingPlanCourseId() {
        return teachingPlanCourseId;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public void setManagerId(Integer managerId) {
        this.managerId = managerId;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public void setTeachingPlanCollectId(Integer teachingPlanCollectId) {
        this.teachingPlanCollectId = teachingPlanCollectId;
    }

    public void setTeachingPlanCourseId(Integer teachingPlanCourseId) {
        this.teachingPlanCourseId = teachingPlanCourseId;
    }
}
