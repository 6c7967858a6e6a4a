/*
 * initAction registers a callback with native code and keeps the handle, which release destroys
 * once and resets to 0. The login, update and room methods are native calls that take no handle.
 */
package com.drabefen.nativeapi.interfaces;

public class LoginConfState {

    private int objId = 0;
    public void initAction(LoginConfStateNotify callBack) {
        objId = setUICallBack(callBack);
    }

    public void release() {
        if(objId != 0) {
            destroy(objId);
            objId = 0;
        }
    }

    public native int setUICallBack(LoginConfStateNotify callBack);

    public native void destroy(int pObj);

    public native void cheakUpdate();

    public native void loginServer();

    public native void cancelLogin();

    public native void startSelectRoom();

}
