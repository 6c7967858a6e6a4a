/*
 * Field names keep the JSON keys openid and access_token, so the getters keep those names too.
 */
package com.drabefen.fastmeetingcloud.domain;

/**
 * QQ SDK 登录成功返回的 JSON
 */
public class QQLoginResponse {

    private String openid;

    private String access_token;

    public String getOpenid() {
        return openid;
    }

    public String getAccess_token() {
        return access_token;
    }
}
