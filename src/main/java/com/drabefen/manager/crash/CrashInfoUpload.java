/*
 * Finds the crash log for the recorded crash time, unpacks any zip archives from the cache
 * directory into the crash directory, then builds a JSON report and posts it as a form field to an
 * analysis server. uploadCrashInfo drives the whole path: storage check, crash time, unzip,
 * log-file check, config loading, then getCrashInfo, buildCrashJson, logCompleteMsg and
 * postCrashRequest, which hands off to runRequest. The three config fields are shared instance
 * state and are loaded only while appKey or hstAnalysis is empty, so once both are set, later
 * calls reuse them even if a different parameter object is passed.
 */
package com.drabefen.manager.crash;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;
import org.zeroturnaround.zip.ZipUtil;

public class CrashInfoUpload {
    /**
     * These stay null until setNetConfig fills them; appKey goes into the report, ftpDir into the
     * download URL, and hstAnalysis is the base URL that "/postCrashInfo" is appended to.
     */
    private String ftpDir;
    private String appKey;
    private String hstAnalysis;

    /**
     * @param context 上下文
     * @param netConf XML文件名
     */
    public void uploadCrashInfo(Context context, String netConf, CrashUploadParam crashUploadParam) {
        if (!isExistSd()) {
            Log.i("CrashHandler", "sd is not exist!");
            return;
        }
        long crashTime = CrashLogUtil.getCrashTime(context);
        Log.i("CrashHandler", "getCrashTime : " + crashTime);
        // A negative time is treated as nothing to report and stops the upload before any file
        // work.
        if (crashTime < 0) {
            Log.i("CrashHandler", "crashTime < 0 return");
            return;
        }
        String name = CrashLogUtil.getCrashFileName(crashTime);
        // The log file name is derived from the crash time, so only the log matching that time is
        // uploaded.
        File crashLogFile = new File(CrashHandler.FSMEETING_CRASH_DIR + File.separator + name);
        File crashLogZipDirectory = new File(CrashHandler.FSMEETING_CACHE_DIR);
        if (crashLogZipDirectory.exists() && crashLogZipDirectory.isDirectory()) {
            File[] zipFiles = crashLogZipDirectory.listFiles();
            if (zipFiles == null) {
                Log.i("CrashHandler", "crashLogZipDir listFile null so return");
                return;
            }
            for (int i = 0; i < zipFiles.length; i++) {
                File zipFile = zipFiles[i];
                // Any non-empty regular file whose name contains "zip" anywhere is unpacked into
                // the crash directory.
                if (zipFile.isFile() && zipFile.getName().contains("zip") && zipFile.length() > 0) {
                    try {
                        ZipUtil.unpack(zipFile, new File(CrashHandler.FSMEETING_CRASH_DIR));
                        Log.e("CrashHandler", "unzip : " + zipFile.getName());
                    } catch (Exception e) {
                        Log.e("CrashHandler", "unzip : failed" + e);
                    }
                    // The archive is deleted whether unpacking succeeded or failed, so a broken
                    // archive is not retried on the next call.
                    zipFile.delete();
                }
            }
        }

        // Existence is checked only after unzipping because the log may have arrived inside one of
        // the archives.
        if (!crashLogFile.exists()) {
            Log.e("CrashHandler", "crashLogFile do not exists ");
            return;
        }

        // ftpDir is not checked here, so an empty ftpDir alone does not trigger a reload.
        if (TextUtils.isEmpty(hstAnalysis)
                || TextUtils.isEmpty(appKey)) {
            setNetConfig(context, netConf, crashUploadParam);
        }

        String s = buildCrashJson(getCrashInfo(context, crashLogFile));
        Log.e("CrashHandler", s);
        logCompleteMsg(s);
        if (TextUtils.isEmpty(s)) {
            Log.e("CrashHandler", "crash msg is null, so return");
            return;
        }
        postCrashRequest(s);
    }

    /**
     * 由于Log.e最多显示2k的数据，所以我截取一下发布到统计的post json消息 并通过Log.e打印出来
     */
    private void logCompleteMsg(String CompleteMsg) {
        // Splits the text into 2000-character pieces tagged ___0, ___1 and so on; for length 4500
        // it logs 0-2000, 2000-4000 and then 4000-4500 before breaking. The loop cap stops after
        // 100 pieces, so only the first 200000 characters can appear.
        int length = CompleteMsg.length();
        int start = 0;
        int end = 2000;
        for (int i = 0; i < 100; i++) {
            //剩下的文本还是大于，继续截取
            if (length > end) {
                Log.e("CompleteMsg" + "___" + i, CompleteMsg.substring(start, end));
                start = end;
                end = end + 2000;
            } else {
                Log.e("CompleteMsg" + "___" + i, CompleteMsg.substring(start, length));
                break;
            }
        }
    }

    private void postCrashRequest(String content) {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("content", content);
        FormBody body = builder.build();
        Request.Builder builder1 = new Request.Builder();
        builder1.url(hstAnalysis + "/postCrashInfo");
        builder1.post(body);
        // Asks the server to close the connection after this response instead of keeping it alive.
        builder1.addHeader("connection", "close");
        Log.d("CrashHandler", "start to report to analysis, url : " + hstAnalysis);
        runRequest(builder1.build());
    }

    private void runRequest(Request request) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        // A new client is built for each request, and enqueue runs the call asynchronously, so
        // uploadCrashInfo returns before the result is known.
        OkHttpClient build = builder.build();
        build.newCall(request).enqueue(new Callback() {

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The status code is not checked, so any HTTP response, including an error status,
                // takes this path.
                Log.e("CrashHandler", "success" + response.toString());
                ResponseBody body = response.body();
                // Closing the body releases the connection resources held by the response.
                body.close();
                call.cancel();
            }

            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("CrashHandler", "failure", e);
                call.cancel();
            }
        });
    }

    /**
     * 当crashUploadParam不为空时,使用分析库新的crashUploadParam参数上传日志
     *
     * @param context          上下文
     * @param netConfigName    XML文件名
     * @param crashUploadParam 分析库新的参数
     */
    private void setNetConfig(Context context, String netConfigName, CrashUploadParam crashUploadParam) {
        // A supplied parameter object takes precedence; the asset XML is read only when it is
        // null.
        if (crashUploadParam != null) {
            this.ftpDir = crashUploadParam.ftpCrashDir;
            this.appKey = crashUploadParam.appkey;
            this.hstAnalysis = crashUploadParam.analysisBaseUrl;
        } else {
            XmlPullParser xmlPullParser;
            try {
                XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                xmlPullParser = factory.newPullParser();
                xmlPullParser.setInput(context.getAssets().open(netConfigName), "utf-8");
                int eventType = xmlPullParser.getEventType();
                // Matches tags by name at any depth, and a repeated tag overwrites the earlier
                // value.
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    switch (eventType) {
                        case XmlPullParser.START_TAG:
                            String nodeName = xmlPullParser.getName();
                            if (nodeName.equals("ftpDir")) {
                                ftpDir = xmlPullParser.nextText();
                            } else if (nodeName.equals("appKey")) {
                                appKey = xmlPullParser.nextText();
                            } else if (nodeName.equals("hstAnalysis")) {
                                hstAnalysis = xmlPullParser.nextText();
                            }
                            break;
                    }
                    eventType = xmlPullParser.next();
                }
            } catch (Exception e) {
                Log.e("CrashHandler", "", e);
            }
        }
    }

    private String buildCrashJson(CrashInfo crashInfo) {
        JSONObject map = new JSONObject();
        try {
            // On Android, putting a null value removes the key, so null fields are simply absent
            // from the JSON.
            map.put("appkey", crashInfo.getAppKey());
            map.put("version", crashInfo.getVersion());
            map.put("deviceId", crashInfo.getDeviceId());
            map.put("time", crashInfo.getTime());
            map.put("crashAddress", crashInfo.getCrashAddress());
            map.put("crashFile", crashInfo.getCrashFile());
            map.put("crashDesc", crashInfo.getCrashDesc());
            map.put("downloadURL", crashInfo.getDownloadURL());
        } catch (JSONException e) {
            Log.e("CrashHandler", "", e);
        }

        // If a put throws, the keys added before it are still returned.
        return map.toString();
    }

    private CrashInfo getCrashInfo(Context context, File crashLogFile) {

        CrashInfo crashInfo = new CrashInfo();

        CrashInfoUtil deviceUtil = new CrashInfoUtil();

        crashInfo.setAppKey(this.appKey);

        crashInfo.setVersion(CrashLogUtil.getAppVersion(context));
        // device id
        crashInfo.setDeviceId(deviceUtil.getUniqueId(context));
        // crash time
        long crashTime = CrashLogUtil.getCrashTime(context);
        crashInfo.setTime(deviceUtil.getCrashTime(crashTime));
        // crash address
        crashInfo.setCrashAddress(deviceUtil.getCrashAddress(crashLogFile));

        crashInfo.setCrashFile(crashLogFile.getAbsolutePath());
        // crash desc
        crashInfo.setCrashDesc(deviceUtil.getCrashDesc(crashLogFile));
        // download url
        crashInfo.setDownloadURL(deviceUtil.getDownloadUrl(this.ftpDir, crashTime));

        return crashInfo;
    }

    private boolean isExistSd() {
        // Only MEDIA_MOUNTED counts, so read-only or unmounted storage stops the upload.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }
}
