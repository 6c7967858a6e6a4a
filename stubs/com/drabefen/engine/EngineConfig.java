/*
 * Part of the stand-in for the native meeting engine: its configuration. The persistent part is
 * what ConfConfig reads and writes (the engine's config file); the cache is what ConfDataContainer
 * and ConfigChannel hold for the running client (login and network parameters, the current room,
 * the config-channel values). The cache is filled from the persistent part by
 * ConfDataContainer.init and written back only by saveLoginParamFromCache. Getters hand out copies.
 */
package com.drabefen.engine;

import android.text.TextUtils;

import com.drabefen.nativeapi.adaptor.ClientConfig;
import com.drabefen.nativeapi.adaptor.LoginParam;
import com.drabefen.nativeapi.adaptor.NetworkParam;
import com.drabefen.nativeapi.adaptor.RoomConfig;
import com.drabefen.nativeapi.adaptor.RoomInfo;
import com.drabefen.nativeapi.adaptor.VideoParam;

import java.util.HashMap;
import java.util.Map;

final class EngineConfig {

    /**
     * The public cloud's meeting server (ClientConfig.lsDefServer) and the default port
     */
    static final String DEFAULT_SERVER = "127.0.0.1";
    static final int DEFAULT_PORT = 1089;

    private static final EngineConfig instance = new EngineConfig();

    private LoginParam loginParam;
    private NetworkParam networkParam;
    private ClientConfig clientConfig;
    private VideoParam videoParam;

    private LoginParam cacheLoginParam;
    private NetworkParam cacheNetworkParam;
    private RoomInfo currentRoomInfo;
    private final Map<String, String> channel = new HashMap<>();

    static EngineConfig getInstance() {
        return instance;
    }

    private EngineConfig() {
        reset();
    }

    /**
     * The config file of a fresh install
     */
    synchronized void reset() {
        loginParam = new LoginParam();
        loginParam.lsServerAddr = new String[0];
        loginParam.lsUserName = new String[0];
        loginParam.lsNickName = new String[0];
        loginParam.lastServerAddr = DEFAULT_SERVER;
        loginParam.exitNormalOnMeetingRoom = true;

        networkParam = new NetworkParam();
        networkParam.serverPort = DEFAULT_PORT;

        clientConfig = new ClientConfig();
        clientConfig.lsDefServer = new String[]{DEFAULT_SERVER};
        clientConfig.initWndMode = 1;
        clientConfig.config = new RoomConfig();
        clientConfig.config.enableVideo = 1;
        clientConfig.config.videoWidth = 640;
        clientConfig.config.videoHeight = 480;

        videoParam = new VideoParam();

        currentRoomInfo = new RoomInfo();
        channel.clear();
        initCache();
    }

    synchronized void initCache() {
        cacheLoginParam = Copies.of(loginParam);
        cacheNetworkParam = Copies.of(networkParam);
    }

    synchronized LoginParam readLoginParam() {
        return Copies.of(loginParam);
    }

    synchronized void writeLoginParam(LoginParam param) {
        loginParam = Copies.of(param);
    }

    synchronized NetworkParam readNetworkParam() {
        return Copies.of(networkParam);
    }

    synchronized void writeNetworkParam(NetworkParam param) {
        networkParam = Copies.of(param);
    }

    synchronized ClientConfig readClientConfig() {
        return Copies.of(clientConfig);
    }

    synchronized VideoParam readVideoParam() {
        return Copies.of(videoParam);
    }

    synchronized LoginParam getCacheLoginParam() {
        return Copies.of(cacheLoginParam);
    }

    synchronized void setCacheLoginParam(LoginParam param) {
        cacheLoginParam = Copies.of(param);
    }

    synchronized NetworkParam getCacheNetworkParam() {
        return Copies.of(cacheNetworkParam);
    }

    synchronized void setCacheNetworkParam(NetworkParam param) {
        cacheNetworkParam = Copies.of(param);
    }

    synchronized void saveLoginParamFromCache() {
        loginParam = Copies.of(cacheLoginParam);
    }

    synchronized RoomInfo getCurrentRoomInfo() {
        return Copies.of(currentRoomInfo);
    }

    synchronized void setCurrentRoomInfo(RoomInfo roomInfo) {
        currentRoomInfo = Copies.of(roomInfo);
    }

    /**
     * The server the client connects to: the address set in the cache, else the default server
     */
    synchronized String serverAddress() {
        if (cacheLoginParam.setServerAddr && !TextUtils.isEmpty(cacheLoginParam.lastServerAddr)) {
            return cacheLoginParam.lastServerAddr;
        }
        return clientConfig.lsDefServer[0];
    }

    synchronized long serverPort() {
        return cacheNetworkParam.serverPort;
    }

    synchronized void setChannelValue(String key, String value) {
        channel.put(key, value);
    }

    synchronized String getChannelValue(String key) {
        return channel.get(key);
    }

    synchronized void removeChannelValue(String key) {
        channel.remove(key);
    }

    synchronized void clearChannel() {
        channel.clear();
    }
}
