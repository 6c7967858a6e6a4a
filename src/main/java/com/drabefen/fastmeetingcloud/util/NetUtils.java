/*
 * Classifies the active network through the ConnectivityManager from the application context.
 * getNetType returns NONE when there is no active network or it is not available, otherwise WIFI,
 * MOBILE or OTHER for any remaining type such as ethernet, and the two isXxxNetwork helpers just
 * compare against it. isNetworkAvailable checks isConnected instead of isAvailable, so it can
 * return false while getNetType still reports a type.
 */
package com.drabefen.fastmeetingcloud.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.drabefen.fastmeetingcloud.receiver.HstApplication;

public class NetUtils {


    /**
     * Plain int codes rather than an enum, so getNetType results compare directly with these
     * constants.
     */
    public interface NetType {

        // 没有网络
        int NONE = -1;

        // 移动网络
        int MOBILE = 0;
        
        // WiFi网络
        int WIFI = 1;

        // 其他网络
        int OTHER = 2;
    }

    /**
     * 是否为WiFi网络
     */
    public static boolean isWifiNetwork() {
        return NetType.WIFI == getNetType();
    }

    /**
     * 是否为移动网络
     */
    public static boolean isMobileNetwork() {
        return NetType.MOBILE == getNetType();
    }

    /**
     * 获取网络类型
     */
    public static int getNetType() {

        ConnectivityManager connectivityManager = getConnectivityManager();

        NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();

        int type = NetType.NONE;

        if (netInfo == null || !netInfo.isAvailable()) {
            return type;
        }

        if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            type = NetType.WIFI;
        } else if (netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            type = NetType.MOBILE;
        } else {
            type = NetType.OTHER;
        }

        return type;
    }

    /**
     * 判断网络是否可用[ 有可能没接网线或者关了WiFi，返回false]
     */
    public static boolean isNetworkAvailable() {

        ConnectivityManager cm = getConnectivityManager();

        NetworkInfo networkInfo = cm.getActiveNetworkInfo();

        return networkInfo != null && networkInfo.isConnected();
    }

    private static ConnectivityManager getConnectivityManager() {
        return (ConnectivityManager) HstApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    }
}
