/*
 * Gets the screen's short and long side in pixels from the display metrics, taking the min and max
 * of width and height so that orientation does not matter. Also tells whether the calling thread
 * owns the main looper.
 */
package com.drabefen.manager.util;

import android.content.Context;
import android.os.Looper;
import android.util.DisplayMetrics;

/**
 * 屏幕与线程相关的工具
 */
public class ScreenUtil {

    /**
     * 屏幕短边的像素值
     */
    public static int getScreenShortSideLength(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return Math.min(dm.widthPixels, dm.heightPixels);
    }

    /**
     * 屏幕长边的像素值
     */
    static int getScreenLongSideLength(Context context) {
        // Package-private; FileShareUtils uses it to size pictures against the screen.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return Math.max(dm.widthPixels, dm.heightPixels);
    }

    /**
     * 当前线程是否为主线程
     */
    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
