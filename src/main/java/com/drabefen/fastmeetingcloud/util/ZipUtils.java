/*
 * Unpacks a zip from the app's assets into a directory with the zt-zip ZipUtil, creating the
 * directory first and either overwriting or keeping files already there.
 */
package com.drabefen.fastmeetingcloud.util;

import android.content.Context;

import org.zeroturnaround.zip.NameMapper;
import org.zeroturnaround.zip.ZipUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * 压缩包工具类
 */
public class ZipUtils {

    private static final String TAG = "ZipUtils";

    /**
     * 把 assets 下的压缩包解压到指定目录
     *
     * @param context   上下文
     * @param assetName assets 下的压缩包名，如 armeabi.zip
     * @param destDir   解压目录
     * @param overwrite true 覆盖已存在的文件，false 跳过已存在的文件
     * @throws IOException 压缩包不存在或读取失败
     */
    public static void unZip(Context context, String assetName, String destDir, boolean overwrite) throws IOException {
        final File outputDir = new File(destDir);
        // Fails early when the directory is missing and cannot be created, so unpacking never
        // starts against a missing path.
        if (!outputDir.exists() && !outputDir.mkdirs()) {
            throw new IOException("can not create dir " + destDir);
        }
        // The asset stream is closed by try-with-resources even when unpacking throws.
        try (InputStream inputStream = context.getAssets().open(assetName)) {
            if (overwrite) {
                // Every entry is written, replacing any file already at its path.
                ZipUtil.unpack(inputStream, outputDir);
            } else {
                // The mapper skips each entry whose target already exists, e.g. entries lib/a.so
                // and lib/b.so unpacked into a directory holding lib/a.so write only lib/b.so.
                ZipUtil.unpack(inputStream, outputDir, new NameMapper() {
                    @Override
                    public String map(String name) {
                        // 返回 null 表示跳过该文件
                        return new File(outputDir, name).exists() ? null : name;
                    }
                });
            }
            LogUtil.i(TAG, "unzip " + assetName + " to " + destDir);
        }
    }
}
