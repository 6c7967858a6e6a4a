/*
 * Stand-in for the native side of com.drabefen.nativeapi.interfaces.MeetingRoomConfState (the
 * session in a meeting room): a Robolectric shadow over MeetingServer. Where the Java declaration
 * names the parameters otherwise, the app's use decides (see the comments).
 */
package com.drabefen.engine;

import com.drabefen.nativeapi.adaptor.RoomWndState;
import com.drabefen.nativeapi.interfaces.MeetingRoomConfState;
import com.drabefen.nativeapi.interfaces.MeetingRoomConfStateNotify;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(MeetingRoomConfState.class)
public class ShadowMeetingRoomConfState {

    private Registration<MeetingRoomConfStateNotify> registration;

    @Implementation
    protected int setUICallBack(MeetingRoomConfStateNotify callBack) {
        registration = MeetingServer.getInstance().addMeeting(callBack);
        return registration.handle;
    }

    @Implementation
    protected void destroy(int pObj) {
        MeetingServer.getInstance().removeMeeting(registration);
    }

    @Implementation
    protected void initComplete() {
        MeetingServer.getInstance().initComplete();
    }

    @Implementation
    protected void exitMainMeetingRoom() {
        MeetingServer.getInstance().exitRoom();
    }

    @Implementation
    protected void wndState(RoomWndState wndState, boolean bShow) {
        MeetingServer.getInstance().setLayout(wndState);
    }

    @Implementation
    protected void chatMsg(long senderUserId, long receiverUserId, String content) {
        MeetingServer.getInstance().chat(receiverUserId, content);
    }

    @Implementation
    protected void userDataState(long user, byte nDataMode) {
        MeetingServer.getInstance().setDataState(user, nDataMode);
    }

    @Implementation
    protected void userVNCState(long user, byte nRemoteAccessMode) {
        MeetingServer.getInstance().setVncState(user, nRemoteAccessMode);
    }

    @Implementation
    protected void roomEnableVoiceMotivation(boolean bEnable) {
        MeetingServer.getInstance().enableVoiceMotivation(bEnable);
    }

    /**
     * The app passes (user id, media id, state 2 open / 0 closed)
     */
    @Implementation
    protected void userVideoState(long user, byte mediaId, byte state) {
        MeetingServer.getInstance().setVideoState(user, mediaId, state);
    }

    /**
     * The app passes (user id, 0, state 0 none / 1 request / 2 speaking)
     */
    @Implementation
    protected void userAudioState(long user, byte reserved, byte state) {
        MeetingServer.getInstance().setAudioState(user, state);
    }

    @Implementation
    protected void closeRoom(int nReserved, String pHandleID) {
        MeetingServer.getInstance().closeRoom();
    }

    /**
     * The app passes (operator id, kicked user id)
     */
    @Implementation
    protected void kickUser(long operatorId, long kickedUserId) {
        MeetingServer.getInstance().kick(kickedUserId);
    }
}
