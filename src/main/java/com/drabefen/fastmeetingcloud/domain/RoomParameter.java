/*
 * Mutable form model for creating or editing a meeting. Every field has a getter and a setter, and
 * no value is validated here. Each password is paired with a separate enable flag, so a password
 * can hold a value while its flag is false. Whoever reads the model decides which of the two to
 * honour.
 */
package com.drabefen.fastmeetingcloud.domain;

/**
 * 创建或编辑会议时填写的参数
 */
public class RoomParameter {

    /**
     * Null until setRoomName is called; no trimming or length check happens here.
     */
    private String roomName;

    // 编辑会议时的房间 id
    private String roomId;

    private String chairPassword;

    /**
     * The flag and chairPassword are set independently; setting the flag to false does not clear
     * the password.
     */
    private boolean enableChairPassword;

    private String roomPassword;

    private boolean enableMeetingPassword;

    // 入会方式(verifyMode)：3 匿名，4 注册用户
    private int loginType;

    /**
     * No range check here; the value is 0 until setMaxUserCount is called.
     */
    private int maxUserCount;

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getChairPassword() {
        return chairPassword;
    }

    public void setChairPassword(String chairPassword) {
        this.chairPassword = chairPassword;
    }

    public boolean isEnableChairPassword() {
        return enableChairPassword;
    }

    public void setEnableChairPassword(boolean enableChairPassword) {
        this.enableChairPassword = enableChairPassword;
    }

    public String getRoomPassword() {
        return roomPassword;
    }

    public void setRoomPassword(String roomPassword) {
        this.roomPassword = roomPassword;
    }

    public boolean isEnableMeetingPassword() {
        return enableMeetingPassword;
    }

    public void setEnableMeetingPassword(boolean enableMeetingPassword) {
        this.enableMeetingPassword = enableMeetingPassword;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public int getMaxUserCount() {
        return maxUserCount;
    }

    public void setMaxUserCount(int maxUserCount) {
        this.maxUserCount = maxUserCount;
    }
}
