package com.drabefen.manager.model.user;

import com.drabefen.manager.util.LogUtil;
import com.drabefen.nativeapi.adaptor.RoomUserInfo;

public class UserFactory {
    private static final String TAG = "UserFactory";

    public BaseUser createUser(RoomUserInfo userInfo) {

        switch (userInfo.userRight) {
            case 1:
                return new ListenerUser(userInfo);
            case 2:
                return new AttenderUser(userInfo);
            case 3:
                return new ChairUser(userInfo);
        }
        LogUtil.e(TAG, "create User return null, userRight = " + userInfo.userRight);
        return new ListenerUser(userInfo);
    }
}
