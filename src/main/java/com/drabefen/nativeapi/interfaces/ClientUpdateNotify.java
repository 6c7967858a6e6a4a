package com.drabefen.nativeapi.interfaces;

/** 检测更新反馈 */
public interface ClientUpdateNotify{

    /**
     * 检测更新失败
     *
     * @param nError 失败错误码
     */
    void onCheckUpdateFail(int nError);

    /**
     * 不需要更新
     */
    void onNotNeedUpdate();

    /**
     * 需要更新
     *
     * @param bForce     是否需要强制更新
     * @param version    服务器最新版本号
     * @param downinfo   下载地址
     */
    void onNeedUpdate(boolean bForce, String version, String[] downinfo);
}
