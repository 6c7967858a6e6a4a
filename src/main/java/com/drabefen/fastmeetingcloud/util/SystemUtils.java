/*
 * Shows and hides the soft keyboard through InputMethodManager, and maps the default locale to the
 * language code the app uses.
 */
package com.drabefen.fastmeetingcloud.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.Locale;

/**
 * 系统相关工具类：软键盘、系统语言
 */
public class SystemUtils {

    /**
     * 隐藏软键盘
     *
     * @param view 当前窗口中的任意控件
     */
    public static void hideSoftInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Any view in the window works because only its window token is used.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 让输入框获得焦点并弹出软键盘
     */
    public static void showSoftInput(Context context, EditText editText) {
        // Focus comes first because showSoftInput acts only on the view that currently has input
        // focus.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * 获取系统语言：中文返回 zh_cn（简体）或 zh_tw（繁体），其他返回语言代码，如 en
     */
    public static String getLanguage() {
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage().toLowerCase(Locale.US);
        if (!"zh".equals(language)) {
            return language;
        }
        String country = locale.getCountry();
        // Traditional Chinese is chosen by the Hant script or by the TW, HK or MO region, e.g.
        // zh-Hant-CN gives "zh_tw" and zh-SG gives "zh_cn"; a non-Chinese locale such as en-US
        // returns "en" earlier.
        if ("Hant".equals(locale.getScript()) || "TW".equals(country) || "HK".equals(country)
                || "MO".equals(country)) {
            return "zh_tw";
        }
        return "zh_cn";
    }
}
