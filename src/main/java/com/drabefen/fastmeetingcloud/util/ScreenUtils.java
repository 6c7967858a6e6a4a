/*
 * Reads screen size, orientation and status bar height, and sets an activity's orientation. The
 * private isPhone flag is never changed in this class, so isPhone() returns true and
 * setScreenOrientation requests portrait. Size queries go through getMetrics, which reads the
 * default display from the window service, and getScreenSize orders the two sides by the current
 * configuration orientation rather than by the raw metrics.
 */
package com.drabefen.fastmeetingcloud.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.drabefen.fastmeetingcloud.receiver.HstApplication;

/**
 * 屏幕工具类，用来获取设备和屏幕信息，以及控制屏幕方向。
 */
public class ScreenUtils {
    private static boolean isPhone = true;

    /**
     * Requests the orientation first and then sets the layout, so callers pass the layout resource
     * here instead of calling setContentView themselves.
     */
    public static void setScreenOrientation(Activity activity, int belowLayoutResId) {
        /**
         * activity.setRequestedOrientation始终会重新调用onCreate,尽量避免在onCreate里设置屏幕方向
         * @see -1 SCREEN_ORIENTATION_UNSPECIFIED
         * @see 0  SCREEN_ORIENTATION_LANDSCAPE
         * @see 1  SCREEN_ORIENTATION_PORTRAIT
         */
        int orientation = isPhone() ? 1 : 0;
        activity.setRequestedOrientation(orientation);

        activity.setContentView(belowLayoutResId);
    }

    public static boolean isPortrait(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public static boolean isPhone() {
        return isPhone;
    }

    private static boolean isTabletDevice(Context context) {
        // Masks the size bits out of screenLayout; both large and xlarge count as tablet.
        return (context.getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK) >=
                Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    private static DisplayMetrics getMetrics(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);

        return metrics;
    }

    public static int getScreenWidth(Context context) {
        return getScreenSize(context)[0];
    }

    //获取当前屏幕短边像素值
    public static int getScreenShort(Context context) {
        DisplayMetrics dm = getMetrics(context);

        // Picks the smaller of the two sides, e.g. 1080 for a 1080x1920 or a 1920x1080 display.
        int width = dm.widthPixels > dm.heightPixels ?
                dm.heightPixels : dm.widthPixels;
        return width;
    }

    public static int[] getScreenSize(Context context) {
        DisplayMetrics dm = getMetrics(context);
        int[] scope = new int[2];
        // Portrait gives [short, long] and landscape gives [long, short]; for metrics 1080x1920
        // read while the configuration says landscape, the result is [1920, 1080].
        if (isPortrait(context)) {
            if (dm.widthPixels <= dm.heightPixels) {
                scope[0] = dm.widthPixels;
                scope[1] = dm.heightPixels;
            } else {
                scope[1] = dm.widthPixels;
                scope[0] = dm.heightPixels;
            }
        } else {
            if (dm.widthPixels <= dm.heightPixels) {
                scope[0] = dm.heightPixels;
                scope[1] = dm.widthPixels;
            } else {
                scope[1] = dm.heightPixels;
                scope[0] = dm.widthPixels;
            }
        }
        return scope;
    }

    public static int getScreenHeight(Context context) {
        return getScreenSize(context)[1];
    }


    public static int getStatusBarHeight() {

        int result = 0;
        try {
            Resources resources = HstApplication.getContext().getResources();
            // getIdentifier returns 0 when the dimen is missing, and getDimensionPixelSize then
            // throws, which the empty catch absorbs so result stays 0.
            int resourceId = resources.getIdentifier("status_bar_height", "dimen",
                    "android");
            result = resources.getDimensionPixelSize(resourceId);
        } catch (Exception e) {

        }

        // Both that failure and a non-positive value fall back to 24dp converted to pixels.
        if (result <= 0) {
            result = DensityUtil.dip2px(HstApplication.getContext(), 24);
        }

        return result;
    }
}
