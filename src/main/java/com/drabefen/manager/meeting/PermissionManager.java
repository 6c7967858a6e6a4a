/*
 * Answers permission checks for the local meeting user by reading the RoomUserInfo that
 * UserManager returns on each call, so results follow that user's current right and states. The
 * two static helpers instead inspect the video channels of whichever user is passed in.
 */
package com.drabefen.manager.meeting;

import com.drabefen.nativeapi.adaptor.AudioChannel;
import com.drabefen.nativeapi.adaptor.RoomUserInfo;
import com.drabefen.nativeapi.adaptor.VideoChannel;
import com.drabefen.nativeapi.interfaces.UserManager;

public class PermissionManager {

    private static PermissionManager instance = null;

    /**
     * Synchronized so that concurrent first calls create only one shared instance.
     */
    public synchronized static PermissionManager getInstance() {
        if (instance == null) {
            instance = new PermissionManager();
        }
        return instance;
    }

    public boolean requestMainSpeakerPermission() {
        RoomUserInfo roomUserInfo = UserManager.getInstance().getLocalUser();
        // A listener, or any user whose data state is waiting, gets false. Every other combination
        // gets true.
        return (roomUserInfo.userRight == RoomUserInfo.USERRIGHT_LISTENER
                || roomUserInfo.dataState == RoomUserInfo.STATE_WAITING) ? false : true;
    }

    public boolean requestSpeakPermission() {
        RoomUserInfo roomUserInfo = UserManager.getInstance().getLocalUser();
        // This is the same listener rule as above, but the waiting check uses the local audio
        // channel's state.
        return (roomUserInfo.userRight == RoomUserInfo.USERRIGHT_LISTENER
                || roomUserInfo.audioChannel.state == AudioChannel.AUDIO_STATE_WAITING) ? false : true;
    }

    public boolean operateMediaPermission() {
        RoomUserInfo roomUserInfo = UserManager.getInstance().getLocalUser();
        // The chair gets true whatever the data state is. Other users get true only once their
        // data state is done.
        return (roomUserInfo.userRight == RoomUserInfo.USERRIGHT_CHAIR
                || roomUserInfo.dataState == RoomUserInfo.STATE_DONE) ? true : false;
    }

    public boolean chatPermission() {
        // Returns false for every user, whatever their state.
        return false;
    }

    public boolean fileSharePermission() {
        RoomUserInfo roomUserInfo = UserManager.getInstance().getLocalUser();
        return roomUserInfo.dataState == RoomUserInfo.STATE_DONE;
    }

    public boolean removeAttenderPermission() {
        RoomUserInfo roomUserInfo = UserManager.getInstance().getLocalUser();
        return roomUserInfo.userRight == RoomUserInfo.USERRIGHT_CHAIR;
    }

    /**
     * 校验用户是否有处于广播状态的视频通道
     */
    public static boolean hasVideoBroadCast(RoomUserInfo roomUserInfo) {
        if (roomUserInfo.vclmgr.getChannelCount() != 0)
        {
            // Returns at the first channel whose state is done. Null slots are skipped, so an
            // all-null list yields false.
            for(byte vv = 0; vv < roomUserInfo.vclmgr.getChannelCount(); vv++) {
                VideoChannel vc = roomUserInfo.vclmgr.getChannel(vv);
                if (vc != null
                        && vc.state == RoomUserInfo.STATE_DONE) {
                    return true;
                }
            } //end for
        } //end if
        return false;
    }

    /**
     * 校验用户是否有视频通道
     */
    public static boolean hasCamera(RoomUserInfo roomUserInfo) {
        return (roomUserInfo.vclmgr.getChannelCount() > 0) ? true : false;
    }
}
