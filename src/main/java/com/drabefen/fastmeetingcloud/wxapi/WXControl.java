/*
 * Holds one shared WeChat API handle, registered with the app id when it is first created, and
 * sends the authorization login request through it.
 */
package com.drabefen.fastmeetingcloud.wxapi;

import android.content.Context;

import com.drabefen.fastmeetingcloud.util.LogUtil;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信登录：向微信注册本应用并发送授权登录请求
 */
public class WXControl {

    private static final String TAG = "WXControl";

    private static final String APP_ID = "YOUR_WX_APP_ID";

    private static WXControl instance;

    private final IWXAPI api;

    private WXControl(Context context) {
        // The application context is kept so that the singleton never holds on to an Activity.
        api = WXAPIFactory.createWXAPI(context.getApplicationContext(), APP_ID, true);
        api.registerApp(APP_ID);
    }

    /**
     * Synchronized so that two threads cannot create two instances; the context passed on later
     * calls is ignored.
     */
    public static synchronized WXControl getInstance(Context context) {
        if (instance == null) {
            instance = new WXControl(context);
        }
        return instance;
    }

    public IWXAPI getAPI() {
        return api;
    }

    /**
     * 拉起微信授权登录
     */
    public void sendLoginReq() {
        SendAuth.Req req = new SendAuth.Req();
        // The send result is only logged, and nothing is returned to the caller.
        boolean sent = api.sendReq(req);
        LogUtil.i(TAG, "sendLoginReq() sent=" + sent);
    }
}
