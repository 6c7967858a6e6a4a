/*
 * Holds the fields of one update-check request, fixed at construction with no getters or setters;
 * the package-private constructor can only be called from this package, where UpdateCenterModel
 * builds it.
 */
package com.drabefen.fastmeetingcloud.model.updatecenter;

/**
 * 检查更新请求体，由 UpdateCenterModel 生成
 */
public class UpdateRequestDto {

    private String appkey;

    private String version;

    // 企业 id，未知时为 null(不发送)
    private Integer bpartnerId;

    private long timestamp;

    // MD5(appkey + appkey + version + timestamp) 的大写
    private String sign;

    UpdateRequestDto(String appkey, String version, Integer bpartnerId, long timestamp, String sign) {
        this.appkey = appkey;
        this.version = version;
        this.bpartnerId = bpartnerId;
        this.timestamp = timestamp;
        this.sign = sign;
    }
}
