/*
 * Mutable record for one released app version: id, version code, description, platform, download
 * URL and state.
 */
package com.obderia.ttxycoach.pojo;

public class Version {
    private Integer versionId;

    private String versionCode;

    private String versionDesc;

    private String platform;

    private String downloadUrl;

    private Integer state;

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getPlatform() {
        return platform;
    }

    public Integer getState() {
        return state;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public String getVersionDesc() {
        return versionDesc;
    }

    public Integer getVersionId() {
        return versionId;
    }

    /**
     * downloadUrl, platform and versionCode are trimmed on set, with null kept as null, so a
     * platform given as " web " is stored as "web".
     */
    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl == null ? null : downloadUrl.trim();
    }

    public void setPlatform(String platform) {
        this.platform = platform == null ? null : platform.trim();
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode == null ? null : versionCode.trim();
    }

    /**
     * versionDesc is the only string setter here that does not trim, so leading or trailing
     * whitespace and line breaks in the description are kept.
     */
    public void setVersionDesc(String versionDesc) {
        this.versionDesc = versionDesc;
    }

    public void setVersionId(Integer versionId) {
        this.versionId = versionId;
    }
}
