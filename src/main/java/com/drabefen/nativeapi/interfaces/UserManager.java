/*
 * Shared native lookup for room users: fetch the local user or one user by name or id, modify a
 * user, read the local id and user counts, and write a user's video channel info.
 */
package com.drabefen.nativeapi.interfaces;

import com.drabefen.nativeapi.adaptor.RoomUserInfo;
import com.drabefen.nativeapi.adaptor.VideoChannel;

public class UserManager {

    private static UserManager instance = new UserManager();

    public static UserManager getInstance() { return instance; }

    public native RoomUserInfo getLocalUser();

    public native RoomUserInfo getUserByUserName(String username);

    public native RoomUserInfo getUser(long userId);

    public native boolean modifyUser(long userId, RoomUserInfo roomUserInfo);

    public native long getLocalUserID();

    public native long getUserCount();

    public native long getOnlineUserCount();

    public native void writeUserVideoInfo(long userId, VideoChannel info);
}
