/*
 * Stand-in for the UMS analytics SDK's UmsAgent (com.wbtech.ums), which no registry serves: the
 * app reports its events here; the stand-in records nothing and sends nothing.
 */
package com.wbtech.ums;

import android.app.Activity;
import android.content.Context;

public class UmsAgent {

    public static void onEvent(Context context, String eventId) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void setBaseURL(String url) {
    }

    public static void setDebugMode(boolean debug) {
    }

    public static void setDefaultReportPolicy(Context context, int policy) {
    }

    public static void postClientData(Context context) {
    }
}
