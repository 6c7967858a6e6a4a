package com.drabefen.fastmeetingcloud.util;

import java.util.regex.Pattern;

/**
 * 字符串校验与转换工具类
 */
public class StringUtil {

    /** 点分十进制 IPv4 地址，每段 0~255 */
    private static final Pattern IPV4_PATTERN = Pattern.compile(
            "^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$");

    /** 主机名的一段：字母数字和连字符，不以连字符开头或结尾，最长 63 个字符 */
    private static final Pattern HOST_LABEL_PATTERN = Pattern.compile(
            "^[A-Za-z0-9]([A-Za-z0-9-]{0,61}[A-Za-z0-9])?$");

    private static final Pattern PORT_PATTERN = Pattern.compile("^\\d{1,5}$");

    private static final int MAX_HOST_LENGTH = 253;

    private static final int MAX_PORT = 65535;

    /**
     * 是否含有表情符号
     */
    public static boolean containsEmoji(String source) {
        if (source == null) {
            return false;
        }
        for (int i = 0; i < source.length(); ) {
            int codePoint = source.codePointAt(i);
            if (isEmoji(codePoint)) {
                return true;
            }
            i += Character.charCount(codePoint);
        }
        return false;
    }

    /**
     * 去掉字符串中的表情符号
     */
    static String removeEmoji(String source) {
        StringBuilder builder = new StringBuilder(source.length());
        for (int i = 0; i < source.length(); ) {
            int codePoint = source.codePointAt(i);
            if (!isEmoji(codePoint)) {
                builder.appendCodePoint(codePoint);
            }
            i += Character.charCount(codePoint);
        }
        return builder.toString();
    }

    /**
     * 表情符号：辅助平面字符（包括孤立的代理字符）、杂项符号和装饰符号、箭头星形等符号、
     * 表情组合用的变体选择符、零宽连接符和键帽组合符
     */
    private static boolean isEmoji(int codePoint) {
        return codePoint >= 0x10000
                || (codePoint >= 0xD800 && codePoint <= 0xDFFF)
                || (codePoint >= 0x2600 && codePoint <= 0x27BF)
                || (codePoint >= 0x2B00 && codePoint <= 0x2BFF)
                || codePoint == 0xFE0F
                || codePoint == 0x200D
                || codePoint == 0x20E3;
    }

    /**
     * 聊天（或搜索、反馈）内容是否为空：null、空串或只有空白字符
     */
    public static boolean isEmptyChat(String content) {
        if (content == null) {
            return true;
        }
        for (int i = 0; i < content.length(); i++) {
            if (!Character.isWhitespace(content.charAt(i)) && !Character.isSpaceChar(content.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * 服务器地址是否合法：IPv4 地址或主机名（域名）
     */
    public static boolean isLegalServerAddress(String address) {
        if (address == null || address.isEmpty() || address.length() > MAX_HOST_LENGTH) {
            return false;
        }
        if (IPV4_PATTERN.matcher(address).matches()) {
            return true;
        }
        String[] labels = address.split("\\.", -1);
        for (String label : labels) {
            if (!HOST_LABEL_PATTERN.matcher(label).matches()) {
                return false;
            }
        }
        // 最后一段全是数字的是写错的 IP 地址，不是主机名
        return !labels[labels.length - 1].matches("\\d+");
    }

    /**
     * 服务器端口是否合法：1~65535
     */
    public static boolean isLegalServerPort(String port) {
        if (port == null || !PORT_PATTERN.matcher(port).matches()) {
            return false;
        }
        int value = Integer.parseInt(port);
        return value >= 1 && value <= MAX_PORT;
    }

    /**
     * 字符串转 int
     *
     * @throws NumberFormatException 不是整数时
     */
    public static int toInt(String value) {
        return Integer.parseInt(value.trim());
    }

    /**
     * 字符串转 long
     *
     * @throws NumberFormatException 不是整数时
     */
    public static long toLong(String value) {
        return Long.parseLong(value.trim());
    }
}
