package com.drabefen.fastmeetingcloud.util;

import android.os.Handler;
import android.os.Looper;

import com.drabefen.fastmeetingcloud.callback.DownloadAPKCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 升级安装包下载，进度和结果在主线程回调
 */
public class DownloadManager {

    private static final String TAG = "DownloadManager";

    /**
     * One shared client, so all downloads share its connection pool and threads.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    /**
     * All callbacks are posted to the main looper, so they may touch the UI.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    /**
     * 下载 apk
     *
     * @param url      下载地址
     * @param file     保存的文件
     * @param callback 开始、进度（百分比）、成功、失败的回调
     */
    public static void downloadAPK(String url, final File file, final DownloadAPKCallback callback) {
        Request request;
        try {
            request = new Request.Builder().url(url).get().build();
        } catch (IllegalArgumentException e) {
            LogUtil.e(TAG, "illegal download url " + url, e);
            // For an invalid URL, onFailure is posted without onStart.
            postFailure(callback);
            return;
        }
        // This is posted before the call is enqueued, and the handler runs messages in order, so
        // onStart always comes before any progress or result.
        MAIN_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                callback.onStart();
            }
        });
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.e(TAG, "download apk failed", e);
                postFailure(callback);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (response) {
                    if (!response.isSuccessful()) {
                        LogUtil.e(TAG, "download apk failed, http code " + response.code());
                        postFailure(callback);
                        return;
                    }
                    // This runs on the OkHttp worker thread. onSuccess is posted only after the
                    // whole body has been written and the file closed.
                    saveToFile(response.body(), file, callback);
                    MAIN_HANDLER.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(file);
                        }
                    });
                } catch (IOException e) {
                    LogUtil.e(TAG, "save apk failed", e);
                    // Drops the partly written file. A non-2xx response returns before the file is
                    // opened.
                    file.delete();
                    postFailure(callback);
                }
            }
        });
    }

    /**
     * 把响应内容写入文件，百分比变化时回调进度
     */
    private static void saveToFile(ResponseBody body, File file, final DownloadAPKCallback callback) throws IOException {
        long total = body.contentLength();
        long saved = 0;
        int lastPercent = -1;
        try (InputStream inputStream = body.byteStream();
             OutputStream outputStream = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int length;
            while ((length = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, length);
                saved += length;
                // contentLength is -1 when the length is unknown; then no progress is reported,
                // and division by zero is avoided.
                if (total > 0) {
                    // saved * 100 is computed in long, so large files don't overflow. For example,
                    // 4096 of 8192 bytes gives 50. A post happens only when the integer percent
                    // changes.
                    final int percent = (int) (saved * 100 / total);
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        MAIN_HANDLER.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onProgress(percent);
                            }
                        });
                    }
                }
            }
        }
    }

    private static void postFailure(final DownloadAPKCallback callback) {
        MAIN_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure();
            }
        });
    }
}
