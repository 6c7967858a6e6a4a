/*
 * Supplies the fixed OS name "Android" and a device id; each getDeviceId call creates a new
 * CrashInfoUtil to read that id.
 */
package com.drabefen.fastmeetingcloud.util;

import android.content.Context;

import com.drabefen.manager.crash.CrashInfoUtil;

/**
 * 设备信息工具类，用于统计和引擎的设备标识
 */
public class DeviceUtils {

    private static final String OS = "Android";

    /**
     * 获取设备唯一标识，与崩溃上报使用同一个标识
     */
    public static String getDeviceId(Context context) {
        return new CrashInfoUtil().getUniqueId(context);
    }

    /**
     * 获取操作系统名称
     */
    public static String getOs() {
        return OS;
    }
}
