/*
 * Turns a RoomUserInfo into the BaseUser subclass that matches its userRight value: a listener,
 * attender or chair right each gets its own subclass.
 */
package com.drabefen.manager.model.user;

import com.drabefen.manager.util.LogUtil;
import com.drabefen.nativeapi.adaptor.RoomUserInfo;

public class UserFactory {
    private static final String TAG = "UserFactory";

    public BaseUser createUser(RoomUserInfo userInfo) {

        switch (userInfo.userRight) {
            case RoomUserInfo.USERRIGHT_LISTENER:
                return new ListenerUser(userInfo);
            case RoomUserInfo.USERRIGHT_ATTENDER:
                return new AttenderUser(userInfo);
            case RoomUserInfo.USERRIGHT_CHAIR:
                return new ChairUser(userInfo);
        }
        // Any other userRight is logged and falls back to a ListenerUser, so this method never
        // returns null.
        LogUtil.e(TAG, "create User return null, userRight = " + userInfo.userRight);
        return new ListenerUser(userInfo);
    }
}
