/*
 * Stand-in for the native side of com.drabefen.nativeapi.interfaces.ConfigChannel (key/value
 * configuration handed to the engine): a Robolectric shadow over EngineConfig.
 */
package com.drabefen.engine;

import com.drabefen.nativeapi.interfaces.ConfigChannel;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(ConfigChannel.class)
public class ShadowConfigChannel {

    @Implementation
    protected boolean set(String key, String value) {
        EngineConfig.getInstance().setChannelValue(key, value);
        return true;
    }

    @Implementation
    protected String get(String key) {
        return EngineConfig.getInstance().getChannelValue(key);
    }

    @Implementation
    protected boolean remove(String key) {
        EngineConfig.getInstance().removeChannelValue(key);
        return true;
    }

    @Implementation
    protected boolean clear() {
        EngineConfig.getInstance().clearChannel();
        return true;
    }
}
