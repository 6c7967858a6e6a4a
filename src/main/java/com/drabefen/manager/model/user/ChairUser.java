package com.drabefen.manager.model.user;

import com.drabefen.nativeapi.adaptor.RoomUserInfo;

/**
 * <p>
 * A subject is conference chair
 */
public class ChairUser extends BaseUser {

    ChairUser(RoomUserInfo userInfo) {
        super(userInfo);
    }

}
