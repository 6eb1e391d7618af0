/*
 * Holds one feedback record: a merchant id, the sending device's platform, model and system
 * version, the app version, the message text and a creation time kept as text. Values go in only
 * through the setters, some of which normalise them, and come out through the getters or toString.
 */
package com.obderia.ttxycoach.pojo;

public class Feedback {

    private Integer feedbackId;
    private Integer merchantId;
    private String platform;
    private String phoneModel;
    private String phoneVersion;
    private String appVersion;
    private String content;
    /**
     * Kept as a String rather than a date, so no parsing or formatting happens here and any text
     * the caller supplies is stored.
     */
    private String createTime;

    public String getAppVersion() {
        return appVersion;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public Integer getFeedbackId() {
        return feedbackId;
    }

    public Integer getMerchantId() {
        return merchantId;
    }

    public String getPhoneModel() {
        return phoneModel;
    }

    public String getPhoneVersion() {
        return phoneVersion;
    }

    public String getPlatform() {
        return platform;
    }

    public void setAppVersion(String appVersion) {
        // The text setters trim surrounding whitespace, so " 2.1.0 " is stored as "2.1.0"; null
        // stays null instead of throwing, and an all-blank value becomes an empty string.
        this.appVersion = appVersion == null ? null : appVersion.trim();
    }

    public void setContent(String content) {
        this.content = content == null ? null : content.trim();
    }

    /**
     * Unlike the text fields, createTime is stored exactly as passed, without trimming.
     */
    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setFeedbackId(Integer feedbackId) {
        this.feedbackId = feedbackId;
    }

    public void setMerchantId(Integer merchantId) {
        this.merchantId = merchantId;
    }

    public void setPhoneModel(String phoneModel) {
        this.phoneModel = phoneModel == null ? null : phoneModel.trim();
    }

    public void setPhoneVersion(String phoneVersion) {
        this.phoneVersion = phoneVersion == null ? null : phoneVersion.trim();
    }

    public void setPlatform(String platform) {
        this.platform = platform == null ? null : platform.trim();
    }

    @Override
    public String toString() {
        // Text fields are wrapped in single quotes while the ids and createTime are not, so a null
        // text field prints as 'null' inside quotes.
        return "Feedback{" +
                "feedbackId=" + feedbackId +
                ", merchantId=" + merchantId +
                ", platform='" + platform + '\'' +
                ", phoneModel='" + phoneModel + '\'' +
                ", phoneVersion='" + phoneVersion + '\'' +
                ", appVersion='" + appVersion + '\'' +
                ", content='" + content + '\'' +
                ", createTime=" + createTime +
                '}';
    }
}
