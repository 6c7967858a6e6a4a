/*
 * Mutable holder, filled through its setters after a third-party sign-in. type records which login
 * channel produced the openId and token pair; it is null until set.
 */
package com.drabefen.fastmeetingcloud.domain;

/**
 * 第三方(QQ、微信)登录得到的账号标识与令牌，绑定企业账号时使用
 */
public class LoginResponse {

    /**
     * 登录方式
     */
    public enum LoginType {
        /**
         * EMail and Phone are listed alongside the two third-party channels.
         */
        QQ, WeChat, EMail, Phone
    }

    private String openId;

    private String token;

    private LoginType type;

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public LoginType getType() {
        return type;
    }

    public void setType(LoginType type) {
        this.type = type;
    }
}
