/*
 * Reports low memory when the system's available memory, turned from bytes into whole megabytes by
 * integer division, is below 200 or the system's own lowMemory flag is set.
 */
package com.drabefen.fastmeetingcloud.util;

import android.app.ActivityManager;
import android.content.Context;

public class MemoryUtils {

    public static boolean isLowMemory(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(outInfo);
        // E.g. 209,715,199 bytes gives 199 MB, which counts as low.
        long availMem = outInfo.availMem / 1024 / 1024; //以 M为单位
        // 获取当前可用内在小于200M是，认为当前设备内存不足
        if (availMem < 200 || outInfo.lowMemory) {
            return true;
        }
        return false;
    }
}
