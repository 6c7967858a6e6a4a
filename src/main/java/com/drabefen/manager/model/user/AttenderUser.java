package com.drabefen.manager.model.user;

import com.drabefen.nativeapi.adaptor.RoomUserInfo;

/**
 * <p/>
 * A subject is attendee user
 */
public class AttenderUser extends BaseUser {

    AttenderUser(RoomUserInfo userInfo) {
        super(userInfo);
    }

}
