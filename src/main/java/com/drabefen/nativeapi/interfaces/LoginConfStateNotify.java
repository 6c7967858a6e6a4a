package com.drabefen.nativeapi.interfaces;

/**登录的状态反馈*/
public interface LoginConfStateNotify {

    /**创建会话失败*/
    void onSessionCreateFailed();

    /**无需更新*/
    void onNotNeedUpdate();

    /**需要更新
     * @param bForce 是否需要强制更新
     * @param szNewVersion 服务器最新版本号
     * @param szDownUrls 需要下载客户端的URL
     * */
    void onNeedUpdate(boolean bForce, String szNewVersion, String[] szDownUrls);

    /**
     * 登录结果的发馈
     *
     * @param nResult 全局错误码
     * */
    void onActionResult(int nResult);

    /** sesson 断开 */
    void onSessionClosed();
}
