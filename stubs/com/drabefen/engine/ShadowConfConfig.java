/*
 * Stand-in for the native side of com.drabefen.nativeapi.interfaces.ConfConfig (the engine's
 * persistent config file): a Robolectric shadow over EngineConfig.
 */
package com.drabefen.engine;

import com.drabefen.nativeapi.adaptor.ClientConfig;
import com.drabefen.nativeapi.adaptor.LoginParam;
import com.drabefen.nativeapi.adaptor.NetworkParam;
import com.drabefen.nativeapi.adaptor.VideoParam;
import com.drabefen.nativeapi.interfaces.ConfConfig;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(ConfConfig.class)
public class ShadowConfConfig {

    @Implementation
    protected void writeLoginParam(LoginParam param) {
        EngineConfig.getInstance().writeLoginParam(param);
    }

    @Implementation
    protected LoginParam readLoginParam() {
        return EngineConfig.getInstance().readLoginParam();
    }

    @Implementation
    protected void writeNetworkParam(NetworkParam param) {
        EngineConfig.getInstance().writeNetworkParam(param);
    }

    @Implementation
    protected NetworkParam readNetworkParam() {
        return EngineConfig.getInstance().readNetworkParam();
    }

    @Implementation
    protected ClientConfig readClientConfig() {
        return EngineConfig.getInstance().readClientConfig();
    }

    @Implementation
    protected VideoParam readVideoParam(byte videoType) {
        return EngineConfig.getInstance().readVideoParam();
    }
}
