/*
 * Holds process-wide session state in static fields: the login result, the current user, the
 * product, the room being prepared or joined, login flags and a cached private server address.
 * Each value is put in by a setter and read back through a getter by any caller. The company id is
 * never set directly. It is taken from whichever of setPreRoomInfo or setCurrentUserInfo ran last,
 * and DeviceInfo and DeviceInfoRequestDto read it at construction.
 */
package com.drabefen.fastmeetingcloud.domain;

public class GlobalData {

    private static HttpLoginInfo httpLoginInfo;

    private static CurrentUserInfo currentUserInfo;

    private static ProductInfo productInfo;

    private static PreRoomInfo preRoomInfo;

    // 得到会议房间信息
    private static MeetingRoomInfo roomInfo;

    /**
     * Defaults to 0; it changes only as a side effect of setPreRoomInfo and setCurrentUserInfo,
     * and the later of the two calls wins.
     */
    private static int companyId;

    /**
     *  是否为旧的连接私有云的版本
     */
    private static boolean isOldPrivateServer = true;

    /**
     * 是否已登陆账号
     */
    private static boolean isAccountLogin = false;

    /**
     * 是否进入方式  true 为创建或加入会议，false 为退出会议，在会中
     */
    private static boolean isMeetingEnter = false;
    /**
     * 是否私有云版本已登录
     */
    private static boolean isPrivateAccountLogin = false;

    /**
     * 缓存私有云地址
     */
    private static String privateAddress = null;

    /**
     * 用户使用绑定码登录的响应内容
     */
    private static LoginResponse loginResponse;

    /**
     * 是否为旧的连接私有云的版本
     *
     * @return
     */
    public static boolean isOldPrivateServer() {
        // Starts as true until setIsOldPrivateServer changes it.
        return isOldPrivateServer;
    }

    /**
     * 设置是否为旧的连接私有云的版本
     *
     * @param isOldPrivateServer
     */
    public static void setIsOldPrivateServer(boolean isOldPrivateServer) {
        GlobalData.isOldPrivateServer = isOldPrivateServer;
    }

    public static String getPrivateAddress() {
        // Returns null until an address has been cached with setPrivateAddress.
        return privateAddress;
    }

    public static void setPrivateAddress(String privateAddress) {
        GlobalData.privateAddress = privateAddress;
    }

    /**
     *  判断是否已登陆账号
     *  true 登陆，false, 未登录
     * @return
     */
    public static boolean isAccountLogin() {
        return isAccountLogin;
    }

    /**
     * true when the user is creating or joining a meeting, false when leaving; it starts as false.
     */
    public static boolean isMeetingEnter() {
        return isMeetingEnter;
    }

    public static void setIsAccountLogin(boolean isAccountLogin) {
        GlobalData.isAccountLogin = isAccountLogin;
    }

    public static void setIsMeetingEnter(boolean isMeetingEnter) {
        GlobalData.isMeetingEnter = isMeetingEnter;
    }

    public static void setPrivateAccountLogin(boolean isLogin){
        isPrivateAccountLogin = isLogin;
    }

    public static boolean isPrivateAccountLogin() {
        return isPrivateAccountLogin;
    }

    /**
     * 获得当前会议房间信息
     *
     * @return
     */
    public static MeetingRoomInfo getRoomInfo() {
        // Null until setRoomInfo has been called.
        return roomInfo;
    }

    public static void setRoomInfo(MeetingRoomInfo roomInfo) {
        GlobalData.roomInfo = roomInfo;
    }

    /**
     * 获得当前会议房间信息
     *
     * @return
     */
    public static PreRoomInfo getPreRoomInfo() {
        return preRoomInfo;
    }

    public static void setPreRoomInfo(PreRoomInfo roomInfo) {
        // The company id is read from the argument before anything is stored, so a null room info
        // fails here and leaves both fields as they were.
        GlobalData.companyId = roomInfo.getCompanyId();
        GlobalData.preRoomInfo = roomInfo;
    }

    /**
     * get productInfo
     *
     * @return
     */
    public static ProductInfo getProductInfo() {
        return productInfo;
    }

    public static void setProductInfo(ProductInfo productInfo) {
        GlobalData.productInfo = productInfo;
    }

    /**
     * get currentUserInfo info
     *
     * @return
     */
    public static CurrentUserInfo getCurrentUserInfo() {
        return currentUserInfo;
    }

    public static void setCurrentUserInfo(CurrentUserInfo currentUserInfo) {
        // Like setPreRoomInfo, this overwrites the shared company id, so the user's company
        // replaces any id taken from an earlier pre-room info.
        GlobalData.companyId = currentUserInfo.getCompanyId();
        GlobalData.currentUserInfo = currentUserInfo;
    }

    /**
     * get httpLoginId info
     *
     * @return
     */
    public static HttpLoginInfo getHttpLoginInfo() {
        return httpLoginInfo;
    }

    public static void setHttpLoginInfo(HttpLoginInfo httpLoginInfo) {
        GlobalData.httpLoginInfo = httpLoginInfo;
    }

    /**
     * get company id
     *
     * @return
     */
    public static int getCompanyId() {
        // Returns the company of the most recently stored pre-room or user info, or 0 if neither
        // has been stored.
        return companyId;
    }

    /**
     * get bindingLoginResponse
     *
     * @return loginResponse info
     */
    public static LoginResponse getBindingLoginResponse() {
        // Kept apart from httpLoginInfo; it holds only the response from logging in with a binding
        // code.
        return loginResponse;
    }

    /**
     * set bindingLoginResponse
     */
    public static void setBindingLoginResponse(LoginResponse response) {
        GlobalData.loginResponse = response;
    }

}
