/*
 * Application base that publishes its application context through a static field at start-up and
 * offers protected helpers for subclasses. One group of helpers installs crash handling (an
 * optional native crash directory, then the Java handler) and starts crash info or crash log
 * uploads. A static callback routes native crash reports to the overridable onNativeCrashed hook.
 * initConfig loads saved preferences, initialises the meeting core with the bundled config.xml
 * text, and then caches login and network parameters derived from those preferences.
 */
package com.drabefen.manager.application;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.drabefen.manager.config.ConfigEntity;
import com.drabefen.manager.config.ConfigService;
import com.drabefen.manager.crash.CrashHandler;
import com.drabefen.manager.crash.CrashInfoUpload;
import com.drabefen.manager.crash.CrashLogUpload;
import com.drabefen.manager.crash.CrashLogUtil;
import com.drabefen.manager.crash.CrashUploadParam;
import com.drabefen.manager.util.ScreenDeskUtil;
import com.drabefen.nativeapi.adaptor.LoginParam;
import com.drabefen.nativeapi.adaptor.NetworkParam;
import com.drabefen.nativeapi.interfaces.ConfConfig;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;
import com.drabefen.nativeapi.interfaces.MeetingCore;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

public class BaseApplication extends Application {

    /**
     * Null until onCreate runs, so getContext and nativeCrashCallback see null before that.
     */
    public static Context mContext;

    private static final String TAG = "BaseApplication";

    /**
     * get the context
     *
     * @return the context
     */
    public static Context getContext() {
        return mContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
        ScreenDeskUtil.registerLifecycleCallbacks(this);
    }

    /**
     * init crash handler.
     *
     * @param context             context.
     * @param isCatchNativeCrash  whether catch native crash.
     * @param isUploadNativeCrash whether upload native crash after init.
     * @param xmlName             prefrences xml name.
     * @param crashUploadParam    upload params.
     */
    protected static final void initCrashHandler(Context context, boolean isCatchNativeCrash, boolean isUploadNativeCrash, String xmlName, CrashUploadParam crashUploadParam) {
        // The native directory is created only when requested, while the Java handler below is
        // installed in every case.
        if (isCatchNativeCrash) {
            // 初始化用于捕获Native层的Crash的Helper
            initNativeCrash(context);
        }
        // 上传Java层Crash的Handler
        initJavaCrashHandler(context);
        new Thread(new Runnable() {
            @Override
            public void run() {
            }
        }).start();

    }

    /**
     * init java crash handler
     *
     * @param context context
     */
    protected static void initJavaCrashHandler(Context context) {
        // 上传Java层Crash的Handler
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(context);
    }

    /**
     * init crash info upload
     *
     * @param xmlName          prefrences xml name.
     * @param crashUploadParam upload params.
     */
    protected void initCrashInfoUpload(String xmlName, CrashUploadParam crashUploadParam) {
        // This is an instance method, so it needs a live application object; it passes the
        // application context, not the caller's context.
        CrashInfoUpload crashInfoUpload = new CrashInfoUpload();
        crashInfoUpload.uploadCrashInfo(getApplicationContext(), xmlName, crashUploadParam);
    }

    /**
     * init crash log upload
     *
     * @param isUploadNativeCrash whether upload native crash after init.
     * @param xmlName             prefrences xml name.
     * @param crashUploadParam    upload params.
     */
    protected void initCrashLogUpload(boolean isUploadNativeCrash, String xmlName, CrashUploadParam crashUploadParam) {
        CrashLogUpload crashLogUpload = new CrashLogUpload();
        crashLogUpload.uploadCrashLog(getApplicationContext(), isUploadNativeCrash, xmlName, crashUploadParam);
    }

    /**
     * init native crash: create the native crash directory.
     *
     * @param context context.
     */
    private static void initNativeCrash(Context context) {
        // Dereferences context so that a null argument fails at once with a NullPointerException,
        // before any path is built.
        context.getClass();
        try {
            // The directory is named after the app version and OS release; for example, version
            // 3.2 on Android 11 gives the crash root/3.2_11, so each upgrade or OS update gets its
            // own folder.
            String nativeCrashPath = CrashHandler.FSMEETING_NATIVE_CRASH_PATH + File.separator + CrashLogUtil.getAppVersion(context) + "_" + Build.VERSION.RELEASE;
            File nativeCrashFile = new File(nativeCrashPath);
            // mkdirs runs only when the folder is missing; a failed create is logged and the
            // method returns without throwing.
            if (!nativeCrashFile.exists() && !nativeCrashFile.mkdirs()) {
                Log.e("NativeCrashHelper", "create native crash dir fail, so return");
                return;
            }
        } catch (Exception e) {
            Log.e("NativeCrashHelper", "", e);
            return;
        }
    }

    /**
     * Called when an native crash occurs.
     */
    public static void nativeCrashCallback(boolean succeeded, String crashFilePath) {
        Log.i("NativeCrashHelper", "succeeded = " + succeeded + ", crashFilePath = " + crashFilePath);
        // The hook is reached only when the stored context is a BaseApplication; otherwise,
        // including before onCreate, the crash is only logged.
        if (mContext != null && mContext instanceof BaseApplication) {
            ((BaseApplication) mContext).onNativeCrashed(succeeded, crashFilePath);
        }
    }

    /**
     * Called when an native crash occurs.
     */
    protected void onNativeCrashed(boolean succeeded, String crashFilePath) {

    }

    /**
     * init client config
     *
     * @param dataPath data path
     * @param platform platform
     */
    protected void initConfig(String dataPath, MeetingCore.MeetingCorePlatform platform) {
        // 载入配置文件
        ConfigEntity configEntity = ConfigService.loadConfig(null, this);
        // The files directory path gets a trailing slash before it goes to the core, so
        // /data/.../files becomes /data/.../files/.
        String appfilePath = getFilesDir().getAbsolutePath();
        MeetingCore.getInstance().init(dataPath,
                getAssertFile("config.xml"), appfilePath + "/", platform);
        LoginParam login = ConfConfig.getInstance().readLoginParam();
        // 保存默认服务器时不指定服务器地址，否则使用配置中的服务器地址
        if (configEntity.isSaveDefaultServer) {
            // On a fresh install, loadConfig defaults isSaveDefaultServer to "1", so this branch
            // runs and no server address is forced.
            login.setServerAddr = false;
        } else {
            login.setServerAddr = true;
            // Otherwise the saved serverIp becomes the login target, even when it is the empty
            // default.
            login.lastServerAddr = configEntity.serverIp;
        }
        ConfDataContainer.getInstance().setLoginInfoToCache(login);

        NetworkParam netParam = ConfConfig.getInstance().readNetworkParam();
        // 自定义端口不生效
        netParam.setServerPort = false;
        // The server-port flag is always cleared before the parameters are cached, whatever value
        // was read.
        ConfDataContainer.getInstance().setLoginNetworkParamToCache(netParam);
    }

    private String getAssertFile(String strAssertName) {
        StringBuilder stringBuilder = new StringBuilder();
        BufferedReader bufReader = null;
        try {
            bufReader = new BufferedReader(new InputStreamReader(this.getAssets().open(strAssertName)));
            String inputString;
            // Lines are appended without separators, so "a\nb" yields "ab" and any line structure
            // in the asset is flattened.
            while (null != (inputString = bufReader.readLine())) {
                stringBuilder.append(inputString);
            }
            bufReader.close();
        } catch (Exception e) {
            // On a missing asset or a read error, the text read so far is returned (possibly
            // empty) instead of throwing.
            Log.d(TAG, "error");
        } finally {

            try {
                if (null != bufReader) {
                    bufReader.close();
                }
            } catch (Exception e) {
                Log.d(TAG, "error");
            }
        }
        return stringBuilder.toString();
    }

}
