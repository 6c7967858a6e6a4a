/*
 * Stand-in for the native side of com.drabefen.nativeapi.interfaces.ClientUpdate (asks the current
 * private server for a newer client): a Robolectric shadow over MeetingServer.
 */
package com.drabefen.engine;

import com.drabefen.nativeapi.interfaces.ClientUpdate;
import com.drabefen.nativeapi.interfaces.ClientUpdateNotify;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(ClientUpdate.class)
public class ShadowClientUpdate {

    private Registration<ClientUpdateNotify> registration;

    @Implementation
    protected int startUpdate(ClientUpdateNotify callBack) {
        registration = MeetingServer.getInstance().checkUpdate(callBack);
        return registration.handle;
    }

    @Implementation
    protected void destroy(int pObj) {
        registration.release();
    }
}
