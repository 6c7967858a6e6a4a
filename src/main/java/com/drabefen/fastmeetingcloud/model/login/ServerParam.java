/*
 * Holds one server's address and port as plain strings with no checks; toString joins them with a
 * colon, so "host" and "80" give "host:80".
 */
package com.drabefen.fastmeetingcloud.model.login;

/**
 * 一个会议服务器：地址 + 端口
 */
public class ServerParam {

    /**
     * 服务器地址
     */
    public String mServerAddress;

    /**
     * 服务器端口
     */
    public String mServerPort;

    public ServerParam(String serverAddress, String serverPort) {
        mServerAddress = serverAddress;
        mServerPort = serverPort;
    }

    @Override
    public String toString() {
        return mServerAddress + ":" + mServerPort;
    }
}
