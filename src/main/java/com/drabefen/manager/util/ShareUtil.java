/*
 * Stores and reads boolean, int and string values under a key, all in one private
 * SharedPreferences file. Each write opens an editor and calls apply, which updates memory at once
 * and writes to disk asynchronously, so a read right after a write sees the new value. Getters
 * return the given default when the key is absent.
 */
package com.drabefen.manager.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 读写工具，按 key 存取
 */
public class ShareUtil {

    private static final String SHARE_NAME = "fsmeeting_share";

    private static SharedPreferences getShare(Context context) {
        return context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);
    }

    public static void setShare(Context context, String key, boolean value) {
        getShare(context).edit().putBoolean(key, value).apply();
    }

    public static void setShare(Context context, String key, int value) {
        getShare(context).edit().putInt(key, value).apply();
    }

    public static void setShare(Context context, String key, String value) {
        getShare(context).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getShare(context).getBoolean(key, defValue);
    }

    /**
     * Reading a key with a getter of a different type than it was stored with throws
     * ClassCastException.
     */
    public static int getInt(Context context, String key, int defValue) {
        return getShare(context).getInt(key, defValue);
    }

    public static String getString(Context context, String key, String defValue) {
        return getShare(context).getString(key, defValue);
    }

    public static void removeShare(Context context, String key) {
        getShare(context).edit().remove(key).apply();
    }
}
