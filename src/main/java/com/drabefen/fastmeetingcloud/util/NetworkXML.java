/*
 * Caches server addresses and settings read through ServerConfig.getAddress in static fields, one
 * per key. Each getter asks ServerConfig only while its cached value is null or empty, then
 * returns the stored string, so the value lasts for the process and is shared by all callers
 * whatever Context they pass. A lookup that yields an empty result is retried on every call.
 */
package com.drabefen.fastmeetingcloud.util;

import android.content.Context;
import android.text.TextUtils;

import com.drabefen.manager.config.ServerConfig;

/**
 * 解析xml中的字段
 */
public class NetworkXML {

    private static String serverOuth;
    private static String serverInterface;
    private static String outhID;
    private static String outhValue;
    private static String tryoutRoomId;
    private static String findAccountUrl;
    private static String configCenterUrl;

    public static String getServerOuth(Context activity) {
        if (TextUtils.isEmpty(serverOuth)) {
            serverOuth = ServerConfig.getAddress(activity, "serverouth");
        }

        return serverOuth;
    }

    public static String getServerInterface(Context activity) {
        if (TextUtils.isEmpty(serverInterface)) {
            serverInterface = ServerConfig.getAddress(activity, "serverinterface");
        }

        return serverInterface;
    }

    public static String getOuthID(Context activity) {
        if (TextUtils.isEmpty(outhID)) {
            outhID = ServerConfig.getAddress(activity, "outhid");
        }
        return outhID;
    }

    public static String getOuthValue(Context activity) {
        if (TextUtils.isEmpty(outhValue)) {
            outhValue = ServerConfig.getAddress(activity, "outhvalue");
        }
        return outhValue;
    }

    public static String getTryoutRoomId(Context activity) {
        if (TextUtils.isEmpty(tryoutRoomId)) {
            tryoutRoomId = ServerConfig.getAddress(activity, "tryoutRoomId");
        }
        return tryoutRoomId;
    }

    public static String getFindAccountUrl(Context activity) {
        if (TextUtils.isEmpty(findAccountUrl)) {
            // The key "findAccoutUrl" is passed exactly as written and must match the config entry
            // letter for letter.
            findAccountUrl = ServerConfig.getAddress(activity, "findAccoutUrl");
        }
        return findAccountUrl;
    }

    public static String getConfigCenterUrl(Context context) {
        if (TextUtils.isEmpty(configCenterUrl)) {
            configCenterUrl = ServerConfig.getAddress(context, "configCenterUrl");
        }
        return configCenterUrl;
    }
}
