package com.drabefen.manager.meeting;

import com.drabefen.nativeapi.adaptor.RoomUserInfo;
import com.drabefen.nativeapi.adaptor.VideoChannel;
import com.drabefen.nativeapi.interfaces.UserManager;

public class PermissionManager {

    private static PermissionManager instance = null;

    public synchronized static PermissionManager getInstance() {
        if (instance == null) {
            instance = new PermissionManager();
        }
        return instance;
    }

    public boolean requestMainSpeakerPermission() {
        RoomUserInfo roomUserInfo = UserManager.getInstance().getLocalUser();
        return (roomUserInfo.userRight == 1
                || roomUserInfo.dataState == 1) ? false : true;
    }

    public boolean requestSpeakPermission() {
        RoomUserInfo roomUserInfo = UserManager.getInstance().getLocalUser();
        return (roomUserInfo.userRight == 1
                || roomUserInfo.audioChannel.state == 1) ? false : true;
    }

    public boolean operateMediaPermission() {
        RoomUserInfo roomUserInfo = UserManager.getInstance().getLocalUser();
        return (roomUserInfo.userRight == 3
                || roomUserInfo.dataState == 2) ? true : false;
    }

    public boolean chatPermission() {
        return false;
    }

    public boolean fileSharePermission() {
        RoomUserInfo roomUserInfo = UserManager.getInstance().getLocalUser();
        return roomUserInfo.dataState == 2;
    }

    public boolean removeAttenderPermission() {
        RoomUserInfo roomUserInfo = UserManager.getInstance().getLocalUser();
        return roomUserInfo.userRight == 3;
    }

    /**
     * 校验用户是否有处于广播状态的视频通道
     */
    public static boolean hasVideoBroadCast(RoomUserInfo roomUserInfo) {
        if (roomUserInfo.vclmgr.getChannelCount() != 0)
        {
            for(byte vv = 0; vv < roomUserInfo.vclmgr.getChannelCount(); vv++) {
                VideoChannel vc = roomUserInfo.vclmgr.getChannel(vv);
                if (vc != null
                        && vc.state == 2) {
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
