/*
 * Keeps the process in the foreground: onCreate calls startForeground before starting FakeService,
 * so this service already holds the notification id when FakeService claims it. START_STICKY asks
 * the system to recreate the service after it is killed, and onBind returns null, so the service
 * cannot be bound.
 */
package com.drabefen.fastmeetingcloud.service;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.util.LogUtil;

/**
 * 保活服务（API 18–23）：以前台服务运行，并启动 FakeService 用同一通知 id 进入前台后立即停止，
 * 从而把通知一并移除，本服务仍留在前台而不显示通知。
 */
public class FSLiveService extends Service {

    private static final String TAG = "FSLiveService";

    /**
     * Shared with FakeService; both must use this same id for the pairing to take effect.
     */
    static final int NOTIFICATION_ID = 1001;

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.i(TAG, "onCreate()");
        startForeground(NOTIFICATION_ID, buildNotification(this));
        startService(new Intent(this, FakeService.class));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * 两个服务共用的前台通知
     */
    static Notification buildNotification(Context context) {
        // Uses the Builder constructor without a channel id, and sets only the launcher icon and
        // the app name as title.
        return new Notification.Builder(context)
                .setSmallIcon(R.mipmap.icon_launcher)
                .setContentTitle(context.getString(R.string.app_name))
                .build();
    }
}
