/*
 * Extends the manager-layer logger with a setter for its inherited debug field and two error
 * overloads that pass the throwable to android.util.Log, so its stack trace is printed; neither
 * checks the debug flag.
 */
package com.drabefen.fastmeetingcloud.util;

import android.util.Log;

/**
 * 应用层日志工具，在 manager 层日志工具之上加开关和带异常的错误日志
 */
public class LogUtil extends com.drabefen.manager.util.LogUtil {

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static void e(String tag, String msg, Exception e) {
        Log.e(tag, String.valueOf(msg), e);
    }

    public static void e(String tag, Throwable e) {
        Log.e(tag, String.valueOf(e), e);
    }
}
