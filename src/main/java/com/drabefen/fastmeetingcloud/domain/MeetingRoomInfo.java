/*
 * Holds what the app knows about one meeting room: its id and name, the current and maximum online
 * user counts, the password flags, the join URLs, the current user's right in the room, the verify
 * mode and the room's node id. It can be built empty or copied from the native RoomInfo. Native
 * room info has no password flags and no join URLs, so the copy fills those with fixed defaults.
 * The constants give the values that userRight and verifyMode can take.
 */
package com.drabefen.fastmeetingcloud.domain;

import com.drabefen.nativeapi.adaptor.RoomInfo;

public class MeetingRoomInfo {

    /**
     * Marks that no verify mode has been set; it is the default for verifyMode, so a room made
     * with the empty constructor reports -1.
     */
    public static final int VERIFY_MODE_NULL = -1;
    public static final int VERIFY_MODE_AUTH = 0x01;
    public static final int VERIFY_MODE_ANON = 0x03;
    public static final int VERIFY_MODE_REGISTER = 0x04;

    /**
     * Equal to the default byte value, so a room whose right was never set reads as having no
     * right.
     */
    public static final byte USER_RIGHT_NULL = 0x00;
    public static final byte USER_RIGHT_LISTENER = 0x01;
    public static final byte USER_RIGHT_ATTENDER = 0x02;
    public static final byte USER_RIGHT_CHAIR = 0x03;

    /**
     * 当前房间在线用户数
     */
    private long curUserCount;
    /**
     * 房间的最大在线用户数
     */
    private long maxUserCount;

    private long roomId;

    private String roomName;

    /**
     * Held as a string flag; the native-copy constructor sets it to "0".
     */
    private String ifChairPwd;

    private String ifRoomPwd;

    private String regUserAttendURL;

    private String nonRegUserAttendURL;

    /**
     * 当前用户在该房间内的权限，详见 USER_RIGHT_* 常量
     */
    private byte userRight;

    /**
     * 房间验证方式，详见 VERIFY_MODE_* 常量
     */
    private int verifyMode = VERIFY_MODE_NULL;

    /**
     * 该房间所属的房间空间节点的ID编号
     */
    private String roomNodeId = null;

    /**
     * Leaves every string null, both counts and the room id at 0, userRight at USER_RIGHT_NULL and
     * verifyMode at VERIFY_MODE_NULL, so fields must be filled through the setters.
     */
    public MeetingRoomInfo(){

    }

    /**
     * Copies only the fields the native structure carries; the rest are filled with fixed
     * defaults, so a room copied this way always has non-null URLs and password flags.
     */
    public MeetingRoomInfo(RoomInfo roomInfo) {
        // 将 RoomInfo 中相应的值赋给 MeetingRoomInfo 对象
        this.roomId = roomInfo.roomID;
        // Both user counts come straight from the native values, with no check that the current
        // count stays at or below the maximum.
        this.maxUserCount = roomInfo.maxUserCount;
        this.curUserCount = roomInfo.curUserCount;
        this.roomName = roomInfo.roomName;

        // JNI 返回的 RoomInfo 里没有这些属性，赋一个默认值
        this.regUserAttendURL = "";
        this.nonRegUserAttendURL = "";
        // Both password flags are set to "0" for every room copied from native info, whatever the
        // server's real setting.
        this.ifChairPwd = "0";
        this.ifRoomPwd = "0";

        // 这两个属性使用 JNI 返回的值
        this.userRight = roomInfo.userRight;
        // userRight and verifyMode keep the native values as they are, so they may hold values
        // outside the constants declared above.
        this.verifyMode = roomInfo.verifyMode;
        // 空间房间节点 id
        this.roomNodeId = roomInfo.roomNodeID;
    }

    public String getIfChairPwd() {
        return ifChairPwd;
    }

    public void setIfChairPwd(String ifChairPwd) {
        this.ifChairPwd = ifChairPwd;
    }

    public String getIfRoomPwd() {
        return ifRoomPwd;
    }

    public void setIfRoomPwd(String ifRoomPwd) {
        this.ifRoomPwd = ifRoomPwd;
    }

    public String getRegUserAttendURL() {
        return regUserAttendURL;
    }

    public void setRegUserAttendURL(String regUserAttendURL) {
        this.regUserAttendURL = regUserAttendURL;
    }

    public String getNonRegUserAttendURL() {
        return nonRegUserAttendURL;
    }

    public void setNonRegUserAttendURL(String nonRegUserAttendURL) {
        this.nonRegUserAttendURL = nonRegUserAttendURL;
    }

    /**
     * 获得当前用户在该房间内的权限
     * @return 权限，详见 {@link #USER_RIGHT_NULL} 等常量定义
     */
    public byte getUserRight() {
        // Compare the result against the USER_RIGHT_* constants, since the value comes unchecked
        // from native code or a setter.
        return userRight;
    }

    public void setUserRight(byte userRight) {
        this.userRight = userRight;
    }

    /**
     * @return 房间验证方式，详见 {@link #VERIFY_MODE_NULL} 等常量定义
     */
    public int getVerifyMode() {
        return verifyMode;
    }

    public void setVerifyMode(int verifyMode) {
        this.verifyMode = verifyMode;
    }

    /**
     * @return 当前房间在线用户数
     */
    public long getCurUserCount() {
        return curUserCount;
    }

    public void setCurUserCount(long curUserCount) {
        this.curUserCount = curUserCount;
    }

    /**
     * @return 房间的最大在线用户数
     */
    public long getMaxUserCount() {
        return maxUserCount;
    }

    public void setMaxUserCount(long maxUserCount) {
        this.maxUserCount = maxUserCount;
    }

    public long getRoomId() {
        return roomId;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    /**
     * @return 该房间所属的房间空间节点的ID编号
     */
    public String getRoomNodeId() {
        return roomNodeId;
    }

    public void setRoomNodeId(String roomNodeId) {
        this.roomNodeId = roomNodeId;
    }

    @Override
    public String toString() {
        // Lists every field, including the strings that may still be null on a room built with the
        // empty constructor.
        return "MeetingRoomInfo{" +
                "curUserCount=" + curUserCount +
                ", maxUserCount=" + maxUserCount +
                ", roomId=" + roomId +
                ", roomName='" + roomName + '\'' +
                ", ifChairPwd='" + ifChairPwd + '\'' +
                ", ifRoomPwd='" + ifRoomPwd + '\'' +
                ", regUserAttendURL='" + regUserAttendURL + '\'' +
                ", nonRegUserAttendURL='" + nonRegUserAttendURL + '\'' +
                ", userRight=" + userRight +
                ", verifyMode=" + verifyMode +
                ", roomNodeId='" + roomNodeId + '\'' +
                '}';
    }
}
