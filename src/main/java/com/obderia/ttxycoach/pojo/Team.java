/*
 * Describes a team as a mutable aggregate. Its scalar columns, such as name, images, group,
 * remark, area code and counts, sit beside nested objects for its merchant, its players and three
 * TeamCoach slots named coach, principal and leader. The nested objects and their matching scalar
 * values are independent fields, so merchant and merchantId, or teamPlayer and playerCount, agree
 * only if the code that fills the object sets both. Five string setters, for group, logoImg, name,
 * picImg and remark, trim their input and keep null as null; everything else is stored as given.
 */
package com.obderia.ttxycoach.pojo;

import java.util.Date;
import java.util.List;

public class Team {
    private Integer teamId;

    private Merchant merchant;

    private Integer delStatus;

    /**
     * Each TeamPlayer can point back to a Team through its own team field, but setTeamPlayer does
     * not set that back-reference. The list is stored as the same object, so later changes to it
     * show up here.
     */
    private List<TeamPlayer> teamPlayer;

    /**
     * One TeamCoach type fills all three role fields, and the role comes only from the field that
     * holds it. Nothing compares it with the coach's own position value.
     */
    private TeamCoach coach;

    private TeamCoach principal;

    private TeamCoach leader;

    private Date createTime;

    private String group;

    private String logoImg;

    private Integer merchantId;

    private String name;

    private String picImg;

    /**
     * playerCount is not computed from teamPlayer; a list of 12 players can sit beside a
     * playerCount that is null or 0.
     */
    private Integer playerCount;

    private String remark;

    private Integer areaCode;

    private Integer schoolTeamStatus;

    private Integer contestCount;

    public Integer getAreaCode() {
        return areaCode;
    }

    public TeamCoach getCoach() {
        return coach;
    }

    public Integer getContestCount() {
        return contestCount;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public Integer getDelStatus() {
        return delStatus;
    }

    public String getGroup() {
        return group;
    }

    public TeamCoach getLeader() {
        return leader;
    }

    public String getLogoImg() {
        return logoImg;
    }

    public Merchant getMerchant() {
        return merchant;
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

    public Integer getPlayerCount() {
        return playerCount;
    }

    public TeamCoach getPrincipal() {
        return principal;
    }

    public String getRemark() {
        return remark;
    }

    public Integer getSchoolTeamStatus() {
        return schoolTeamStatus;
    }

    public Integer getTeamId() {
        return teamId;
    }

    public List<TeamPlayer> getTeamPlayer() {
        return teamPlayer;
    }

    public void setAreaCode(Integer areaCode) {
        this.areaCode = areaCode;
    }

    public void setCoach(TeamCoach coach) {
        this.coach = coach;
    }

    public void setContestCount(Integer contestCount) {
        this.contestCount = contestCount;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public void setDelStatus(Integer delStatus) {
        this.delStatus = delStatus;
    }

    public void setGroup(String group) {
        this.group = group == null ? null : group.trim();
    }

    public void setLeader(TeamCoach leader) {
        this.leader = leader;
    }

    public void setLogoImg(String logoImg) {
        this.logoImg = logoImg == null ? null : logoImg.trim();
    }

    public void setMerchant(Merchant merchant) {
        this.merchant = merchant;
    }

    public void setMerchantId(Integer merchantId) {
        this.merchantId = merchantId;
    }

    public void setName(String name) {
        this.name = name == null ? null : name.trim();
    }

    public void setPicImg(String picImg) {
        this.picImg = picImg == null ? null : picImg.trim();
    }

    public void setPlayerCount(Integer playerCount) {
        this.playerCount = playerCount;
    }

    public void setPrincipal(TeamCoach principal) {
        this.principal = principal;
    }

    public void setRemark(String remark) {
        this.remark = remark == null ? null : remark.trim();
    }

    public void setSchoolTeamStatus(Integer schoolTeamStatus) {
        this.schoolTeamStatus = schoolTeamStatus;
    }

    public void setTeamId(Integer teamId) {
        this.teamId = teamId;
    }

    public void setTeamPlayer(List<TeamPlayer> teamPlayer) {
        this.teamPlayer = teamPlayer;
    }
}
