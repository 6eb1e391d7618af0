/*
 * Holds one chip reading for a student: ids, distance, speed, heart rate, temperature, state and
 * timestamps, all kept as strings, plus an int heartRateTrend. Getters and setters are plain, with
 * no defaults or checks, so unset values come back null. It is Serializable, and every field is a
 * String or int, so it serializes without extra handling.
 */
package com.obderia.ttxycoach.model;

import java.io.Serializable;

public class StudentChipDetail implements Serializable {

    private String chipId;
    private String createTime;
    private String distance;
    private String flagBit;
    private String heartRate;
    private String pkid;
    private String playerName;
    /**
     * Stored as text, unlike the int sex in SchoolStudent, so comparing with SEX_BOY or SEX_GIRL
     * needs parsing first.
     */
    private String sex;
    private String speed;
    private String state;
    private String stuNum;
    private String temperature;
    private String updateTime;

    /**
     * Starts at 0, the same number as SchoolStudent.TREND_NORMAL, until setHeartRateTrend assigns
     * another value; there TREND_DOWN is 1 and TREND_UP is 2.
     */
    private int heartRateTrend;

    /**
     * Leaves every field at its default: null strings and a zero trend.
     */
    public StudentChipDetail(){

    }

    public String getChipId() {
        return chipId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getDistance() {
        return distance;
    }

    public String getFlagBit() {
        return flagBit;
    }

    public String getHeartRate() {
        return heartRate;
    }

    public int getHeartRateTrend() {
        return heartRateTrend;
    }

    public String getPkid() {
        return pkid;
    }

    public String getPlayerName() {
        return playerName;
    }

    public String getSex() {
        return sex;
    }

    public String getSpeed() {
        return speed;
    }

    public String getState() {
        return state;
    }

    public String getStuNum() {
        return stuNum;
    }

    public String getTemperature() {
        return temperature;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setChipId(String chipId) {
        this.chipId = chipId;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setFlagBit(String flagBit) {
        this.flagBit = flagBit;
    }

    public void setHeartRate(String heartRate) {
        this.heartRate = heartRate;
    }

    public void setHeartRateTrend(int heartRateTrend) {
        this.heartRateTrend = heartRateTrend;
    }

    public void setPkid(String pkid) {
        this.pkid = pkid;
    }

    public void setPlayerName(String playerName) {
        this.playerName = playerName;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setStuNum(String stuNum) {
        this.stuNum = stuNum;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
