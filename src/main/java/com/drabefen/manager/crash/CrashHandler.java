/*
 * Catches uncaught Java exceptions and writes a text crash log to external storage. It also saves
 * the crash time and then hands the exception on to the handler that was installed before. init
 * must run once, early, with a context before any crash, and calling it again does not register a
 * second time. Crash time, log file name and saved time all come from one timestamp.
 */
package com.drabefen.manager.crash;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Process;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Java 层崩溃的处理：把崩溃的堆栈和设备、应用信息写入崩溃日志，记录崩溃时间，再交给原来的处理者
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CrashHandler";

    /**
     * This is resolved when the class loads, from the external storage root.
     */
    private static final String FSMEETING_DIR =
            Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "fsmeeting";

    /**
     * Java 层崩溃日志的目录
     */
    public static final String FSMEETING_CRASH_DIR = FSMEETING_DIR + File.separator + "crash";

    /**
     * 崩溃日志压缩包的缓存目录
     */
    public static final String FSMEETING_CACHE_DIR = FSMEETING_DIR + File.separator + "cache";

    /**
     * Native 层崩溃文件的目录
     */
    public static final String FSMEETING_NATIVE_CRASH_PATH = FSMEETING_DIR + File.separator + "nativecrash";

    private static CrashHandler instance;

    private Context context;

    private Thread.UncaughtExceptionHandler defaultHandler;

    private CrashHandler() {
    }

    public static synchronized CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    /**
     * 设为默认的未捕获异常处理者
     */
    public void init(Context context) {
        this.context = context.getApplicationContext();
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Without this check a second init would store this handler as its own predecessor, and a
        // crash would then loop into itself.
        if (current != this) {
            defaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // The time is taken once, so the log file name, the time line inside the log and the saved
        // crash time all match.
        long crashTime = System.currentTimeMillis();
        Log.e(TAG, "uncaught exception in thread " + thread.getName(), ex);
        try {
            saveCrashLog(thread, ex, crashTime);
            CrashLogUtil.saveCrashTime(context, crashTime);
        } catch (Throwable e) {
            Log.e(TAG, "save crash log failed", e);
        }

        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        } else {
            // If there is no previous handler, the process is ended here so that it does not stay
            // up in a broken state.
            Process.killProcess(Process.myPid());
            System.exit(1);
        }
    }

    /**
     * 写崩溃日志：FSMEETING_CRASH_DIR/CrashLogUtil.getCrashFileName(crashTime)
     */
    private void saveCrashLog(Thread thread, Throwable ex, long crashTime) throws IOException {
        File crashDir = new File(FSMEETING_CRASH_DIR);
        // If the directory cannot be created, the IOException is caught in uncaughtException, so
        // no log is written for this crash.
        if (!crashDir.exists() && !crashDir.mkdirs()) {
            throw new IOException("create crash dir failed: " + FSMEETING_CRASH_DIR);
        }
        File crashFile = new File(crashDir, CrashLogUtil.getCrashFileName(crashTime));
        // try-with-resources closes the writer and so flushes it; PrintWriter itself does not
        // throw on write errors.
        try (PrintWriter writer = new PrintWriter(new OutputStreamWriter(new FileOutputStream(crashFile), "UTF-8"))) {
            // Locale.US keeps the digits ASCII whatever the device language is.
            writer.println("time=" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(crashTime)));
            writeAppInfo(writer);
            writer.println("brand=" + Build.BRAND);
            writer.println("manufacturer=" + Build.MANUFACTURER);
            writer.println("model=" + Build.MODEL);
            writer.println("device=" + Build.DEVICE);
            writer.println("android=" + Build.VERSION.RELEASE);
            writer.println("sdk=" + Build.VERSION.SDK_INT);
            writer.println("abi=" + Build.CPU_ABI);
            writer.println("thread=" + thread.getName());
            writer.println();
            ex.printStackTrace(writer);
        }
        Log.i(TAG, "crash log saved: " + crashFile.getAbsolutePath());
    }

    private void writeAppInfo(PrintWriter writer) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            writer.println("package=" + info.packageName);
            writer.println("versionName=" + info.versionName);
            writer.println("versionCode=" + info.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "", e);
        }
    }
}
