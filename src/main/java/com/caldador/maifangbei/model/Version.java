/*
 * Holds one update record as plain fields with getters and setters: the new version string, its
 * change notes, the URL of the file to download, and two int flags. A parser can fill it by
 * property name.
 */
package com.caldador.maifangbei.model;

/**
 * 版本更新信息
 */
public class Version {
    private String version;
    private String content;
    private String fileUrl;
    private int isNeed;     //1为强制更新
    private int isDisplay;  //1为展示更新

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public int getIsNeed() {
        return isNeed;
    }

    public void setIsNeed(int isNeed) {
        this.isNeed = isNeed;
    }

    public int getIsDisplay() {
        return isDisplay;
    }

    public void setIsDisplay(int isDisplay) {
        this.isDisplay = isDisplay;
    }
}
