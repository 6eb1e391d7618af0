/*
 * Holds one student's profile and activity fields plus a list of StudentChipDetail readings. It is
 * Serializable, so every value it holds at runtime, including the chipDetails list implementation,
 * must be serializable too. Most getters return raw values; getCalorie and getChipDetail
 * substitute a placeholder or null instead.
 */
package com.obderia.ttxycoach.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class SchoolStudent implements Serializable {
    private static final String TAG = "SchoolStudent";

    private int pkid;
    private String chipNo;
    /**
     * Compared with SEX_BOY and SEX_GIRL; an unset value is 0, which reads as SEX_BOY.
     */
    private int sex;
    private String maxSpeed;
    private String stuNum;
    private String createTime;
    private String state;
    private String totalDistance;
    private String playerName;
    private int playTime;
    private int playerId;
    private String updateTime;
    private String calorie;

    private String bindStatus;

    /**
     * Index into chipDetails, starting at 0. Nothing here checks it against the list size, so
     * getChipDetail, which returns null when out of range, is the bounds-checked way to read with
     * it.
     */
    private int mChipInfoIndex;

    private List<StudentChipDetail> chipDetails;

    /**
     * Sets the chip index to 0 explicitly, the same as the field default.
     */
    public SchoolStudent() {
        mChipInfoIndex = 0;
    }

    /**
     * 性别：男
     */
    public static final int SEX_BOY = 0;

    /**
     * 性别：女
     */
    public static final int SEX_GIRL = 1;

    /**
     * 数据趋势：正常
     */
    public static final int TREND_NORMAL = 0;
    /**
     * 数据趋势：下降
     */
    public static final int TREND_DOWN = 1;
    /**
     * 数据趋势：上升
     */
    public static final int TREND_UP = 2;

    public String getBindStatus() {
        return bindStatus;
    }

    public String getCalorie() {
        // A null or empty calorie is returned as "--" while the stored field stays unchanged.
        if (!TextUtils.isEmpty(calorie)) {
            return calorie;
        }
        return "--";
    }

    public StudentChipDetail getChipDetail(int index) {
        // Returns null for a null or empty list and for any index outside 0..size-1: with three
        // details, index 2 returns the third and index 3 returns null.
        if (chipDetails != null && chipDetails.size() > 0) {
            if (index >= 0 && index < chipDetails.size()) {
                return chipDetails.get(index);
            }
        }
        return null;
    }

    /**
     * Returns the stored list itself, possibly null, so changes to it change this student.
     */
    public List<StudentChipDetail> getChipDetails() {
        return chipDetails;
    }

    public int getChipInfoIndex() {
        return mChipInfoIndex;
    }

    public String getChipNo() {
        return chipNo;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getMaxSpeed() {
        return maxSpeed;
    }

    public int getPkid() {
        return pkid;
    }

    public int getPlayTime() {
        return playTime;
    }

    public int getPlayerId() {
        return playerId;
    }

    public String getPlayerName() {
        return playerName;
    }

    public int getSex() {
        return sex;
    }

    public String getState() {
        return state;
    }

    public String getStuNum() {
        return stuNum;
    }

    public String getTotalDistance() {
        return totalDistance;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setBindStatus(String bindStatus) {
        this.bindStatus = bindStatus;
    }

    public void setCalorie(String calorie) {
        this.calorie = calorie;
    }

    public void setChipDetails(List<StudentChipDetail> chipDetails) {
        this.chipDetails = chipDetails;
    }

    public void setChipInfoIndex(int chipInfoIndex) {
        mChipInfoIndex = chipInfoIndex;
    }

    public void setChipNo(String chipNo) {
        this.chipNo = chipNo;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setMaxSpeed(String maxSpeed) {
        this.maxSpeed = maxSpeed;
    }

    public void setPkid(int pkid) {
        this.pkid = pkid;
    }

    public void setPlayTime(int playTime) {
        this.playTime = playTime;
    }

    public void setPlayerId(int playerId) {
        this.playerId = playerId;
    }

    public void setPlayerName(String playerName) {
        this.playerName = playerName;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setStuNum(String stuNum) {
        this.stuNum = stuNum;
    }

    public void setTotalDistance(String totalDistance) {
        this.totalDistance = totalDistance;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
