/*
 * Mutable record for one player on a team, with personal details, position, grade, classs, sex,
 * status flags, numbering, and links to a team, area and merchant. It implements Serializable, but
 * its team field is a Team, which does not implement Serializable, so Java serialization of a
 * player succeeds only while team is null. Setters store values unchanged, without the trimming
 * Team applies, so surrounding whitespace in name or idNum is kept.
 */
package com.obderia.ttxycoach.pojo;

import java.io.Serializable;
import java.util.Date;

public class TeamPlayer implements Serializable{
    /**
     * teamPlayerId and playerId are separate ids with separate setters; nothing here relates one
     * to the other.
     */
    private Integer teamPlayerId;

    /**
     * team and teamId are independent: setting team does not fill teamId, and the Team object's id
     * is never checked against it.
     */
    private Team team;

    private Date birthday;

    private String name;

    /**
     * state and delStatus are two separate Integer flags. Neither setter changes the other, and no
     * value range is enforced.
     */
    private Integer state;

    private Date createTime;


    private Integer delStatus;

    private String headImg;

    private String idNum;

    private String position;

    private String grade;

    private Integer sex;

    private Integer teamId;

    private Integer areaCode;

    private Integer merchantId;

    private String classs;

    /**
     * playerCount is held on each player and is only stored here, never computed.
     */
    private Integer playerCount;

    private Integer playerId;

    private Integer playerNo;



    public Integer getAreaCode() {
        return areaCode;
    }

    /**
     * birthday is a Date held by reference; no age or other value is derived from it in this
     * class.
     */
    public Date getBirthday() {
        return birthday;
    }

    public String getClasss() {
        return classs;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public Integer getDelStatus() {
        return delStatus;
    }

    public String getGrade() {
        return grade;
    }

    public String getHeadImg() {
        return headImg;
    }

    public String getIdNum() {
        return idNum;
    }

    public Integer getMerchantId() {
        return merchantId;
    }

    public String getName() {
        return name;
    }

    public Integer getPlayerCount() {
        return playerCount;
    }

    public Integer getPlayerId() {
        return playerId;
    }

    public Integer getPlayerNo() {
        return playerNo;
    }

    public String getPosition() {
        return position;
    }

    public Integer getSex() {
        return sex;
    }

    public Integer getState() {
        return state;
    }

    public Team getTeam() {
        return team;
    }

    public Integer getTeamId() {
        return teamId;
    }

    public Integer getTeamPlayerId() {
        return teamPlayerId;
    }

    public void setAreaCode(Integer areaCode) {
        this.areaCode = areaCode;
    }

    public void setBirthday(Date birthday) {
        this.birthday = birthday;
    }

    public void setClasss(String classs) {
        this.classs = classs;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public void setDelStatus(Integer delStatus) {
        this.delStatus = delStatus;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public void setIdNum(String idNum) {
        this.idNum = idNum;
    }

    public void setMerchantId(Integer merchantId) {
        this.merchantId = merchantId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPlayerCount(Integer playerCount) {
        this.playerCount = playerCount;
    }

    public void setPlayerId(Integer playerId) {
        this.playerId = playerId;
    }

    public void setPlayerNo(Integer playerNo) {
        this.playerNo = playerNo;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setSex(Integer sex) {
        this.sex = sex;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public void setTeam(Team team) {
        this.team = team;
    }

    public void setTeamId(Integer teamId) {
        this.teamId = teamId;
    }

    public void setTeamPlayerId(Integer teamPlayerId) {
        this.teamPlayerId = teamPlayerId;
    }
}
