package com.drabefen.nativeapi.interfaces;

public interface EntranceConfigNotify {

    /**
     * domain请求域名/app，返回privateaddress信息
     */
    String SERVER_PRIVATE = "private";

    /**
     * domain请求域名/app/serverenter，返回publicaddress信息
     */
    String SERVER_PUBLIC = "public";

    /**
     * 请求服务器地址反馈
     *
     * @param szServerType   请求服务器类型
     * @param szServerIpAddr 服务器返回地址
     */
    void onEntranceConfigRep(String szServerType, String szServerIpAddr);

    /**
     * 请求服务器地址失败
     *
     * @param nError 服务器返回错误码
     */
    void onEntranceConfigFailed(int nError);
}
