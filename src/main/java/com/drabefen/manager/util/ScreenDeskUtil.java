/*
 * Tracks whether the app has gone to the background by counting started activities through
 * lifecycle callbacks registered on the application, and can bring an activity back to the front.
 * Registration must happen before any activity starts, or stops of already-started activities
 * would drive the count below zero. isBackDesk is a public static flag for other code to read.
 * Also reports whether the API level allows sending a screen share.
 */
package com.drabefen.manager.util;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.drabefen.manager.application.BaseApplication;

/**
 * 记录应用是否已退到后台（回到桌面），并可将应用切回前台
 */
public class ScreenDeskUtil {

    private static final String TAG = "ScreenDeskUtil";

    /**
     * 应用是否已退到后台
     */
    public static boolean isBackDesk = false;

    /**
     * 处于 started 状态的 Activity 个数
     */
    private static int startedActivityCount = 0;

    /**
     * 在 Application 上注册 Activity 生命周期回调，用于判断应用是否在后台
     */
    public static void registerLifecycleCallbacks(BaseApplication application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // When switching activities, the new activity starts before the old one stops, so
                // the count stays above zero during the switch and the flag stays false.
                startedActivityCount++;
                isBackDesk = false;
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                startedActivityCount--;
                // Only reaching zero marks the app as backgrounded. With two activities started,
                // one stop leaves 1 and the flag unchanged.
                if (startedActivityCount == 0) {
                    isBackDesk = true;
                    LogUtil.i(TAG, "app goes to background");
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * 将应用切回前台，显示指定的 Activity（已存在的实例被移到栈顶）
     *
     * @param activity  当前 Activity
     * @param className 要显示的 Activity 的完整类名
     */
    public static void returnApp(Activity activity, String className) {
        Intent intent = new Intent();
        intent.setClassName(activity, className);
        // REORDER_TO_FRONT moves an existing instance of the class to the top of the stack instead
        // of creating another one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        activity.startActivity(intent);
    }

    /**
     * 设备是否支持发送屏幕共享（MediaProjection 需要 Android 5.0 及以上）
     */
    public static boolean checkDeviceSupportVncSend() {
        // LOLLIPOP is API level 21.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
