/*
 * Reads the app version name and keeps the time of the latest crash in the private
 * SharedPreferences table HstXml. From a crash time it then derives a per-day folder name, an
 * archive name and a log file name. saveCrashTime is the only writer of crash_time, so
 * getCrashTime returns -1 until it has run. getCrashFileName is built from getCrashDirName, so the
 * log file and the archive always share one stem.
 */
package com.drabefen.manager.crash;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 崩溃日志的工具：应用版本、最近一次崩溃的时间，以及由崩溃时间得出的日期、目录名和文件名
 */
public class CrashLogUtil {

    private static final String TAG = "CrashLogUtil";

    /**
     * 与应用层 XmlUtil 共用的配置表和崩溃时间的 key
     */
    private static final String XML_TABLE = "HstXml";
    private static final String XML_ITEM_CRASH_TIME = "crash_time";

    /**
     * 应用的版本名，取不到时返回空串
     */
    public static String getAppVersion(Context context) {
        try {
            // Flag 0 asks for no extra package details, since only versionName is read. A missing
            // package is logged and turned into an empty string, so callers never get an exception
            // here.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "", e);
            return "";
        }
    }

    /**
     * 最近一次崩溃的时间（毫秒），没有崩溃记录时返回 -1
     */
    public static long getCrashTime(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(XML_TABLE, Context.MODE_PRIVATE);
        return sharedPreferences.getLong(XML_ITEM_CRASH_TIME, -1);
    }

    /**
     * 记录崩溃时间；崩溃后进程即将结束，所以同步写入
     */
    static void saveCrashTime(Context context, long crashTime) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(XML_TABLE, Context.MODE_PRIVATE);
        // commit() writes synchronously and returns only after the value is stored, unlike
        // apply(). That way the time is on disk before the crashing process exits.
        sharedPreferences.edit().putLong(XML_ITEM_CRASH_TIME, crashTime).commit();
    }

    /**
     * 崩溃日期，作为 FTP 上按天存放的目录名
     */
    public static String getCrashDate(long crashTime) {
        return format("yyyy-MM-dd", crashTime);
    }

    /**
     * 一次崩溃的名称（上传的压缩包名，不含后缀）：时间 + 机型
     */
    public static String getCrashDirName(long crashTime) {
        // Every character that is not an ASCII letter or digit is stripped from the device model,
        // so a model such as "AB-12 X" becomes "AB12X" and the name stays one token.
        return "crash_" + format("yyyyMMdd_HHmmss_SSS", crashTime) + "_"
                + Build.MODEL.replaceAll("[^0-9A-Za-z]", "");
    }

    /**
     * 崩溃日志文件名（位于 CrashHandler.FSMEETING_CRASH_DIR 下）
     */
    public static String getCrashFileName(long crashTime) {
        return getCrashDirName(crashTime) + ".log";
    }

    private static String format(String pattern, long time) {
        // A new SimpleDateFormat is built per call, so no formatter instance is shared between
        // threads. Locale.US keeps the digits ASCII whatever the device locale is. The device's
        // default time zone applies.
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(time));
    }
}
