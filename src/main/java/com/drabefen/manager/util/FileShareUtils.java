/*
 * Decides whether a file name names a picture the whiteboard can show, turns a file GUID into a
 * folder name, and decodes pictures at a reduced size. Decoding takes two passes through
 * BitmapFactory. decodeBounds first reads only the picture's dimensions into an Options object. A
 * calculator then picks a power-of-two sample size from those dimensions, measured against the
 * heap or against the screen. decodeSampled reuses the same Options to decode the pixels. The
 * screen-based path reads the screen size through ScreenUtil with the application context.
 */
package com.drabefen.manager.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.drabefen.manager.application.BaseApplication;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * 白板文件/图片共享的工具：支持的图片格式、按采样率解码图片、GUID 对应的本地目录名
 */
public class FileShareUtils {

    private static final String TAG = "FileShareUtils";

    /**
     * 白板可直接作为图片显示的格式
     */
    private static final List<String> SUPPORT_PICTURE_FORMATS =
            Arrays.asList("jpg", "jpeg", "png", "bmp", "gif", "ico");

    /**
     * 单张白板位图可占用的内存比例（相对于进程最大可用内存）
     */
    private static final int MEMORY_DIVISOR = 8;

    /**
     * ARGB_8888 stores four bytes per pixel, and decodeSampled forces that config, so the memory
     * estimate matches the decoded bitmap.
     */
    private static final int BYTES_PER_PIXEL = 4;

    /**
     * 根据文件名的后缀判断是否为白板支持直接显示的图片格式
     */
    public static boolean isSupportFormatByFileName(String fileName) {
        if (fileName == null) {
            return false;
        }
        // Only the last dot counts, so "a.tar.png" gives "png". A name with no dot is rejected,
        // and a name ending in a dot gives an empty suffix that is not in the list.
        int index = fileName.lastIndexOf('.');
        if (index < 0) {
            return false;
        }
        // The English locale keeps the lowercasing independent of the device language, so "JPG"
        // always becomes "jpg".
        String format = fileName.substring(index + 1).toLowerCase(Locale.ENGLISH);
        return SUPPORT_PICTURE_FORMATS.contains(format);
    }

    /**
     * 将文件的 GUID 转为其在白板图片目录下的文件夹名：去掉花括号、逗号等不能用于路径的字符
     */
    public static String changeFileGuidForPath(String fileGuid) {
        // Keeps only ASCII letters, digits and hyphens. A null GUID throws NullPointerException.
        return fileGuid.replaceAll("[^0-9A-Za-z-]", "");
    }

    /**
     * 按内存限制计算采样率：解码后的 ARGB_8888 位图不超过最大可用内存的 1/8
     *
     * @param width  原图宽
     * @param height 原图高
     * @return 2 的幂次的采样率，最小为 1
     */
    public static int calculateSampleForMemory(int width, int height) {
        long maxBytes = Runtime.getRuntime().maxMemory() / MEMORY_DIVISOR;
        int sampleSize = 1;
        // The cast to long before multiplying keeps large pictures from overflowing int. Example
        // with a 256 MB heap: the limit is 32 MB; a 4000×3000 picture needs 48 MB at sample 1 and
        // 12 MB at sample 2, so 2 is returned.
        while ((long) (width / sampleSize) * (height / sampleSize) * BYTES_PER_PIXEL > maxBytes) {
            sampleSize *= 2;
        }
        return sampleSize;
    }

    /**
     * 按屏幕大小计算采样率：取最大的 2 的幂次，使采样后的图片长短边仍不小于屏幕的长短边
     *
     * @param width  原图宽
     * @param height 原图高
     * @return 2 的幂次的采样率，最小为 1
     */
    public static int calculateSampleForScreen(int width, int height) {
        int screenShort = ScreenUtil.getScreenShortSideLength(BaseApplication.getContext());
        int screenLong = ScreenUtil.getScreenLongSideLength(BaseApplication.getContext());
        int picLong = Math.max(width, height);
        int picShort = Math.min(width, height);
        int sampleSize = 1;
        // The sample doubles only while the next step would still leave both sides at least as
        // long as the screen's. Example on a 1920×1080 screen with a 4000×3000 picture: sample 2
        // gives 2000×1500, still large enough, but sample 4 gives 1000×750, so 2 is returned.
        // Pictures smaller than the screen keep 1.
        while (picLong / (sampleSize * 2) >= screenLong && picShort / (sampleSize * 2) >= screenShort) {
            sampleSize *= 2;
        }
        return sampleSize;
    }

    /**
     * 按内存限制的采样率解码图片
     */
    public static Bitmap decodeSampledBitmapFromFileForMemory(String path) {
        // The first pass fills in only the dimensions; the same Options then carries inSampleSize
        // into the second pass.
        BitmapFactory.Options options = decodeBounds(path);
        options.inSampleSize = calculateSampleForMemory(options.outWidth, options.outHeight);
        return decodeSampled(path, options);
    }

    /**
     * 按屏幕大小的采样率解码图片
     */
    public static Bitmap decodeSampledBitmapFromFileForRect(String path) {
        BitmapFactory.Options options = decodeBounds(path);
        options.inSampleSize = calculateSampleForScreen(options.outWidth, options.outHeight);
        return decodeSampled(path, options);
    }

    private static BitmapFactory.Options decodeBounds(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With this flag set, decodeFile allocates no pixels and returns null, filling in only
        // outWidth and outHeight.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options;
    }

    private static Bitmap decodeSampled(String path, BitmapFactory.Options options) {
        // The flag must be cleared here, or the reused Options would again yield bounds only.
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        try {
            return BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            LogUtil.e(TAG, "decode " + path + " out of memory");
            return null;
        }
    }
}
