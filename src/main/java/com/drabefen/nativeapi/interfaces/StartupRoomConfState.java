/*
 * Registers a StartupRoomConfStateNotify natively and keeps the handle. The startup calls cover a
 * plain start and variants named for a selected room, a deferred update and an entered password,
 * plus cancel, exit and success reports.
 */
package com.drabefen.nativeapi.interfaces;

public class StartupRoomConfState {

    private int objId = 0;

    public void initAction(StartupRoomConfStateNotify uiInterface) {
        objId = setUiCallBack(uiInterface);
    }

    public void release()
    {
        if (objId != 0)
        {
            destroy(objId);

            objId = 0;
        }
    }

    public native int setUiCallBack(StartupRoomConfStateNotify uiInterface);
    public native void destroy(int nId);

    public native void startupMeetingRoom();

    public native void startupMeetingRoomWhenUserSelectedRoom();

    public native void startupMeetingRoomWhenUpdateLater();

    public native void startupMeetingRoomWhenInputRoomPassWord();

    public native void cancelStartup();

    public native void exitStartupMeetingRoom();

    public native void startupSuccess();
}
