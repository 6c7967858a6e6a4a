/*
 * Stand-in for the native side of com.drabefen.nativeapi.interfaces.SelectRoomConfState (the room
 * list of the logged-in private-server account): a Robolectric shadow over MeetingServer.
 */
package com.drabefen.engine;

import com.drabefen.nativeapi.interfaces.SelectRoomConfState;
import com.drabefen.nativeapi.interfaces.SelectRoomConfStateNotify;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(SelectRoomConfState.class)
public class ShadowSelectRoomConfState {

    private Registration<SelectRoomConfStateNotify> registration;

    @Implementation
    protected int setUICallBack(SelectRoomConfStateNotify uiInterface) {
        registration = new Registration<>(uiInterface);
        return registration.handle;
    }

    @Implementation
    protected void destroy(int nId) {
        registration.release();
    }

    @Implementation
    protected void selectRoom() {
        MeetingServer.getInstance().selectRoom(registration);
    }

    @Implementation
    protected void cancelSelectRoom() {
        registration.release();
    }
}
