/*
 * Builds the config-center request for one company. The parent constructor takes the company id
 * and the app version, then the app key and a new DeviceInfo are set.
 */
package com.drabefen.fastmeetingcloud.model.configCenter;

import com.drabefen.fastmeetingcloud.domain.DeviceInfo;
import com.drabefen.fastmeetingcloud.util.UmsUtils;
import com.drabefen.http.model.ReqConfFeatures;

/**
 * 向配置中心请求网络配置的请求体：{bpartnerId, appkey, version, deviceParams}
 */
public class ConfigNetRequestDto extends ReqConfFeatures {

    /**
     * @param companyId 企业 id
     */
    public ConfigNetRequestDto(int companyId) {
        super(companyId, UmsUtils.getVersionName());
        setAppkey(UmsUtils.getAppKey());
        setDeviceParams(new DeviceInfo());
    }
}
