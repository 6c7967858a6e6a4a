/*
 * Two helpers: resetServerUrl reads the cached login parameters, sets their server flag and
 * address, and stores them back; uriToFilePath decodes an image file, rotates it by the angle
 * BitmapUtils reports and saves it again as a JPEG in the SDUtils cache folder, returning the new
 * path or null.
 */
package com.drabefen.fastmeetingcloud.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import com.drabefen.manager.util.BitmapUtils;
import com.drabefen.nativeapi.adaptor.LoginParam;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class UrlUtil {
    //服务器地址更新
    public static void resetServerUrl(boolean resetUrlOrNot, String url) {
        LoginParam loginParam = ConfDataContainer.getInstance().getLoginInfoFromCache();
        loginParam.setServerAddr = resetUrlOrNot;
        loginParam.lastServerAddr = url;
        ConfDataContainer.getInstance().setLoginInfoToCache(loginParam);
    }

    //获取jpg压缩格式的缓存文件
    public static String uriToFilePath(Uri originUri) {
        if (originUri == null) {
            return null;
        }

        String originFilePath = originUri.getPath();
        if (TextUtils.isEmpty(originFilePath)) {
            return null;
        }

        Bitmap bitmap = BitmapFactory.decodeFile(originFilePath);
        if (bitmap == null) {
            return null;
        }

        int degrees = BitmapUtils.getBitmapDegrees(originFilePath);
        if (degrees != 0) {
            bitmap = BitmapUtils.rotatingBitmap(degrees, bitmap);
        }

        // Names carry the current time in milliseconds, so calls in different milliseconds write
        // different files.
        File destFile = new File(SDUtils.getCacheDir(), "hst_" + System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(destFile);
            // Quality 80 on the 0 to 100 JPEG scale.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            LogUtil.e("UrlUtil", "catch exception");
        } catch (IOException e) {
            LogUtil.e("UrlUtil", "catch exception");
        }

        // Returns null when the output file could not be created.
        if (!destFile.exists()) {
            return null;
        }

        return destFile.getPath();
    }
}
