/*
 * Stand-in for the native side of com.drabefen.nativeapi.interfaces.StartupRoomConfState (entering
 * a meeting room): a Robolectric shadow over MeetingServer.
 */
package com.drabefen.engine;

import com.drabefen.nativeapi.interfaces.StartupRoomConfState;
import com.drabefen.nativeapi.interfaces.StartupRoomConfStateNotify;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(StartupRoomConfState.class)
public class ShadowStartupRoomConfState {

    private MeetingServer.Startup startup;

    @Implementation
    protected int setUiCallBack(StartupRoomConfStateNotify uiInterface) {
        startup = new MeetingServer.Startup(uiInterface);
        return startup.registration.handle;
    }

    @Implementation
    protected void destroy(int nId) {
        startup.registration.release();
    }

    @Implementation
    protected void startupMeetingRoom() {
        MeetingServer.getInstance().startup(startup);
    }

    @Implementation
    protected void startupMeetingRoomWhenInputRoomPassWord() {
        MeetingServer.getInstance().startupWithPassword(startup);
    }

    @Implementation
    protected void cancelStartup() {
        MeetingServer.getInstance().cancelStartup(startup);
    }
}
