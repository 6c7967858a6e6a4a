/*
 * Holds one echo-delay report. appkey and version are filled from UmsUtils when the object is
 * created. The caller sets timestamp, sign and echoDelay before the report is sent.
 */
package com.drabefen.fastmeetingcloud.domain;

import com.drabefen.fastmeetingcloud.util.UmsUtils;

/**
 * 上报到统计服务器的回声延迟检测结果
 */
public class AudioEchoInfo {

    private String appkey = UmsUtils.getAppKey();

    private String version = UmsUtils.getVersionName();

    /**
     * The sign has to be computed from this same timestamp value, or the two will not agree.
     */
    private long timestamp;

    // MD5(appkey + appkey + version + timestamp) 的大写
    private String sign;

    // 检测到的回采延迟(毫秒)
    private String echoDelay;

    public String getAppkey() {
        return appkey;
    }

    public String getVersion() {
        return version;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setEchoDelay(String echoDelay) {
        this.echoDelay = echoDelay;
    }
}
