/*
 * Runs the phone app's startup. onCreate passes the application to initHstApplication, which
 * stores the context, marks the platform as phone and turns on debug logging. It then prepares the
 * native meeting core and caches login and network parameters in initJni, installs the crash
 * handler with upload settings, restores the last server selection and starts the UMS analytics
 * agent. The static SharedPreferences field is opened inside initJni.
 */
package com.drabefen.fastmeetingcloud.receiver;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;

import com.drabefen.fastmeetingcloud.model.login.ServerManager;
import com.drabefen.fastmeetingcloud.util.AssetsUtil;
import com.drabefen.fastmeetingcloud.util.DeviceUtils;
import com.drabefen.fastmeetingcloud.util.LogUtil;
import com.drabefen.fastmeetingcloud.util.ManifestUtil;
import com.drabefen.fastmeetingcloud.util.UmsUtils;
import com.drabefen.fastmeetingcloud.util.ZipUtils;
import com.drabefen.manager.application.BaseApplication;
import com.drabefen.manager.config.ConfigEntity;
import com.drabefen.manager.config.ConfigService;
import com.drabefen.manager.config.DevicePlatform;
import com.drabefen.manager.crash.CrashUploadParam;
import com.drabefen.nativeapi.adaptor.LoginParam;
import com.drabefen.nativeapi.adaptor.NetworkParam;
import com.drabefen.nativeapi.interfaces.ConfConfig;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;
import com.drabefen.nativeapi.interfaces.MeetingCore;
import com.wbtech.ums.UmsAgent;

import java.io.IOException;

public class HstApplication extends BaseApplication {
    private static final String TAG = "HstApplication";
    private static SharedPreferences sharedPreferences;
    private static final String HAS_SHOW_GUIDE = "has_show_guide";

    @Override
    public void onCreate() {
        super.onCreate();
        initHstApplication(this);
    }

    public static void initHstApplication(Context context) {
        // mContext is not declared in this class, so it is inherited from BaseApplication.
        mContext = context;
        DevicePlatform.setPlatform(DevicePlatform.Platform.PHONE);
        LogUtil.setDebug(true);
        LogUtil.i(TAG, "HstApplication is created!!!");
        initJni(context);
        // The crash handler is installed only after initJni returns, so an exception thrown during
        // native setup happens before it is in place.
        initCrashHandler(context, true, true, null, createCrashUploadParam(context));
        ServerManager.getInstance().resetServerByLastConfig();
        initUMS(context);
    }

    public static void initJni(Context context) {
        // The config is read first because its isSaveDefaultServer flag later decides how the
        // login server address is set.
        ConfigEntity configEntity = ConfigService.loadConfig("android_server_config", context);
        String appfilePath = context.getFilesDir().getAbsolutePath() + "/";
        try {
            sharedPreferences = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
            sharedPreferences.getBoolean(HAS_SHOW_GUIDE,false);
            // The archive is unpacked into the app files directory, which is the same path given
            // to MeetingCore init as its first and third arguments. An IOException is only
            // printed, so setup continues even if unpacking fails.
            ZipUtils.unZip(context, "armeabi.zip", appfilePath, true);
        } catch (IOException e) {
            e.printStackTrace();
        }
        String configFile = AssetsUtil.getAssertFile(context, "config.xml");
        MeetingCore.getInstance().init(appfilePath, configFile, appfilePath, MeetingCore.MeetingCorePlatform.App);
        // 写入登录信息
        LoginParam loginParam = ConfConfig.getInstance().readLoginParam();
        // If isSaveDefaultServer is true, setServerAddr becomes false and lastServerAddr keeps the
        // stored value. Otherwise setServerAddr becomes true and lastServerAddr is replaced by the
        // configured serverIp.
        if (configEntity.isSaveDefaultServer) {
            // 使用默认服务器
            loginParam.setServerAddr = false;
        } else {
            loginParam.setServerAddr = true;
            loginParam.lastServerAddr = configEntity.serverIp;
        }
        ConfDataContainer.getInstance().setLoginInfoToCache(loginParam);
        // 写入网络参数
        NetworkParam networkParam = ConfConfig.getInstance().readNetworkParam();
        // setServerPort is forced to false whatever was stored, before the parameters are cached.
        networkParam.setServerPort = false;
        ConfDataContainer.getInstance().setLoginNetworkParamToCache(networkParam);
        ConfConfig.getInstance().setDeviceID(DeviceUtils.getDeviceId(context));
    }

    private static void initUMS(Context context) {
        try {
            // Any exception here, including a missing package, is logged without its stack trace,
            // and the remaining agent setup is skipped.
            String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // The manifest meta-data and version name are given to UmsUtils first, so getBaseUrl
            // on the next line can return the URL built from them.
            UmsUtils.initUMSData(appInfo.metaData, versionName);
            UmsAgent.setBaseURL(UmsUtils.getBaseUrl());
            // 设置debug模式
            UmsAgent.setDebugMode(false);
            UmsAgent.setDefaultReportPolicy(context, 1);
            UmsAgent.postClientData(context);
        } catch (Exception e) {
            LogUtil.e(TAG, "catch exception");
        }
    }

    @NonNull
    private static CrashUploadParam createCrashUploadParam(Context context) {
        // 配置异常信息的上传地址
        CrashUploadParam crashUploadParam = new CrashUploadParam();
        // The analysis URL and app key come from the manifest. The FTP host, directory, account
        // and report file name are fixed values.
        crashUploadParam.analysisBaseUrl = ManifestUtil.getKeyAnalysisBaseUrl(context);
        crashUploadParam.appkey = ManifestUtil.getUmsAppKey(context);

        crashUploadParam.ftpServer = "reports.example";
        crashUploadParam.ftpCrashDir = "android/crash";
        crashUploadParam.ftpUserName = "FTP_USER_PLACEHOLDER";
        crashUploadParam.ftpUserPwd = "FTP_PASSWORD_PLACEHOLDER";
        crashUploadParam.ftpReportName = "Report.xml";
        return crashUploadParam;
    }
}
