/*
 * Reads the app's label through the package manager, using the application-wide context from
 * HstApplication, so callers need no context of their own.
 */
package com.drabefen.fastmeetingcloud.util;

import android.content.Context;

import com.drabefen.fastmeetingcloud.receiver.HstApplication;

/**
 * 应用信息工具类
 */
public class AppUtils {

    /**
     * 获取应用名称（manifest 中 application 的 label）
     */
    public static String getAppName() {
        Context context = HstApplication.getContext();
        return context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString();
    }
}
