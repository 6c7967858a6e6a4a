/*
 * Starts a native update check with a callback and keeps the returned handle. release destroys a
 * non-zero handle and resets it to 0. Each instance has its own handle, since the class is no
 * singleton.
 */
package com.drabefen.nativeapi.interfaces;

/** 检测更新*/
public class ClientUpdate {

    private int objId = 0;

    public void release() {
        if(objId != 0) {
            destroy(objId);
            objId = 0;
        }
    }

    public void checkUpdate(ClientUpdateNotify callBack) {
        objId = startUpdate(callBack);
    }

    /**
     * 通知native层销毁对象。
     */
    public native void destroy(int pObj);

    /**
     * 开始检测更新。
     */
    public native int startUpdate(ClientUpdateNotify callBack);

    /**
     * 停止检测更新。
     */
    public native void stop();

}
