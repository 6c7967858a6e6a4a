/*
 * Picks the analytics reporter that matches the local user's role, read from UserModel at the
 * moment of the call.
 */
package com.drabefen.fastmeetingcloud.model.umsuser;

import com.drabefen.manager.model.UserModel;
import com.drabefen.manager.model.user.BaseUser;

public class UmsUserFactory {
    public static UmsBaseUser createUmsUser() {
        BaseUser localUser = UserModel.getInstance().getLocalUser();
        UmsBaseUser umsBaseUser;

        // Presenter status wins over everything else, chair beats attender, and any other user
        // falls to UmsListener. Each call builds a new object, so it reflects the role only at
        // call time.
        if (localUser.isMainSpeakerDone()) {
            umsBaseUser = new UmsMain();
        } else {
            if (localUser.isChair()) {
                umsBaseUser = new UmsChair();
            } else if (localUser.isAttender()) {
                umsBaseUser = new UmsAttender();
            } else {
                umsBaseUser = new UmsListener();
            }
        }

        return umsBaseUser;
    }
}
