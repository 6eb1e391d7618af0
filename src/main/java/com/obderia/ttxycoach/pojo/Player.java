/*
 * Carries one player's data: personal details, school placement, club membership and match
 * counters, plus a nested merchant object and a nested PlayerScore. It has no logic beyond
 * accessors, so every field starts null. Only the setters for grade, headImg, idNum and name
 * change their input, by trimming it; the other setters store their argument as given.
 */
package com.obderia.ttxycoach.pojo;

import java.io.Serializable;
import java.util.Date;

/**
 * Marked Serializable without a declared serialVersionUID, so the serial version id is computed
 * from the class structure and changes whenever fields or methods are added or removed.
 * Serialization also walks the nested merchant and playerScore objects when they are set, so their
 * classes must be serializable too.
 */
public class Player implements Serializable{

    private Integer age;
    private Integer areaCode;
    private Integer assistantNum;
    /**
     * birthday and createTime are mutable java.util.Date objects, and the getter returns the same
     * instance the setter stored, so changing a Date obtained from getBirthday changes this player
     * as well.
     */
    private Date birthday;
    private String classs;
    private Integer contestNum;
    private Date createTime;
    private Integer delStatus;
    private Integer goalNum;
    private String grade;
    private String headImg;
    private String idNum;
    /**
     * merchant holds an object while merchantId and merchantName hold plain values; each has its
     * own setter, and nothing here keeps the three in agreement.
     */
    private Merchant merchant;
    private Integer merchantId;
    private String merchantName;
    private String name;
    private Integer playNum;
    private Integer playerId;
    /**
     * Optional nested score that stays null until setPlayerScore is called.
     */
    private PlayerScore playerScore;
    private String position;
    private Integer sex;
    private String stuNum;
    private String telephone;

    public Integer getAge() {
        return age;
    }

    public Integer getAreaCode() {
        return areaCode;
    }

    public Integer getAssistantNum() {
        return assistantNum;
    }

    public Date getBirthday() {
        return birthday;
    }

    public String getClasss() {
        return classs;
    }

    public Integer getContestNum() {
        return contestNum;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public Integer getDelStatus() {
        return delStatus;
    }

    public Integer getGoalNum() {
        return goalNum;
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

    public Merchant getMerchant() {
        return merchant;
    }

    public Integer getMerchantId() {
        return merchantId;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public String getName() {
        return name;
    }

    public Integer getPlayNum() {
        return playNum;
    }

    public Integer getPlayerId() {
        return playerId;
    }

    public PlayerScore getPlayerScore() {
        return playerScore;
    }

    public String getPosition() {
        return position;
    }

    public Integer getSex() {
        return sex;
    }

    public String getStuNum() {
        return stuNum;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setAge(Integer age) {
        this.age = age;
    }

    public void setAreaCode(Integer areaCode) {
        this.areaCode = areaCode;
    }

    public void setAssistantNum(Integer assistantNum) {
        this.assistantNum = assistantNum;
    }

    public void setBirthday(Date birthday) {
        this.birthday = birthday;
    }

    public void setClasss(String classs) {
        this.classs = classs;
    }

    public void setContestNum(Integer contestNum) {
        this.contestNum = contestNum;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public void setDelStatus(Integer delStatus) {
        this.delStatus = delStatus;
    }

    public void setGoalNum(Integer goalNum) {
        this.goalNum = goalNum;
    }

    /**
     * grade, headImg, idNum and name are trimmed on the way in, so " 3 " is stored as "3"; null is
     * stored as null.
     */
    public void setGrade(String grade) {
        this.grade = grade == null ? null : grade.trim();
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg == null ? null : headImg.trim();
    }

    public void setIdNum(String idNum) {
        this.idNum = idNum == null ? null : idNum.trim();
    }

    public void setMerchant(Merchant merchant) {
        this.merchant = merchant;
    }

    public void setMerchantId(Integer merchantId) {
        this.merchantId = merchantId;
    }

    /**
     * No trimming here, unlike setName, so surrounding spaces in the merchant name are kept.
     */
    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public void setName(String name) {
        this.name = name == null ? null : name.trim();
    }

    public void setPlayNum(Integer playNum) {
        this.playNum = playNum;
    }

    public void setPlayerId(Integer playerId) {
        this.playerId = playerId;
    }

    public void setPlayerScore(PlayerScore playerScore) {
        this.playerScore = playerScore;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setSex(Integer sex) {
        this.sex = sex;
    }

    /**
     * stuNum and telephone, like position and classs, are stored without trimming.
     */
    public void setStuNum(String stuNum) {
        this.stuNum = stuNum;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

}
