/*
 * Converts dp and sp values to whole pixels using the display metrics of the given context.
 */
package com.drabefen.fastmeetingcloud.util;

import android.content.Context;
import android.util.TypedValue;

/**
 * 尺寸单位转换工具类
 */
public class DensityUtil {

    /**
     * dp 转 px
     */
    public static int dip2px(Context context, float dpValue) {
        return toPx(context, TypedValue.COMPLEX_UNIT_DIP, dpValue);
    }

    /**
     * sp 转 px（跟随系统字体缩放）
     */
    public static int sp2px(Context context, float spValue) {
        return toPx(context, TypedValue.COMPLEX_UNIT_SP, spValue);
    }

    private static int toPx(Context context, int unit, float value) {
        float px = TypedValue.applyDimension(unit, value, context.getResources().getDisplayMetrics());
        // Adding 0.5 before truncation rounds to the nearest pixel, e.g. 10 dp at density 1.5
        // gives 15.0 px and then 15, and 3 dp gives 4.5 px and then 5.
        return (int) (px + 0.5f);
    }
}
