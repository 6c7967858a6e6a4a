/*
 * Decides by file extension alone whether a path names a supported image; the file itself is never
 * opened.
 */
package com.drabefen.fastmeetingcloud.util;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * 媒体文件工具类
 */
public class MediaUtils {

    /** 可以作为白板背景打开的图片格式（BitmapFactory 能解码的格式） */
    private static final Set<String> IMAGE_EXTENSIONS = new HashSet<String>(
            Arrays.asList("jpg", "jpeg", "png", "bmp", "gif", "webp"));

    /**
     * 根据文件扩展名判断是否为支持的图片文件
     */
    public static boolean isImageFile(String path) {
        if (path == null) {
            return false;
        }
        int dot = path.lastIndexOf('.');
        // A dot before the last slash belongs to a directory name, e.g. "/a.b/file" has no
        // extension and gives false, while "/a/photo.JPG" gives true after lower-casing.
        if (dot < 0 || dot < path.lastIndexOf('/')) {
            return false;
        }
        return IMAGE_EXTENSIONS.contains(path.substring(dot + 1).toLowerCase(Locale.US));
    }
}
