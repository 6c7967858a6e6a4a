/*
 * Registers a NoneConfStateNotify sink with native code and keeps the returned handle. It starts
 * login-server or room startup natively, and destroys the handle on release.
 */
package com.drabefen.nativeapi.interfaces;

public class NoneConfState {
    private int objId = 0;

    public void initAction(NoneConfStateNotify uiInterface) {
        objId = setUICallBack(uiInterface);
    }

    public void release()
    {
        if (objId != 0)
        {
            destroy(objId);

            objId = 0;
        }
    }

    public native int setUICallBack(NoneConfStateNotify uiInterface);
    public native void destroy(int nId);

    public native void startLoginServer();
    public native void startUpRoom();
}
