/*
 * Registers a SelectRoomConfStateNotify with native code and keeps the returned handle until
 * release destroys it. selectRoom, selectedRoom and cancelSelectRoom drive the room-selection
 * steps natively.
 */
package com.drabefen.nativeapi.interfaces;

public class SelectRoomConfState {
    private int objId = 0;

    public void initAction(SelectRoomConfStateNotify uiInterface) {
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

    public native int setUICallBack(SelectRoomConfStateNotify uiInterface);
    public native void destroy(int nId);

    public native void selectRoom();

    public native void selectedRoom();

    public native void cancelSelectRoom();
}
