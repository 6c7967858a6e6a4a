/*
 * Acts only in onStartCommand: it enters the foreground under FSLiveService's notification id,
 * then stops itself at once. It relies on FSLiveService already holding that id, which
 * FSLiveService ensures by calling startForeground before starting it.
 */
package com.drabefen.fastmeetingcloud.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.drabefen.fastmeetingcloud.util.LogUtil;

/**
 * 配合 FSLiveService 隐藏前台通知：用同一通知 id 进入前台后立即停止自身，
 * 停止时系统移除该通知，FSLiveService 仍在前台运行。
 */
public class FakeService extends Service {

    private static final String TAG = "FakeService";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.i(TAG, "onStartCommand()");
        startForeground(FSLiveService.NOTIFICATION_ID, FSLiveService.buildNotification(this));
        stopSelf();
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
