/*
 * Reads one asset file fully into memory and decodes it as UTF-8 text.
 */
package com.drabefen.fastmeetingcloud.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * assets 资源读取工具类
 */
public class AssetsUtil {

    private static final String TAG = "AssetsUtil";

    /**
     * 读取 assets 下的文件内容
     *
     * @param context   上下文
     * @param assetName assets 下的文件名，如 config.xml
     * @return 文件内容（UTF-8），读取失败时返回已读到的内容
     */
    public static String getAssertFile(Context context, String assetName) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // The stream is closed by try-with-resources on both paths; on a missing asset or a read
        // error the bytes already copied are still returned, which is an empty string if opening
        // failed.
        try (InputStream inputStream = context.getAssets().open(assetName)) {
            byte[] buffer = new byte[4096];
            int length;
            while ((length = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, length);
            }
        } catch (IOException e) {
            LogUtil.e(TAG, "read asset " + assetName + " failed", e);
        }
        try {
            // toString(String) declares a checked exception for unknown charsets; UTF-8 is always
            // available, so the platform-charset fallback only satisfies the compiler.
            return outputStream.toString("UTF-8");
        } catch (IOException e) {
            return outputStream.toString();
        }
    }
}
