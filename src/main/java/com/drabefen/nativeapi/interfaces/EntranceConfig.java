/*
 * Starts a native entrance configuration request with a callback and keeps the returned handle.
 * release destroys a non-zero handle and resets it to 0, so a repeated release does nothing.
 */
package com.drabefen.nativeapi.interfaces;

/**
 * 请求入口配置
 */
public class EntranceConfig {

    private int objId = 0;

    public void release() {
        if(objId != 0) {
            destroy(objId);
            objId = 0;
        }
    }
    public void requestEntranceConfig(EntranceConfigNotify callBack) {
        objId = startRequestEntranceConfig(callBack);
    }

    /**
     * 通知native层销毁对象。
     */
    public native void destroy(int pObj);

    /**
     * 获取服务器信息，private：请求内网IP和启动服务器地址，public：请求服务器地址
     */
    public native int startRequestEntranceConfig(EntranceConfigNotify callBack);
}
