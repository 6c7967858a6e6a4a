/*
 * Keeps one lazily created shared object that records whether VNC sharing is on, tells observers
 * when sending starts, and passes per-user VNC status to a conference state that must be set
 * first.
 */
package com.drabefen.manager.share;

import com.drabefen.nativeapi.interfaces.MeetingRoomConfState;

import java.util.Observable;

public class VncSendModel extends Observable {

    public static final long SHARE_VNC_SEND = -11111;
    public static final long SHARE_VNC_RECEIVE = -11110;
    public static final int PERMISSION_CODE = 123;
    private boolean isVnc = false;
    MeetingRoomConfState meetingRoomConfState;
    private static VncSendModel instance = null;

    /**
     * After releaseObj clears the instance, the next call builds a fresh one with no observers.
     */
    public static VncSendModel getInstance() {
        if (null == instance) {
            instance = new VncSendModel();
        }
        return instance;
    }

    public void notifyStartSendVnc() {
        // Observable's notifyObservers does nothing unless the changed flag is set first.
        setChanged();
        notifyObservers(null);
    }

    public void setMeetingRoomConfState(MeetingRoomConfState meetingRoomConfState) {
        this.meetingRoomConfState = meetingRoomConfState;
    }

    /**
     * Throws NullPointerException unless setMeetingRoomConfState was called with a non-null state
     * beforehand.
     */
    public void setUserVNCState(long userId, byte vncStatus) {
        meetingRoomConfState.userVNCState(userId, vncStatus);
    }

    public boolean isVnc() {
        return isVnc;
    }

    public void setVncState(boolean isVnc) {
        this.isVnc = isVnc;
    }

    public static void releaseObj() {
        if (instance != null) {
            instance.deleteObservers();
            instance = null;
        }
    }


}
