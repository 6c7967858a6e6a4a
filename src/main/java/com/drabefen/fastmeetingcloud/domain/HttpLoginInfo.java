/*
 * Adds camel-case getters that return the parent's access_token and refresh_token values
 * unchanged.
 */
package com.drabefen.fastmeetingcloud.domain;

import com.drabefen.http.model.ResLoginInfo;

/**
 * 登录令牌接口(oauth2/token)的应答，由 Gson 按 access_token、refresh_token 等字段解析
 */
public class HttpLoginInfo extends ResLoginInfo {

    public String getAccessToken() {
        return getAccess_token();
    }

    public String getRefreshToken() {
        return getRefresh_token();
    }
}
