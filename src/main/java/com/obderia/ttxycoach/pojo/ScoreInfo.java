/*
 * Carries one score entry linking a team, merchant, item and class to a count and two identifiers,
 * as a mutable record whose fields all start null. Only the three name fields, className, itemName
 * and teamName, are trimmed on set, with null kept as null; every numeric field is stored as
 * given.
 */
package com.obderia.ttxycoach.pojo;

public class ScoreInfo {
    private String className;

    private Integer itemId;

    private String itemName;

    private Integer merchantId;

    private Integer scoreClass;

    private Integer scoreCount;

    /**
     * scoreId is the only Long here, while scoreInfoId and the other ids are Integer, so copying
     * an id between them needs an explicit conversion.
     */
    private Long scoreId;

    private Integer scoreInfoId;

    private Integer teamId;

    private String teamName;

    public String getClassName() {
        return className;
    }

    public Integer getItemId() {
        return itemId;
    }

    public String getItemName() {
        return itemName;
    }

    public Integer getMerchantId() {
        return merchantId;
    }

    public Integer getScoreClass() {
        return scoreClass;
    }

    public Integer getScoreCount() {
        return scoreCount;
    }

    public Long getScoreId() {
        return scoreId;
    }

    public Integer getScoreInfoId() {
        return scoreInfoId;
    }

    public Integer getTeamId() {
        return teamId;
    }

    public String getTeamName() {
        return teamName;
    }

    public void setClassName(String className) {
        this.className = className == null ? null : className.trim();
    }

    public void setItemId(Integer itemId) {
        this.itemId = itemId;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName == null ? null : itemName.trim();
    }

    public void setMerchantId(Integer merchantId) {
        this.merchantId = merchantId;
    }

    public void setScoreClass(Integer scoreClass) {
        this.scoreClass = scoreClass;
    }

    /**
     * scoreCount is stored as given with no range check, so zero, negative and null values all
     * pass through unchanged.
     */
    public void setScoreCount(Integer scoreCount) {
        this.scoreCount = scoreCount;
    }

    public void setScoreId(Long scoreId) {
        this.scoreId = scoreId;
    }

    public void setScoreInfoId(Integer scoreInfoId) {
        this.scoreInfoId = scoreInfoId;
    }

    public void setTeamId(Integer teamId) {
        this.teamId = teamId;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName == null ? null : teamName.trim();
    }
}
