/*
 * Stand-in for the native side of com.drabefen.nativeapi.interfaces.EntranceConfig (asks the current
 * server whether it is the public cloud or a private server): a Robolectric shadow over MeetingServer.
 */
package com.drabefen.engine;

import com.drabefen.nativeapi.interfaces.EntranceConfig;
import com.drabefen.nativeapi.interfaces.EntranceConfigNotify;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(EntranceConfig.class)
public class ShadowEntranceConfig {

    private Registration<EntranceConfigNotify> registration;

    @Implementation
    protected int startRequestEntranceConfig(EntranceConfigNotify callBack) {
        registration = MeetingServer.getInstance().requestEntranceConfig(callBack);
        return registration.handle;
    }

    @Implementation
    protected void destroy(int pObj) {
        registration.release();
    }
}
