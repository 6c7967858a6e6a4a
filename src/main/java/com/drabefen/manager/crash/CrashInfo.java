/*
 * Holds one crash report as string fields, with a getter and setter for each and no checks or
 * logic. Any field that is not set stays null when the object is sent.
 */
package com.drabefen.manager.crash;

/**
 * 一次崩溃的信息，提交到统计分析服务器
 */
public class CrashInfo {

    private String appKey;
    private String version;
    private String deviceId;
    /**
     * The time is kept as text, so whoever fills it picks the format; nothing here parses or
     * checks it.
     */
    private String time;
    private String crashAddress;
    private String crashFile;
    private String crashDesc;
    private String downloadURL;

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getCrashAddress() {
        return crashAddress;
    }

    public void setCrashAddress(String crashAddress) {
        this.crashAddress = crashAddress;
    }

    public String getCrashFile() {
        return crashFile;
    }

    public void setCrashFile(String crashFile) {
        this.crashFile = crashFile;
    }

    public String getCrashDesc() {
        return crashDesc;
    }

    public void setCrashDesc(String crashDesc) {
        this.crashDesc = crashDesc;
    }

    public String getDownloadURL() {
        return downloadURL;
    }

    public void setDownloadURL(String downloadURL) {
        this.downloadURL = downloadURL;
    }
}
