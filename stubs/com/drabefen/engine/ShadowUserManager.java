/*
 * Stand-in for the native side of com.drabefen.nativeapi.interfaces.UserManager (the engine's
 * table of the users in the room): a Robolectric shadow over MeetingServer.
 */
package com.drabefen.engine;

import com.drabefen.nativeapi.adaptor.RoomUserInfo;
import com.drabefen.nativeapi.interfaces.UserManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(UserManager.class)
public class ShadowUserManager {

    @Implementation
    protected RoomUserInfo getLocalUser() {
        return MeetingServer.getInstance().getLocalUser();
    }

    @Implementation
    protected RoomUserInfo getUser(long userId) {
        return MeetingServer.getInstance().getUser(userId);
    }

    @Implementation
    protected long getLocalUserID() {
        return MeetingServer.getInstance().getLocalUserId();
    }
}
