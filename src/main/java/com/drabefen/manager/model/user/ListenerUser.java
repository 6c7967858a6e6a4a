package com.drabefen.manager.model.user;

import com.drabefen.nativeapi.adaptor.RoomUserInfo;

/**
 * <p/>
 * A subject is passive participant
 */
public class ListenerUser extends BaseUser {

    ListenerUser(RoomUserInfo userInfo) {
        super(userInfo);
    }

}
