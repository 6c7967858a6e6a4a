/*
 * Thin input-text checks that pass straight through to StringUtil; only deEmojiCharacter adds a
 * rule of its own, returning null for null or empty input instead of delegating.
 */
package com.drabefen.fastmeetingcloud.util;

/**
 * 输入框内容检查工具类
 */
public class InputUtil {

    /**
     * 是否含有表情符号
     */
    public static boolean hasEmoji(String source) {
        return StringUtil.containsEmoji(source);
    }

    /**
     * 去掉表情符号
     *
     * @return 去掉表情后的文字，source 为空时返回 null
     */
    public static String deEmojiCharacter(String source) {
        if (source == null || source.isEmpty()) {
            return null;
        }
        return StringUtil.removeEmoji(source);
    }

    /**
     * 是否全部是空白字符
     */
    public static boolean isAllSpace(String source) {
        return StringUtil.isEmptyChat(source);
    }
}
