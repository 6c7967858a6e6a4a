/*
 * Static helpers for common view, dialog and activity chores that keep no state. isActivityActive
 * and isShowing treat null as not active or not showing; the other helpers dereference their
 * argument and need it non-null.
 */
package com.drabefen.fastmeetingcloud.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.EditText;

import com.drabefen.fastmeetingcloud.R;

/**
 * 界面相关的辅助方法
 */
public class UiHelper {

    private static final String TAG = "UiHelper";

    /**
     * activity 是否还可用（不为空、没有结束、没有销毁）
     */
    public static boolean isActivityActive(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        // isDestroyed exists only from API 17, so older systems rely on the isFinishing check
        // alone.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !activity.isDestroyed();
    }

    /**
     * 获取控件在屏幕上的位置
     *
     * @return {x, y}
     */
    public static int[] getViewPosOnScreen(View view) {
        int[] location = new int[2];
        // The array is filled in place with x at index 0 and y at index 1, in screen pixels.
        view.getLocationOnScreen(location);
        return location;
    }

    /**
     * 控件是否可见
     */
    public static boolean viewVisible(View view) {
        return view.getVisibility() == View.VISIBLE;
    }

    /**
     * 对话框是否正在显示（对话框还没创建时为 false）
     */
    public static boolean isShowing(Dialog dialog) {
        return dialog != null && dialog.isShowing();
    }

    /**
     * 把控件从它的父布局中移除，以便加入新的父布局
     */
    public static void removeViewFromParent(View view) {
        ViewParent parent = view.getParent();
        // A view with no parent, or whose parent is not a ViewGroup, is left as it is; removing it
        // first avoids the exception addView throws for a view that already has a parent.
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }

    /**
     * 把输入框的光标移到文字末尾
     */
    public static void setEditTextSelectionToEnd(EditText editText) {
        // Uses the length of the current text, so "abc" puts the cursor at 3, after the last
        // character.
        editText.setSelection(editText.getText().length());
    }

    /**
     * 打开拨号界面并填好号码
     */
    public static void turnToPhone(Context context, String phoneNumber) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
        // A context that is not an Activity has no task to start in, so NEW_TASK is required or
        // startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // 没有拨号程序的设备（如部分平板）
            LogUtil.w(TAG, "no dialer: " + e);
        }
    }

    /**
     * 结束 activity，下层界面从左侧进入，当前界面向右侧退出
     */
    public static void finishWithLeftEnterAndQuitAnimation(Activity activity) {
        activity.finish();
        // Must follow finish directly so the two animations replace the default transition; the
        // first runs on the screen underneath as it enters, the second on this one as it leaves.
        activity.overridePendingTransition(R.anim.activity_translate8, R.anim.activity_translate7);
    }
}
