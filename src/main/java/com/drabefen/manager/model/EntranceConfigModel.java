/*
 * Runs one entrance-configuration request at a time, guarded by a timeout. requestEntranceConfig
 * cancels any earlier request, wraps the caller's notify in a proxy and schedules a timeout task
 * on handler. Whichever comes first, a native reply or the timeout, removes the other path,
 * releases the EntranceConfig and informs the caller.
 */
package com.drabefen.manager.model;

import android.os.Handler;

import com.drabefen.nativeapi.interfaces.EntranceConfig;
import com.drabefen.nativeapi.interfaces.EntranceConfigNotify;

/**
 * 配置中心地址
 *
 */

public final class EntranceConfigModel {
    private static EntranceConfigModel instance = new EntranceConfigModel();
    private EntranceConfig entranceConfig = null;
    private Handler handler;
    private EntranceConfigModel() {
        // new Handler() binds to the looper of the thread that first initializes this class, so
        // that thread must have a Looper.
        handler = new Handler();
    }
    public static EntranceConfigModel getInstance(){
        return instance;
    }
    /**
     * Milliseconds before an unanswered request is reported as failed.
     */
    int timeOut = 3000;

    /**
     * 请求固定接入组件地址
     */
    public void requestEntranceConfig(EntranceConfigNotify configNotify) {
        cancel();
        ProxyEntranceConfigNotify proxyConfigNotify = new ProxyEntranceConfigNotify(configNotify);
        // 设置请求超时
        handler.postDelayed(proxyConfigNotify.runnable,timeOut);
        entranceConfig = new EntranceConfig();
        entranceConfig.requestEntranceConfig(proxyConfigNotify);
    }

    private void release() {
        if (entranceConfig != null) {
            entranceConfig.release();
            entranceConfig = null;
        }
    }

    public void cancel() {
        // Passing null removes every pending callback and message on this handler, including a
        // timeout left from an earlier request.
        handler.removeCallbacksAndMessages(null);
        release();
    }

    private class ProxyEntranceConfigNotify implements EntranceConfigNotify{

        private EntranceConfigNotify notify;

        ProxyEntranceConfigNotify(EntranceConfigNotify notify) {
            this.notify = notify;
        }

        public Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Timeout path: cancels the pending request, then reports failure with code 666 to
                // the caller's notify.
                cancel();
                ProxyEntranceConfigNotify.this.notify.onEntranceConfigFailed(666);
            }
        };

        @Override
        public void onEntranceConfigFailed(int result) {
            handler.removeCallbacks(runnable);
            release();

            if (notify != null) {
                notify.onEntranceConfigFailed(result);
            }
        }

        @Override
        public void onEntranceConfigRep(String platformType, String configCenterAddress) {
            handler.removeCallbacks(runnable);
            release();

            if (notify != null) {
                notify.onEntranceConfigRep(platformType,configCenterAddress);
            }
        }
    }
}
