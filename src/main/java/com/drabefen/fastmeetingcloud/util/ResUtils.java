/*
 * Resolves a color resource id to its int value through the application context's resources.
 */
package com.drabefen.fastmeetingcloud.util;

import com.drabefen.fastmeetingcloud.receiver.HstApplication;

public class ResUtils {

    public static int getColor(int colorId) {
        return HstApplication.getContext().getResources().getColor(colorId);
    }
}
