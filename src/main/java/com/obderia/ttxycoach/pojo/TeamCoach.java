/*
 * Mutable record for one coach assignment, tying a coach to a team and a merchant with a name,
 * picture, position text and creation time. Setters store values unchanged, without the trimming
 * Team applies to its strings.
 */
package com.obderia.ttxycoach.pojo;

import java.util.Date;

public class TeamCoach {
    /**
     * teamCoachId identifies this assignment while coachId refers to the coach. Nothing stops one
     * coachId from appearing in several TeamCoach objects, for example in a team's coach and
     * leader slots at once.
     */
    private Integer teamCoachId;

    private Date createTime;

    private String name;

    private String picImg;

    private String position;

    private Integer coachId;

    private Integer merchantId;

    private Integer teamId;

    public Integer getCoachId() {
        return coachId;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public Integer getMerchantId() {
        return merchantId;
    }

    public String getName() {
        return name;
    }

    public String getPicImg() {
        return picImg;
    }

    public String getPosition() {
        return position;
    }

    public Integer getTeamCoachId() {
        return teamCoachId;
    }

    public Integer getTeamId() {
        return teamId;
    }

    public void setCoachId(Integer coachId) {
        this.coachId = coachId;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public void setMerchantId(Integer merchantId) {
        this.merchantId = merchantId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPicImg(String picImg) {
        this.picImg = picImg;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setTeamCoachId(Integer teamCoachId) {
        this.teamCoachId = teamCoachId;
    }

    public void setTeamId(Integer teamId) {
        this.teamId = teamId;
    }
}
