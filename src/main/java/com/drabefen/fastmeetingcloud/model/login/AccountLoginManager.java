/*
 * Drives account login to a private server through the native LoginConfState, retrying over the
 * server list given to setServers. login writes the account into the native login cache, makes the
 * first server current and starts an attempt. Each attempt arms a 30-second timeout on the main
 * handler. Native callbacks are reposted to the main thread: result 0 reports success, any other
 * result reports failure, and a closed or failed session or a timeout moves on to the next server
 * until the list runs out. The callback and the server list are cleared once a result is delivered
 * or the login is cancelled.
 */
package com.drabefen.fastmeetingcloud.model.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.drabefen.fastmeetingcloud.receiver.HstApplication;
import com.drabefen.fastmeetingcloud.util.LogUtil;
import com.drabefen.fastmeetingcloud.util.ProtocolError;
import com.drabefen.nativeapi.adaptor.LoginParam;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;
import com.drabefen.nativeapi.interfaces.LoginConfState;
import com.drabefen.nativeapi.interfaces.LoginConfStateNotify;

import java.util.ArrayList;
import java.util.List;

/**
 * 私有服务器的帐号登录（通过底层的 LoginConfState）
 */
public class AccountLoginManager implements LoginConfStateNotify {

    private static final String TAG = "AccountLoginManager";

    /**
     * 30 * 1000 = 30000 ms, counted separately for each server tried.
     */
    private static final int TIMEOUT = 30 * 1000;

    private static final String SHARED_PREFERENCES_NAME = "AccountLoginManager";
    private static final String KEY_USER_NAME = "userName";
    private static final String KEY_PASSWORD = "password";

    private static AccountLoginManager instance;

    /**
     * 登录的功能对象
     */
    private LoginConfState loginConfState;

    /**
     * 通知登录结果的回调接口，登录结束或取消后置空
     */
    private OnLoginCallback loginCallback;

    /**
     * 链接带来的服务器，连接失败时依次尝试
     */
    private List<ServerParam> servers = new ArrayList<>();

    /**
     * 下一个要尝试的服务器
     */
    private int serverIndex;

    /**
     * 在主线程回调结果，也是登录的超时计时器
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Runs on the main thread when no result arrives in time. It is handled like a failed session,
     * so it may move on to the next server.
     */
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            LogUtil.i(TAG, "login timeout");
            dealSessionFail();
        }
    };

    /**
     * One shared instance, so posting it from either session callback runs dealSessionFail on the
     * main thread.
     */
    private Runnable sessionFailRunnable = new Runnable() {
        @Override
        public void run() {
            dealSessionFail();
        }
    };

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized AccountLoginManager getInstance() {
        if (instance == null) {
            instance = new AccountLoginManager();
        }
        return instance;
    }

    private AccountLoginManager() {
    }

    /**
     * 设置链接中的服务器列表，登录时按顺序尝试
     */
    public void setServers(List<ServerParam> servers) {
        // Copies the caller's list, so later changes to it do not affect retries, and restarts
        // from the first server.
        this.servers = new ArrayList<>(servers);
        serverIndex = 0;
    }

    /**
     * 使用帐号和密码登录当前的私有服务器
     */
    public void login(String userName, String password, OnLoginCallback callback) {
        LogUtil.i(TAG, "login, userName = " + userName);
        loginCallback = callback;
        // The account goes into the native login cache and is not kept in fields here;
        // loginByLastCache relies on whatever that cache already holds.
        setAccountToCache(userName, password);
        // Resetting the index and then switching makes servers[0] current and leaves serverIndex
        // at 1. With an empty list the current server is left unchanged and the login still
        // starts.
        serverIndex = 0;
        switchToNextServer();
        startLogin();
    }

    /**
     * 使用缓存中上次登录的帐号重新登录
     */
    public void loginByLastCache(OnLoginCallback callback) {
        LogUtil.i(TAG, "loginByLastCache");
        // Leaves serverIndex and the list untouched, so a failure only retries servers not yet
        // tried since the last login or setServers call.
        loginCallback = callback;
        startLogin();
    }

    /**
     * 取消登录（已登录时退出登录），完成后在主线程回调
     */
    public void cancelLogin(final OnLoginCanceledCallback canceledCallback) {
        LogUtil.i(TAG, "cancelLogin");
        // With the callback cleared, dealSessionFail ignores any late session failure or timeout,
        // and a late result reaches no caller.
        loginCallback = null;
        // serverIndex is not reset, so switchToNextServer now finds the index at or past the list
        // size and returns false.
        servers.clear();
        mainHandler.removeCallbacks(timeoutRunnable);
        // The native release runs on a background thread so cancelLogin returns at once; the
        // canceled callback is then posted back to the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                releaseLoginConfState();

                LogUtil.i(TAG, "login canceled");
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (canceledCallback != null) {
                            canceledCallback.onLoginCanceled();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * 保存上次登录私有服务器的帐号和密码
     */
    public void saveUserNameAndPassword(String userName, String password) {
        // These preferences are separate from the native login cache written by setAccountToCache.
        // apply() writes to disk asynchronously, but getLastUserNameAndPassword sees the new
        // values at once.
        getPreferences().edit()
                .putString(KEY_USER_NAME, userName)
                .putString(KEY_PASSWORD, password)
                .apply();
    }

    /**
     * 获取上次登录私有服务器的帐号和密码
     *
     * @return [0] 帐号，[1] 密码；未保存过时为空字符串
     */
    public String[] getLastUserNameAndPassword() {
        SharedPreferences preferences = getPreferences();
        return new String[]{
                preferences.getString(KEY_USER_NAME, ""),
                preferences.getString(KEY_PASSWORD, "")};
    }

    @Override
    public void onSessionCreateFailed() {
        LogUtil.i(TAG, "onSessionCreateFailed");
        // Posted rather than run here, so dealSessionFail always runs on the main thread, the same
        // as the timeout.
        mainHandler.post(sessionFailRunnable);
    }

    @Override
    public void onNotNeedUpdate() {
        LogUtil.i(TAG, "onNotNeedUpdate");
    }

    /**
     * Only logged; the timeout stays armed until onActionResult or a session failure arrives.
     */
    @Override
    public void onNeedUpdate(boolean bForce, String szNewVersion, String[] szDownUrls) {
        LogUtil.i(TAG, "onNeedUpdate, force = " + bForce + ", version = " + szNewVersion);
    }

    @Override
    public void onActionResult(final int nResult) {
        LogUtil.i(TAG, "onActionResult, result = " + nResult);
        // The timeout is removed on the main thread so that it cannot fire after this result has
        // been handled.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                mainHandler.removeCallbacks(timeoutRunnable);
                // Any non-zero result goes unchanged to onLoginFailed, and no further server is
                // tried.
                if (nResult == 0) {
                    notifyLoginSuccess();
                } else {
                    notifyLoginFailed(nResult);
                }
            }
        });
    }

    @Override
    public void onSessionClosed() {
        LogUtil.i(TAG, "onSessionClosed");
        mainHandler.post(sessionFailRunnable);
    }

    /**
     * 连接服务器失败：还有链接中的服务器时换下一个重试，否则回调网络错误
     */
    private void dealSessionFail() {
        // The pending timeout is stopped first, so a new attempt gets a fresh 30 seconds and the
        // same failure is not handled twice.
        mainHandler.removeCallbacks(timeoutRunnable);
        // A null callback means the login already finished or was cancelled, so a late failure is
        // ignored.
        if (loginCallback == null) {
            return;
        }
        // Example with three servers: serverIndex is 1 after login. A failure makes servers[1]
        // current (index 2), the next makes servers[2] current (index 3), and the one after that
        // reports WPROTOCOL_RESULT_NET_ERROR.
        if (switchToNextServer()) {
            LogUtil.i(TAG, "login failed, try next server");
            startLogin();
        } else {
            notifyLoginFailed(ProtocolError.WPROTOCOL_RESULT_NET_ERROR);
        }
    }

    private void notifyLoginSuccess() {
        // The callback and servers are cleared before the call, because clearing them afterwards
        // would wipe a login started from inside onLoginSuccess.
        OnLoginCallback callback = loginCallback;
        loginCallback = null;
        servers.clear();
        if (callback != null) {
            callback.onLoginSuccess();
        }
    }

    private void notifyLoginFailed(int code) {
        // Same clearing order as notifyLoginSuccess, for the same reason.
        OnLoginCallback callback = loginCallback;
        loginCallback = null;
        servers.clear();
        if (callback != null) {
            callback.onLoginFailed(code);
        }
    }

    /**
     * 把链接中的下一个服务器设置为当前服务器
     *
     * @return 是否还有可尝试的服务器
     */
    private boolean switchToNextServer() {
        // Changes the current server only while servers remain; after the last one it returns
        // false and changes nothing.
        if (serverIndex < servers.size()) {
            ServerParam server = servers.get(serverIndex);
            // setCurServer does not store the address as the user's own server setting.
            ServerManager.getInstance().setCurServer(server.mServerAddress, server.mServerPort);
            serverIndex++;
            return true;
        }
        return false;
    }

    /**
     * 把帐号和密码写入底层的登录参数缓存
     */
    private void setAccountToCache(String userName, String password) {
        // Reads the cached LoginParam, edits only these fields and writes it back, so its other
        // fields are kept.
        LoginParam loginParam = ConfDataContainer.getInstance().getLoginInfoFromCache();
        loginParam.lastUserName = userName;
        loginParam.userPassword = password;
        // The same values are set for every account login: the password is not marked for saving,
        // userLoginType is 1, and loginWithUnRegister is false.
        loginParam.saveUserPassword = false;
        loginParam.userLoginType = 1;
        loginParam.loginWithUnRegister = false;
        ConfDataContainer.getInstance().setLoginInfoToCache(loginParam);
    }

    /**
     * Synchronized together with initLoginConfState and releaseLoginConfState, which may run on
     * cancelLogin's background thread.
     */
    private synchronized void startLogin() {
        // The existing LoginConfState is reused across retries; only cancelLogin releases it.
        initLoginConfState();
        // The timer is armed before loginServer is called, so even a call that never answers is
        // covered.
        setTimeout();
        loginConfState.loginServer();
    }

    private void setTimeout() {
        // Removing first keeps at most one pending timeout.
        mainHandler.removeCallbacks(timeoutRunnable);
        mainHandler.postDelayed(timeoutRunnable, TIMEOUT);
    }

    private synchronized void initLoginConfState() {
        if (loginConfState == null) {
            loginConfState = new LoginConfState();
            // Registers this object to receive the native login callbacks.
            loginConfState.initAction(this);
        }
    }

    private synchronized void releaseLoginConfState() {
        if (loginConfState != null) {
            // The attempt is cancelled before release, and the reference is cleared so the next
            // startLogin creates a new object.
            loginConfState.cancelLogin();
            loginConfState.release();
            loginConfState = null;
        }
    }

    private SharedPreferences getPreferences() {
        // A private preferences file named after this class.
        return HstApplication.getContext().getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 登录结果的回调接口
     */
    public interface OnLoginCallback {
        /**
         * 登录成功
         */
        void onLoginSuccess();

        /**
         * 登录失败
         *
         * @param errorCode 错误码
         */
        void onLoginFailed(int errorCode);
    }

    /**
     * 取消登录的回调接口
     */
    public interface OnLoginCanceledCallback {
        /**
         * 登录已取消
         */
        void onLoginCanceled();
    }
}
