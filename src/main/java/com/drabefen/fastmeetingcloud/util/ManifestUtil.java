/*
 * Reads string values from the application's meta-data entries in the Android manifest. Each
 * public getter passes one of the key constants to a single private lookup, which returns null
 * when the key is absent or the lookup fails.
 */
package com.drabefen.fastmeetingcloud.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * 从manifest中读取定义的属性值
 */
public class ManifestUtil {

    /**
     * Meta-data names that the getters below look up in the manifest.
     */
    public static String KEY_CHANNEL = "CHANNEL";
    public static String KEY_APPID = "APP_ID";
    public static String KEY_UMS_APPKEY = "UMS_APPKEY";
    public static String KEY_ANALYSIS_BASE_URL = "BASE_URL";

    private static String getMetaData(Context context, String key) {
        String value = null;

        try {
            // The GET_META_DATA flag is needed to fill appInfo.metaData; without it the bundle is
            // null.
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object obj = appInfo.metaData.get(key);
            if (null == obj) {
                return value;
            }

            // toString turns non-string meta-data into text, so an integer value 100 comes back as
            // "100".
            value = obj.toString();

        } catch (Exception e) {
            // Any failure is printed and swallowed, including a null metaData bundle, so callers
            // get null.
            e.printStackTrace();
        }

        return value;
    }

    public static String getChannle(Context context) {

        return getMetaData(context, KEY_CHANNEL);

    }

    public static String getAppId(Context context) {
        return getMetaData(context, KEY_APPID);
    }

    public static String getUmsAppKey(Context context) {
        return getMetaData(context, KEY_UMS_APPKEY);
    }

    public static String getKeyAnalysisBaseUrl(Context context) {
        return getMetaData(context, KEY_ANALYSIS_BASE_URL);
    }

}
