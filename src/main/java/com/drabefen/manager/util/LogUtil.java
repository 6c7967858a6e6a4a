/*
 * Wraps android.util.Log so that debug and info messages are written only while the debug flag is
 * set, while warnings and errors are always written. String.valueOf turns a null message into the
 * text "null".
 */
package com.drabefen.manager.util;

import android.util.Log;

/**
 * 日志工具：包装 android.util.Log，关闭调试时只输出警告和错误
 */
public class LogUtil {

    private static final String TAG = "FastMeeting";

    /**
     * Starts false and is protected, so only this package or a subclass can switch verbose logging
     * on.
     */
    protected static boolean debug = false;

    public static void d(String tag, String msg) {
        if (debug) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (debug) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, Exception e) {
        Log.e(tag, String.valueOf(e), e);
    }
}
