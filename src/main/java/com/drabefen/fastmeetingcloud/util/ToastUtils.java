/*
 * Shows toasts with a custom layout. Every public overload ignores the Context it is given and
 * uses HstApplication.getContext(); resource-id overloads resolve the string and delegate to the
 * String overloads, which drop null or empty text before reaching showCustomToast. A single static
 * Toast is created once and reused, with its view, duration and position replaced on each call.
 */
package com.drabefen.fastmeetingcloud.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.receiver.HstApplication;

/**
 * Toast弹出类，可定制样式
 */
public class ToastUtils {
    private static Toast toast = null;

    public static void shortToast(Context context, String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        showCustomToast(HstApplication.getContext(), text, Toast.LENGTH_SHORT);

    }

    /**
     * getString throws Resources.NotFoundException for an unknown id, and nothing here catches it.
     */
    public static void shortToast(Context context, int textResId) {
        String text = HstApplication.getContext().getString(textResId);
        shortToast(HstApplication.getContext(), text);

    }

    public static void longToast(Context context, String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        showCustomToast(HstApplication.getContext(), text, Toast.LENGTH_LONG);

    }

    public static void longToast(Context context, int textResId) {
        String text = HstApplication.getContext().getString(textResId);
        longToast(HstApplication.getContext(), text);
    }

    public static void shortToast(String text) {
        shortToast(HstApplication.getContext(), text);

    }

    public static void shortToast(int textResId) {
        shortToast(HstApplication.getContext(), textResId);

    }

    public static void longToast(String text) {
        longToast(HstApplication.getContext(), text);
    }

    public static void longToast(int textResId) {
        longToast(HstApplication.getContext(), textResId);
    }

    private static void showCustomToast(Context context, String text, int duration) {
        View layout = LayoutInflater.from(context).inflate(R.layout.toast_style_layout, null);
        TextView tv = (TextView) layout.findViewById(R.id.toast_message);
        tv.setText(text);

        // The Toast is built from the context of the first call and kept for all later calls.
        if (toast == null) {
            toast = new Toast(context);
        }
        // Anchored to the bottom and raised 200 pixels, with an x offset of 0.
        toast.setGravity(Gravity.BOTTOM, 0, 200);
        toast.setDuration(duration);
        toast.setView(layout);
        toast.show();
    }
}
