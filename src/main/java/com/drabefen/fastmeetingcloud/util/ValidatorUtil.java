/*
 * Scans the string by code point, so a surrogate pair such as an emoji is tested as one character;
 * the first character that is neither letter nor digit returns true, and an empty string gives
 * false.
 */
package com.drabefen.fastmeetingcloud.util;

/**
 * 校验工具类
 */
public class ValidatorUtil {

    /**
     * 是否含有特殊字符（既不是文字也不是数字的字符，如标点、符号、表情），用于把这类名字排在后面
     */
    public static boolean isSpecialChar(String str) {
        for (int i = 0; i < str.length(); ) {
            int codePoint = str.codePointAt(i);
            if (!Character.isLetterOrDigit(codePoint)) {
                return true;
            }
            i += Character.charCount(codePoint);
        }
        return false;
    }
}
