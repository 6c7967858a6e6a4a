/*
 * Turns the native entrance-config callbacks into Handler messages. Success and failure both go
 * through sendResult, which posts one Message carrying the constructor's what code and a Bundle.
 * On failure the server key is null, and the error code only reaches the log.
 */
package com.drabefen.fastmeetingcloud.model.configCenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.drabefen.fastmeetingcloud.util.LogUtil;
import com.drabefen.nativeapi.interfaces.EntranceConfigNotify;

/**
 * 请求接入配置(EntranceConfig)的回调，把结果转成 Message 发给 handler：
 * Bundle 中 isSuccess 为是否成功，server 为服务器类型("public"/"private")
 */
public class ConfigCenterCallBack implements EntranceConfigNotify {

    private static final String TAG = "ConfigCenterCallBack";

    private Handler handler;
    private int what;

    public ConfigCenterCallBack(Handler handler, int what) {
        this.handler = handler;
        this.what = what;
    }

    @Override
    public void onEntranceConfigRep(String szServerType, String szServerIpAddr) {
        LogUtil.i(TAG, "onEntranceConfigRep() type=" + szServerType + " address=" + szServerIpAddr);
        sendResult(true, szServerType);
    }

    @Override
    public void onEntranceConfigFailed(int nError) {
        LogUtil.i(TAG, "onEntranceConfigFailed() nError=" + nError);
        sendResult(false, null);
    }

    /**
     * obtainMessage targets this same handler, so the result is delivered on the handler's looper
     * thread and not on the thread that ran the native callback.
     */
    private void sendResult(boolean isSuccess, String serverType) {
        Bundle data = new Bundle();
        data.putBoolean("isSuccess", isSuccess);
        data.putString("server", serverType);
        Message message = handler.obtainMessage(what);
        message.setData(data);
        handler.sendMessage(message);
    }
}
