/*
 * Builds the signed update-check request from the app key and version name given by UmsUtils, the
 * current time and an optional company id. One eagerly created instance is shared through
 * getInstance.
 */
package com.drabefen.fastmeetingcloud.model.updatecenter;

import com.drabefen.fastmeetingcloud.util.UmsUtils;
import com.wbtech.ums.common.MD5Utility;

/**
 * 更新中心：生成检查更新的请求参数
 */
public class UpdateCenterModel {

    private static UpdateCenterModel instance = new UpdateCenterModel();

    private UpdateCenterModel() {
    }

    public static UpdateCenterModel getInstance() {
        return instance;
    }

    /**
     * @param companyId 企业 id，未登录或未知时为 null
     * @return 带签名的检查更新请求
     */
    public UpdateRequestDto getUpdateRequestDto(Integer companyId) {
        String appkey = UmsUtils.getAppKey();
        String version = UmsUtils.getVersionName();
        long timestamp = System.currentTimeMillis();
        // The key appears twice, then the version and the time in milliseconds, e.g. key "k",
        // version "1.0", time 5 sign the text "kk1.05"; the digest text is then upper-cased.
        String sign = MD5Utility.md5Appkey(appkey + appkey + version + timestamp).toUpperCase();
        return new UpdateRequestDto(appkey, version, companyId, timestamp, sign);
    }
}
