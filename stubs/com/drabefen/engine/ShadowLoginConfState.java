/*
 * Stand-in for the native side of com.drabefen.nativeapi.interfaces.LoginConfState (account login
 * on a private meeting server): a Robolectric shadow over MeetingServer.
 */
package com.drabefen.engine;

import com.drabefen.nativeapi.interfaces.LoginConfState;
import com.drabefen.nativeapi.interfaces.LoginConfStateNotify;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(LoginConfState.class)
public class ShadowLoginConfState {

    private Registration<LoginConfStateNotify> registration;

    @Implementation
    protected int setUICallBack(LoginConfStateNotify callBack) {
        registration = new Registration<>(callBack);
        return registration.handle;
    }

    @Implementation
    protected void destroy(int pObj) {
        registration.release();
    }

    @Implementation
    protected void loginServer() {
        MeetingServer.getInstance().login(registration);
    }

    @Implementation
    protected void cancelLogin() {
        MeetingServer.getInstance().logout();
    }
}
