/*
 * Callers first take getUserInfo() from the parsed reply, then read the id, name, level, company
 * and password from that inner object. On the outer object those getters return null or 0.
 */
package com.drabefen.fastmeetingcloud.domain;

/**
 * 当前登录用户信息。服务器应答 {"userInfo":{...}} 与其中的用户数据共用此类：
 * 外层对象只有 userInfo，内层对象是用户本身。
 */
public class CurrentUserInfo {

    private CurrentUserInfo userInfo;

    private String userId;

    private String userName;

    // 用户级别："1"、"2" 为管理员
    private String userLevel;

    // 所属企业 id
    private int companyId;

    private String password;

    public CurrentUserInfo getUserInfo() {
        return userInfo;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserLevel() {
        return userLevel;
    }

    public int getCompanyId() {
        return companyId;
    }

    public String getPassword() {
        return password;
    }
}
