/*
 * Runs the loading screen that logs a user in, starts a meeting room, or both, choosing the path
 * from the launching Intent's action. Network and native callbacks post messages to UIHandler,
 * which does the next UI step. After an HTTP login, or for a room-number entry on the default
 * server, the steps run in order: user info or room info, then the update check, then the config
 * center, and finally updateCallback.judgeType. judgeType posts either the login-success or the
 * enter-room message. Room entry goes through StartupRoomConfState: startupRoomCallback reports
 * progress, and timeoutRunnable gives each attempt 30 seconds. Most steps read and write the
 * LoginParam cached in ConfDataContainer, and loginType decides what each result leads to.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.dialog.InputPasswordDialog;
import com.drabefen.fastmeetingcloud.dialog.PublicUpdateDialog;
import com.drabefen.fastmeetingcloud.domain.CurrentUserInfo;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.domain.HttpLoginInfo;
import com.drabefen.fastmeetingcloud.domain.LoginResponse;
import com.drabefen.fastmeetingcloud.domain.MeetingRoomInfo;
import com.drabefen.fastmeetingcloud.domain.MyRoomListManager;
import com.drabefen.fastmeetingcloud.domain.PreRoomInfo;
import com.drabefen.fastmeetingcloud.domain.PreRoomInfoResultDto;
import com.drabefen.fastmeetingcloud.domain.RoomListManager;
import com.drabefen.fastmeetingcloud.manager.HstActivityManager;
import com.drabefen.fastmeetingcloud.model.configCenter.ConfigModel;
import com.drabefen.fastmeetingcloud.model.configCenter.ConfigNetRequestDto;
import com.drabefen.fastmeetingcloud.model.configCenter.ConfigNetResultDto;
import com.drabefen.fastmeetingcloud.model.login.AccountLoginManager;
import com.drabefen.fastmeetingcloud.model.login.ServerManager;
import com.drabefen.fastmeetingcloud.model.login.ServerParam;
import com.drabefen.fastmeetingcloud.model.roomlistload.PrivateRoomListLoad;
import com.drabefen.fastmeetingcloud.model.update.CheckUpdateHelper;
import com.drabefen.fastmeetingcloud.model.updatecenter.UpdateCenterModel;
import com.drabefen.fastmeetingcloud.model.updatecenter.UpdateRequestDto;
import com.drabefen.fastmeetingcloud.model.updatecenter.UpdateResultDto;
import com.drabefen.fastmeetingcloud.okhttp.AnalysisRequest;
import com.drabefen.fastmeetingcloud.okhttp.HttpCallback;
import com.drabefen.fastmeetingcloud.okhttp.HttpRequest;
import com.drabefen.fastmeetingcloud.util.ScreenUtils;
import com.drabefen.fastmeetingcloud.util.HstLinkParser;
import com.drabefen.fastmeetingcloud.util.LogUtil;
import com.drabefen.fastmeetingcloud.util.NetworkXML;
import com.drabefen.fastmeetingcloud.util.ProtocolError;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.fastmeetingcloud.util.UiHelper;
import com.drabefen.fastmeetingcloud.util.WriteLoginParamUtils;
import com.drabefen.fastmeetingcloud.util.XmlUtil;
import com.drabefen.manager.model.ConfigChannelModel;
import com.drabefen.nativeapi.adaptor.LoginParam;
import com.drabefen.nativeapi.adaptor.RoomInfo;
import com.drabefen.nativeapi.interfaces.ConfConfig;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;
import com.drabefen.nativeapi.interfaces.StartupRoomConfState;
import com.drabefen.nativeapi.interfaces.StartupRoomConfStateNotify;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Random;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 加载页界面
 */
public class LoadingActivity extends AppCompatActivity {

    /**
     * Log tag used by every LogUtil call in this class.
     */
    private static final String TAG = "Loading2Activity";

    /**
     * Lower-case brand substrings checked by isNormalDevice. On a matching brand the meeting
     * screen opens after a 400 ms delay and without the custom transition.
     */
    private static final String[] SPECIAL_DEVICES = {"oppo"};

    private ImageView  loadingImageView;
    private TextView progressTextView;

    /**
     * Started in initData and cancelled in onDestroy, so it spins for the whole life of the
     * screen.
     */
    private RotateAnimation rotateAnimation;

    // Handler message type.
    private static final int HANDLER_MSG_LOGIN_SUCCESS = 1;
    /**
     * Message codes handled by UIHandler.handleMessage. Callbacks send these instead of touching
     * views themselves. The login-fail message carries its error code in arg1, while the other
     * codes carry nothing except the update-dialog message, whose obj is the UpdateResultDto.
     */
    private static final int HANDLER_MSG_LOGIN_FAIL = 2;
    // get user info is over.
    private static final int HANDLER_MSG_CHECK_UPDATE = 3;
    // enter room.
    private static final int HANDLER_MSG_ENTER_ROOM = 4;
    // show update dialog.
    private static final int HANDLER_MSG_SHOW_UPDATE_DIALOG = 5;
    // get external room not exit
    private static final int HANDLER_MSG_GET_ROOM_NOT_EXIT = 6;

    /**
     * Values for loginType. onLoginSuccess acts only on the first three. A session failure retries
     * the next server only for the private room-number link value. Enter-room failures under the
     * room list, search and tryout values get ROOMNOTFOUND remapped to ROOM_NOT_EXIST.
     */
    private static final int LOGIN_TYPE_ACCOUNT = 0;
    private static final int LOGIN_TYPE_LINK_ACCOUNT = 1;
    private static final int LOGIN_TYPE_APP_ACCOUNT = 2;
    private static final int LOGIN_TYPE_LINK_PRIVATE_ACCOUNT = 3;
    private static final int LOGIN_TYPE_LINK_PRIVATE_ROOM_NUM = 4;
    private static final int LOGIN_TYPE_ROOM_LIST = 5;
    private static final int LOGIN_TYPE_ROOM_SEARCH = 6;
    private static final int LOGIN_TYPE_TRYOUT = 7;

    /**
     * Timeout in milliseconds (30 seconds) for one room startup attempt. It is posted after each
     * startupMeetingRoom call and removed when the startup state reaches 3 or before a retry.
     */
    private static final int TO_TIME = 30000;

    private int loginType = LOGIN_TYPE_ACCOUNT;
    /**
     * Counts inputRoomPassword requests from the native side. The first request may be answered
     * silently with a password from the link or the Intent. From the second request on, the
     * password dialog shows an error line.
     */
    private int passwordErrorCount = 0;
    /**
     * Index of the next entry in privateServers to try; setPrivateRoomLinkLoginServer reads it and
     * then advances it.
     */
    private int privateRoomLoginServerIndex = 0;
    /**
     * Last state reported by startupRoomCallback.onState; once it is 5 or more, the back key no
     * longer cancels room entry.
     */
    private int enterRoomState = 0;
    /**
     * False only while an AccountLoginManager login is pending. While it is false, the back key
     * cancels that login instead of finishing the screen.
     */
    private boolean isPrivateAccountLoginFinished = true;
    private UIHandler handler = new UIHandler(this);
    /**
     * Set once a cancel starts, so later back presses are consumed and the cancel is not run
     * twice.
     */
    private boolean isLoginCanceling = false;
    private List<ServerParam> privateServers;
    private HstLinkParser linkParser;
    private PrivateRoomListLoad roomListLoad;
    private PrivateRoomListLoadListener listLoadListener;
    private long currentRoomId;
    /**
     * Static, so the value outlives this instance. INTENT_ACTION_ROOM_LIST_JOIN_MEETING,
     * INTENT_ACTION_ROOM_LIST and INTENT_ACTION_SEARCH_ROOM do not assign it and so keep the value
     * from an earlier launch. startMeetingActivity turns it into roomLoginType 2 when true and 0
     * when false.
     */
    private static boolean isThirdLogin = false;

    /**
     * Receives the room list requested after an account login (LOGIN_TYPE_ACCOUNT). It either
     * enters the room whose id was passed to loginByAccountPassword or falls back to the room list
     * screen.
     */
    private class PrivateRoomListLoadListener implements PrivateRoomListLoad.OnRoomListCallback {

        @Override
        public void onRoomList(List<MeetingRoomInfo> roomInfoList) {
            // currentRoomId stays 0 when no roomId extra was given, and -1 is also treated as no
            // room. Example: a roomId extra of 1234 that appears in the list enters room 1234 with
            // that entry's node id; if 1234 is not in the list, the room list opens instead.
            if (currentRoomId == -1 || currentRoomId == 0) {
                startRoomListActivity();
            } else {
                MeetingRoomInfo meetingRoomInfo = mathRoomId(currentRoomId, roomInfoList);
                if (null == meetingRoomInfo) {
                    startRoomListActivity();
                } else {
                    long roomId = meetingRoomInfo.getRoomId();
                    String roomNodeId = meetingRoomInfo.getRoomNodeId();
                    accountEnterMeeting(roomId, roomNodeId);
                }
            }
        }

        @Override
        public void onRoomListFail(int resultCode) {

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initData, because the animation is started on loadingImageView.
        // Dispatching on the action comes last, once the loader and listener exist.
        super.onCreate(savedInstanceState);
        ScreenUtils.setScreenOrientation(this, R.layout.activity_loding);
        HstActivityManager.getInstance().addActivity(this);
        LogUtil.i(TAG, "onCreate()");

        initView();
        initData();

        getIntentAction();
    }

    /**
     * Linear scan that returns the first room whose id equals currentRoomId, or null when there is
     * no match or the list is empty.
     */
    private MeetingRoomInfo mathRoomId(long currentRoomId, List<MeetingRoomInfo> roomInfoList) {
        for (MeetingRoomInfo meetingRoomInfo : roomInfoList) {
            // 查找对应的房间
            if (meetingRoomInfo.getRoomId() == currentRoomId) {
                return meetingRoomInfo;
            }
        }
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        HstActivityManager.getInstance().finishActivity(this);
        LogUtil.i(TAG, "onDestroy()");

        // Releasing and nulling the startup state here also makes a timeoutRunnable that is still
        // queued return early.
        rotateAnimation.cancel();

        if (startupRoomConfState != null) {
            startupRoomConfState.release();
            startupRoomConfState = null;
        }
    }

    private void initView() {
        loadingImageView = findViewById(R.id.iv_loading);
        progressTextView = findViewById(R.id.tv_loading);
    }

    private void initData() {
        // Rotates a full turn about the view's own centre (0.5 of its width and height). Each turn
        // takes 500 ms, and a repeat count of -1 means it repeats until cancelled.
        rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(500);
        rotateAnimation.setRepeatCount(-1);
        loadingImageView.startAnimation(rotateAnimation);

        roomListLoad = new PrivateRoomListLoad();
        listLoadListener = new PrivateRoomListLoadListener();
    }

    /**
     * 获得Intent传递的参数，并且根据action判断各种功能
     */
    private void getIntentAction() {
        // Each recognised action starts one login or entry path; a missing Intent or an
        // unrecognised action closes the screen with the exit animation.
        Intent intent = getIntent();
        if (intent == null) {
            finishWithAnimation();
            return;
        }
        String action = intent.getAction();
        LogUtil.i(TAG, "getIntentAction() action=" + action);

        switch (action) {
            case "INTENT_QQ_WX_LOGIN":
                // QQ、微信第三方登录
                isThirdLogin = true;
                requestQqWeChatLogin(intent);
                break;

            case "INTENT_ACCOUNT_AND_PASSWORD_LOGING":
                // 帐号登录
                isThirdLogin = false;
                loginByAccountPassword(intent);
                break;

            case "INTENT_ACTION_JOIN_MEETING":
                // 其他功能的房间登录
                isThirdLogin = false;
                roomNumberEnterMeeting(intent);
                break;

            case "INTENT_ACTION_ROOM_LIST_JOIN_MEETING":
                // Unlike the plain join action, this one leaves isThirdLogin unchanged.
                roomNumberEnterMeeting(intent);
                break;

            case "INTENT_ACTION_ROOM_LIST":
                // 房间列表登录
                loginType = LOGIN_TYPE_ROOM_LIST;
                // accountEnterMeeting(Intent) enters the room directly from the roomId and
                // roomNodeId extras, without logging in again.
                accountEnterMeeting(intent);
                break;

            case "INTENT_ACTION_SEARCH_ROOM":
                // 房间搜索登录
                loginType = LOGIN_TYPE_ROOM_SEARCH;
                accountEnterMeeting(intent);
                break;

            case "INTENT_ACTION_TRYOUT_MEETING":
                // 体验会议
                isThirdLogin = false;
                loginType = LOGIN_TYPE_TRYOUT;
                tryoutEnterMeeting();
                break;
            case "intent_app_action":
                // APP传过来的用户名、密码、服务器地址、服务器端口
                isThirdLogin = true;
                // The broadcast goes out before the extras are checked, so it is sent even when
                // dealAPPMode rejects the bundle.
                sendEnterMeetingBroadcast();
                if (!dealAPPMode(intent.getExtras())) {
                    finishWithAnimation();
                }
                break;
            // Handled like intent_app_action. However, showLinkedOrThirdLoginFailToast only toasts
            // for intent_app_action and ACTION_VIEW, so a login failure here is returned through
            // setResult instead.
            case "intent_account_password":
                isThirdLogin = true;
                sendEnterMeetingBroadcast();
                if (!dealAPPMode(intent.getExtras())) {
                    finishWithAnimation();
                }
                break;
            case Intent.ACTION_VIEW:
                // 链接登录。
                isThirdLogin = true;
                sendEnterMeetingBroadcast();
                if (!dealLinkMode(intent)) {
                    finishWithAnimation();
                }
                break;

            default:
                finishWithAnimation();
                break;
        }
    }

    private void finishWithAnimation() {
        // overridePendingTransition is called after finish so that the given animations apply to
        // this screen's exit.
        finish();
        overridePendingTransition(R.anim.activity_translate8, R.anim.activity_translate7);
    }

    /**
     * 根据用户帐号、密码登录
     */
    private void loginByAccountPassword(Intent intent) {
        String username = intent.getStringExtra("INTENT_EXTRA_ACCOUNT_LOGING_USERNAME");
        String password = intent.getStringExtra("INTENT_EXTRA_ACCOUNT_LOGING_PASSWORD");
        // The roomId extra defaults to -1 when absent. currentRoomId is only overwritten for a
        // real id and is read later by PrivateRoomListLoadListener.
        long roomId = intent.getLongExtra("roomId", -1);
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            finishWithAnimation();
        }
        if (roomId != -1) {
            currentRoomId = roomId;
        }
        progressTextView.setText(getString(R.string.loging));
        loginType = LOGIN_TYPE_ACCOUNT;
        requestAccountLogin(username, password);
    }

    /**
     * 获取房间列表
     */
    private void requestRoomList() {
        // initData normally creates the loader already; this lazily recreates it if it is null.
        if (roomListLoad == null) {
            roomListLoad = new PrivateRoomListLoad();
        }
        roomListLoad.requestRoomList(listLoadListener);
    }

    /**
     * 请求第三方登录
     */
    private void requestQqWeChatLogin(Intent intent) {
        // Uses the third-party binding response stored in GlobalData by an earlier screen. The
        // openId, token and type must all be present. QQ and WeChat map to their own grant types,
        // and any other type sends an empty grant type.
        LoginResponse bindingLoginResponse = GlobalData.getBindingLoginResponse();
        if (intent == null || bindingLoginResponse == null) {
            finishWithAnimation();
        } else {
            String openId = bindingLoginResponse.getOpenId();
            String token = bindingLoginResponse.getToken();
            LoginResponse.LoginType type = bindingLoginResponse.getType();
            if (TextUtils.isEmpty(openId) || TextUtils.isEmpty(token) || type == null) {
                finishWithAnimation();
            } else {
                String grantType = "";
                if (type == LoginResponse.LoginType.QQ) {
                    grantType = "third_party_qq";
                } else if (type == LoginResponse.LoginType.WeChat) {
                    grantType = "third_party_wx";
                }

                progressTextView.setText(getString(R.string.waiting));
                HttpRequest request = new HttpRequest(this);
                request.loginRequest(openId, token, grantType, qqWeChatCallback);
            }
        }
    }

    /**
     * 用户帐号和密码登录，分为私有协议和聚会协议
     */
    private void requestAccountLogin(String username, String password) {
        // With an empty user name or password, this returns without sending any request or posting
        // any result message.
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            return;
        }
        // On the default server the login goes over HTTP through fmAccountLogin. Otherwise it goes
        // through AccountLoginManager, and isPrivateAccountLoginFinished stays false until
        // PrivateLoginCallback fires.
        if (ServerManager.getInstance().isCurFMServer()) {
            fmAccountLogin(username, password);
        } else {
            isPrivateAccountLoginFinished = false;
            AccountLoginManager.getInstance().login(username, password, new PrivateLoginCallback());
        }
    }

    /**
     * Both outcomes set the pending flag back to true first, so the back key stops trying to
     * cancel a login that is already over. Success posts LOGIN_SUCCESS directly, skipping the
     * user-info, update and config-center steps used by the HTTP login.
     */
    private class PrivateLoginCallback implements AccountLoginManager.OnLoginCallback {
        @Override
        public void onLoginSuccess() {
            LogUtil.i(TAG, "private loading is success");
            isPrivateAccountLoginFinished = true;
            GlobalData.setPrivateAccountLogin(true);
            handler.sendEmptyMessage(HANDLER_MSG_LOGIN_SUCCESS);
        }

        @Override
        public void onLoginFailed(int code) {
            LogUtil.i(TAG, "private loading is fail, code = " + code);
            isPrivateAccountLoginFinished = true;
            sendAccountLoginFailMsg(code);
        }
    }

    private void fmAccountLogin(String username, String password) {
        // The credentials are cached and saved before the HTTP request, so they are stored
        // whatever the login outcome.
        setLoginInfoToCache(username, password);
        HttpRequest httpRequest = new HttpRequest(this);
        httpRequest.loginRequest(username, password, "password", httpCallback);
    }

    private void setLoginInfoToCache(String username, String password) {
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            return;
        }
        // Mutates the cached LoginParam and then writes it back and persists it. userLoginType 1
        // with loginWithUnRegister false is the same pair accountEnterMeeting uses, while
        // room-number logins use 2 and true.
        LoginParam loginParam = ConfDataContainer.getInstance().getLoginInfoFromCache();
        loginParam.lastUserName = username;
        loginParam.userPassword = password;
        loginParam.saveUserPassword = false;
        loginParam.userLoginType = 1;
        loginParam.loginWithUnRegister = false;
        // 沿用已保存的正常退出标志
        loginParam.exitNormalOnMeetingRoom = ConfConfig.getInstance().readLoginParam().exitNormalOnMeetingRoom;
        ConfDataContainer.getInstance().setLoginInfoToCache(loginParam);
        ConfDataContainer.getInstance().saveLoginParamFromCache();
    }

    /**
     * HTTP登录的回调
     */
    private HttpCallback httpCallback = new HttpCallback() {
        @Override
        public void success(Call call, Response response) {
            try {
                String result = response.body().string();

                Gson gson = new Gson();
                HttpLoginInfo httpLoginInfo = gson.fromJson(result, HttpLoginInfo.class);
                GlobalData.setHttpLoginInfo(httpLoginInfo);


                updateCallback.setType(UpdateHttpCallback.ACCOUNT_LOGIN);
                HttpRequest httpRequest = new HttpRequest(LoadingActivity.this);
                httpRequest.getCurrentUserInfoRequest(getCurrentUserCallback);
            } catch (Exception e) {
                LogUtil.e(TAG, e);
                handler.sendEmptyMessage(HANDLER_MSG_LOGIN_FAIL);
            }
        }

        @Override
        public void fail(Call call, int errorCode) {
            sendAccountLoginFailMsg(errorCode);
        }
    };

    /**
     * 检索新版本的回调
     */
    protected UpdateHttpCallback updateCallback = new UpdateHttpCallback();

    /**
     * Handles the update-check response. If a new version exists, the update dialog is shown on
     * the handler. Otherwise, and also when the check fails, it moves on to the config-center
     * request, whose callback finally calls judgeType.
     */
    class UpdateHttpCallback implements HttpCallback {

        public static final int ACCOUNT_LOGIN = 1;
        public static final int ROOM_NUMBER_LOGIN = 2;

        /**
         * 0 matches neither constant, so judgeType posts nothing until setType has been called.
         */
        private int type = 0;

        @Override
        public void success(Call call, Response response) {
            String result = null;
            UpdateResultDto updateResultDto = null;
            try {
                result = response.body().string();

                Gson gson = new Gson();
                updateResultDto = gson.fromJson(result, UpdateResultDto.class);
            } catch (Exception e) {
                LogUtil.e(TAG, e);
            }

            // When the body cannot be read or parsed, the method returns here and sends no further
            // request or message.
            if (updateResultDto == null) {
                return;
            }

            if (updateResultDto.isHasNewVersion()) {
                Message message = new Message();
                message.what = HANDLER_MSG_SHOW_UPDATE_DIALOG;
                message.obj = updateResultDto;
                handler.sendMessage(message);
            } else {
                AnalysisRequest analysisRequest = new AnalysisRequest();
                ConfigNetRequestDto requestDto = new ConfigNetRequestDto(GlobalData.getCompanyId());

                analysisRequest.getNetConfigFromConfigCenter(configCenterCallback, requestDto);
            }

            // Records whether an update is available in CheckUpdateHelper, whichever branch was
            // taken above.
            CheckUpdateHelper.setUpdatable(updateResultDto.isHasNewVersion());
        }

        @Override
        public void fail(Call call, int errorCode) {
            AnalysisRequest analysisRequest = new AnalysisRequest();
            ConfigNetRequestDto requestDto = new ConfigNetRequestDto(GlobalData.getCompanyId());

            analysisRequest.getNetConfigFromConfigCenter(configCenterCallback, requestDto);
        }

        public void setType(int type) {
            this.type = type;
        }

        /**
         * Last step of the chain. ACCOUNT_LOGIN leads to onLoginSuccess, and ROOM_NUMBER_LOGIN
         * leads to requestEnterMeeting.
         */
        public void judgeType() {
            switch (type) {
                case ACCOUNT_LOGIN:
                    handler.sendEmptyMessage(HANDLER_MSG_LOGIN_SUCCESS);
                    break;
                case ROOM_NUMBER_LOGIN:
                    handler.sendEmptyMessage(HANDLER_MSG_ENTER_ROOM);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Replaces the contents of ConfigChannelModel with the map returned by the config center.
     * clear runs first so keys from an earlier result do not remain. Errors are only logged, and
     * judgeType runs on both success and failure, so a config problem does not stop the login.
     */
    private HttpCallback configCenterCallback = new HttpCallback() {
        @Override
        public void success(Call call, Response response) {
            String result = null;
            ConfigNetResultDto resultDto = null;
            try {
                result = response.body().string();

                Gson gson = new Gson();
                resultDto = gson.fromJson(result, ConfigNetResultDto.class);

                LogUtil.i("Config Set", gson.toJson(resultDto.resultToMap()));

                ConfigChannelModel configChannelModel = ConfigChannelModel.getInstance();

                configChannelModel.clear();
                configChannelModel.setConfigByMap(resultDto.resultToMap());

            } catch (Exception e) {
                LogUtil.e(TAG, e);
            }

            updateCallback.judgeType();
        }

        @Override
        public void fail(Call call, int errorCode) {
            updateCallback.judgeType();
        }
    };

    /**
     * 发送账号登录失败的Handler
     */
    private void sendAccountLoginFailMsg(int errorCode) {
        // obtainMessage takes a pooled Message. The error code in arg1 reaches
        // finishForLoginFailResult, which either toasts it or passes it to setResult.
        Message msg = handler.obtainMessage();
        msg.arg1 = errorCode;
        msg.what = HANDLER_MSG_LOGIN_FAIL;
        handler.sendMessage(msg);
    }

    /**
     * 第三方登录的回调
     */
    private HttpCallback qqWeChatCallback = new HttpCallback() {
        // Same flow as httpCallback, except that a read or parse error is reported as
        // WPROTOCOL_RESULT_NET_ERROR instead of 0.
        @Override
        public void success(Call call, Response response) {
            try {
                String result = response.body().string();

                Gson gson = new Gson();
                HttpLoginInfo httpLoginInfo = gson.fromJson(result, HttpLoginInfo.class);
                GlobalData.setHttpLoginInfo(httpLoginInfo);

                updateCallback.setType(UpdateHttpCallback.ACCOUNT_LOGIN);
                HttpRequest httpRequest = new HttpRequest(LoadingActivity.this);
                httpRequest.getCurrentUserInfoRequest(getCurrentUserCallback);
            } catch (Exception e) {
                LogUtil.e(TAG, e);
                sendAccountLoginFailMsg(ProtocolError.WPROTOCOL_RESULT_NET_ERROR);
            }
        }

        @Override
        public void fail(Call call, int errorCode) {
            // An error code of 400 is not reported as a login failure: LoginSuccessActivity is
            // opened and this screen closes.
            if (errorCode == 400) {
                Intent intent = new Intent(LoadingActivity.this, LoginSuccessActivity.class);
                startActivity(intent);
                finishWithAnimation();
            } else {
                sendAccountLoginFailMsg(errorCode);
            }
        }
    };

    /**
     * 获取用户信息的回调
     */
    private HttpCallback getCurrentUserCallback = new HttpCallback() {
        @Override
        public void success(Call call, Response response) {
            try {
                String result = response.body().string();
                LogUtil.i(TAG, result);

                Gson gson = new Gson();
                CurrentUserInfo userInfo = gson.fromJson(result, CurrentUserInfo.class);
                userInfo = userInfo.getUserInfo();
                GlobalData.setCurrentUserInfo(userInfo);

                // The update check is posted before the user fields are saved to XML, so it does
                // not wait on those writes.
                handler.sendEmptyMessage(HANDLER_MSG_CHECK_UPDATE);

                // 保存用户信息
                XmlUtil.saveUserName(LoadingActivity.this, userInfo.getUserName());
                XmlUtil.saveUserId(LoadingActivity.this, userInfo.getUserId());
                XmlUtil.saveUserLevel(LoadingActivity.this, userInfo.getUserLevel());

            } catch (Exception e) {
                LogUtil.e(TAG, e);
                handler.sendEmptyMessage(HANDLER_MSG_CHECK_UPDATE);
            }
        }

        @Override
        public void fail(Call call, int errorCode) {
            handler.sendEmptyMessage(HANDLER_MSG_CHECK_UPDATE);
        }
    };

    /**
     * 获取房间状态的回调
     */
    private HttpCallback getRoomInfoCallback = new HttpCallback() {
        @Override
        public void success(Call call, Response response) {
            try {
                String result = response.body().string();
                LogUtil.i(TAG, result);

                Gson gson = new Gson();
                PreRoomInfoResultDto resultDto = gson.fromJson(result, PreRoomInfoResultDto.class);

                if (resultDto.getResCode() == 20401L) {
                    handler.sendEmptyMessage(HANDLER_MSG_GET_ROOM_NOT_EXIT);
                } else {
                    PreRoomInfo preRoomInfo = resultDto.getRoomInfo();

                    if (preRoomInfo == null) {
                        preRoomInfo = new PreRoomInfo();
                    }
                    GlobalData.setPreRoomInfo(preRoomInfo);
                    handler.sendEmptyMessage(HANDLER_MSG_CHECK_UPDATE);
                }
            } catch (Exception e) {
                LogUtil.e(TAG, e);
                handler.sendEmptyMessage(HANDLER_MSG_CHECK_UPDATE);
            }
        }

        @Override
        public void fail(Call call, int errorCode) {
            handler.sendEmptyMessage(HANDLER_MSG_CHECK_UPDATE);
        }
    };

    /**
     * Runs the message steps on the handler's thread. It holds the activity weakly and drops any
     * message once UiHelper reports the activity inactive, such as after finish.
     */
    private class UIHandler extends Handler {
        private WeakReference<LoadingActivity> weakReference;

        public UIHandler(LoadingActivity loadingActivity) {
            weakReference = new WeakReference<>(loadingActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            LoadingActivity activity = weakReference.get();
            if (!UiHelper.isActivityActive(activity)) {
                return;
            }
            switch (msg.what) {
                case HANDLER_MSG_LOGIN_SUCCESS:
                    onLoginSuccess(activity);
                    break;
                case HANDLER_MSG_LOGIN_FAIL:
                    activity.finishForLoginFailResult(msg.arg1);
                    break;
                case HANDLER_MSG_CHECK_UPDATE:
                    onCheckUpdate();
                    break;
                case HANDLER_MSG_ENTER_ROOM:
                    requestEnterMeeting();
                    break;
                case HANDLER_MSG_SHOW_UPDATE_DIALOG:
                    onShowUpdateDialog(msg);
                    break;
                case HANDLER_MSG_GET_ROOM_NOT_EXIT:
                    finishForEnterRoomFailResult(ProtocolError.WPROTOCOL_RESULT_ROOMNOTFOUND);
                    break;

                default:
                    // do nothing
                    break;
            }
        }

        private void onShowUpdateDialog(Message msg) {
            // The dialog's dismiss callback decides whether the config-center step continues or
            // the screen finishes.
            UpdateResultDto updateResultDto = (UpdateResultDto) msg.obj;
            PublicUpdateDialog publicUpdateDialog = new PublicUpdateDialog(
                    LoadingActivity.this, R.style.inputRoomPasswordDialog);
            publicUpdateDialog.setDismissCallback(new PublicUpdateDialogDismissCallback());
            publicUpdateDialog.setUpdateResponse(updateResultDto);
            publicUpdateDialog.show();
        }

        private void onCheckUpdate() {
            // Builds the update request for the company id in GlobalData; the response goes to
            // updateCallback.
            AnalysisRequest analysisRequest = new AnalysisRequest();
            UpdateCenterModel centerModel = UpdateCenterModel.getInstance();
            UpdateRequestDto updateRequestDto = centerModel.getUpdateRequestDto(GlobalData.getCompanyId());

            analysisRequest.getUpdateRequest(updateCallback, updateRequestDto);
        }

        private void onLoginSuccess(LoadingActivity activity) {
            // 登录成功则清除所有缓存数据
            RoomListManager.clearAll();
            MyRoomListManager.clearAll();
            GlobalData.setIsAccountLogin(true);

            // LOGIN_TYPE_ACCOUNT loads rooms and lets PrivateRoomListLoadListener choose. A link
            // login enters the link's room, or opens the room list when the link had no room id
            // (-1). An app login opens the room list. Any other loginType does nothing here.
            if (activity.loginType == LOGIN_TYPE_ACCOUNT) {
                // 直接获取房间列表。
                requestRoomList();
            } else if (activity.loginType == LOGIN_TYPE_LINK_ACCOUNT) {
                // 进入房间或跳入房间列表。
                if (activity.linkParser != null) {
                    if (activity.linkParser.getRoomId() == -1) {
                        activity.startRoomListActivity();
                    } else {
                        // The room was already set by setCurrentRoomInfo in dealLinkMode before
                        // the login started.
                        activity.requestEnterMeeting();
                    }
                }
            } else if (activity.loginType == LOGIN_TYPE_APP_ACCOUNT) {
                // 直接跳入房间列表。
                activity.startRoomListActivity();
            }
        }
    }

    /**
     * Called when the update dialog closes. If the user may continue, the config-center step runs
     * and the chain ends in judgeType. Otherwise the screen finishes without the exit animation.
     */
    class PublicUpdateDialogDismissCallback implements PublicUpdateDialog.DismissCallback {

        @Override
        public void canContinueAfterDismiss(boolean canContinue) {
            if (canContinue) {
                AnalysisRequest analysisRequest = new AnalysisRequest();
                ConfigNetRequestDto requestDto = new ConfigNetRequestDto(GlobalData.getCompanyId());

                analysisRequest.getNetConfigFromConfigCenter(configCenterCallback, requestDto);
            } else {
                finish();
            }
        }

    }

    private void startRoomListActivity() {
        // Opens the room list after 400 ms, and only if the activity is still active when the
        // delay ends.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (UiHelper.isActivityActive(LoadingActivity.this)) {
                    turnToRoomListActivity();
                }
            }
        }, 400);
    }

    private void turnToRoomListActivity() {

        Intent intent = new Intent(this, RoomListActivity.class);
        startActivity(intent);
        // The transition is set after startActivity and before finish, so it applies to this
        // switch.
        overridePendingTransition(R.anim.activity_translate6, R.anim.activity_translate5);
        finish();
    }

    /**
     * 体验会议
     */
    private void tryoutEnterMeeting() {
        // 获取体验房间号
        String tryoutRoomIdString = NetworkXML.getTryoutRoomId(this);
        // The tryout room id is read from NetworkXML and trimmed, and entry stops when the result
        // is empty.
        tryoutRoomIdString = tryoutRoomIdString.trim();

        if (TextUtils.isEmpty(tryoutRoomIdString)) {
            // 体验房间号为空就不去登录了
            return;
        }

        // A non-numeric id is logged, and roomId stays 0.
        long roomId = 0;
        try {
            roomId = Long.parseLong(tryoutRoomIdString);
        } catch (NumberFormatException e) {
            LogUtil.e(TAG, "", e);
        }

        // Fixed room password used for every tryout entry.
        String password = "111111";

        // 体验房间的用户名为设备型号加随机数
        Random random = new Random();
        // nextInt(899) returns 0 to 898, so the suffix runs from 100 to 998. Example: a draw of 42
        // gives 142, appended to the device model and the fixed label.
        int userNameNumber = random.nextInt(899) + 100;
        String userName = Build.MODEL + "用户" + userNameNumber;

        // This saves the cached param with the room password cleared, so the password is set on a
        // freshly fetched param afterwards and saved again.
        setLoginParamForRoomIdLogin(roomId, userName);

        LoginParam loginParam = ConfDataContainer.getInstance().getLoginInfoFromCache();
        loginParam.roomPassword = password;
        setLoginParam(loginParam);

        // 给RoomInfo、Frame设置RoomID
        if (!setCurrentRoomInfo(roomId)) {
            return;
        }

        // 存储登录数据到脚本和缓存
        ConfDataContainer.getInstance().setLoginInfoToCache(loginParam);
        ConfDataContainer.getInstance().saveLoginParamFromCache();

        requestEnterMeeting();
    }

    /**
     * 设置房间相关的信息
     *
     * @param roomId 房间号
     * @return true:设置成功；false:设置失败。
     */
    private boolean setCurrentRoomInfo(long roomId) {
        // Only roomID is filled in; the boolean comes from ConfDataContainer and decides whether
        // the caller goes on.
        RoomInfo info = new RoomInfo();
        info.roomID = roomId;
        return ConfDataContainer.getInstance().setCurrentRoomInfo(info);
    }

    /**
     * Receives native room startup notifications. They update the progress text, retry or fail the
     * session, answer password requests, and open the meeting screen on success.
     */
    private StartupRoomConfStateNotify startupRoomCallback = new StartupRoomConfStateNotify() {
        @Override
        public void onUserCancel() {
            LogUtil.i(TAG, "OnUserCancel()");
        }

        @Override
        public void onState(int state) {
            LogUtil.i(TAG, "OnState() state=" + state);

            enterRoomState = state;
            // From state 3 on, the 30-second timeout is removed, so later stages are not limited
            // by it.
            if (state == 3) {
                handler.removeCallbacks(timeoutRunnable);
            }
            String progressText = getEnterMeetingProgress(state);
            progressTextView.setText(progressText);
        }

        @Override
        public void onSessionCreateFailed() {
            LogUtil.i(TAG, "OnSessionCreateFailed()");
            dealSessionFail();
        }

        @Override
        public void onSessionClosed() {
            LogUtil.i(TAG, "OnSessionClosed()");
            dealSessionFail();
        }

        @Override
        public void onNeedUpdate(boolean isMust, String strUpdateVersion, String[] szUpdateUrlArray) {
            LogUtil.i(TAG, "OnNeedUpdate() mustUpdate=" + isMust + " strUpgradeVersion=" + strUpdateVersion);

            // The update notice is logged, isMust is not checked, and startup continues through
            // the update-later call.
            startupRoomConfState.startupMeetingRoomWhenUpdateLater();
        }

        @Override
        public void onActionResult(int result) {
            LogUtil.i(TAG, "OnActionResult() result=" + result);

            // A result of 0 means entry succeeded; any other code is shown as an entry failure.
            if (result == 0) {
                startMeetingActivity();
            } else {
                handleEnterRoomActionFail(result);
            }
        }

        private void handleEnterRoomActionFail(int result) {
            // The exit is recorded as normal before failing. For room list, search and tryout
            // entries, ROOMNOTFOUND is shown as ROOM_NOT_EXIST.
            WriteLoginParamUtils.setNormalExitToCacheAndLocal(true);

            int resultCode = result;
            if ((loginType == LOGIN_TYPE_ROOM_LIST)
                    || (loginType == LOGIN_TYPE_ROOM_SEARCH)
                    || (loginType == LOGIN_TYPE_TRYOUT)) {
                if (resultCode == ProtocolError.WPROTOCOL_RESULT_ROOMNOTFOUND) {
                    resultCode = ProtocolError.WPROTOCOL_RESULT_ROOM_NOT_EXIST;
                }
            }
            finishForEnterRoomFailResult(resultCode);
        }

        @Override
        public void inputRoomPassword(String strPassword) {
            LogUtil.i(TAG, "InputRoomPassword()");

            // Example: with a password in the link, the first request retries with it silently. If
            // the native side asks again, the count is 2 and the dialog opens with the error text.
            // With no link or Intent password, the first request opens the dialog without the
            // error text.
            passwordErrorCount++;
            if (linkParser != null && linkParser.getRoomPassword() != null
                    && passwordErrorCount <= 1) {
                startUpRoomWithPassword(linkParser.getRoomPassword());
            } else if (!TextUtils.isEmpty(roomPwd) && passwordErrorCount <= 1) {
                startUpRoomWithPassword(roomPwd);
            } else {
                InputPasswordDialog dialog = getInputPasswordDialog();
                dialog.show();
                if (passwordErrorCount > 1) {
                    dialog.setError(getString(R.string.passwordError));
                }
            }
        }
    };
    /**
     * Created lazily by requestEnterMeeting. releaseStartUpRoom or onDestroy releases it and sets
     * it back to null.
     */
    private StartupRoomConfState startupRoomConfState;
    /**
     * Room password from the roomPwd extra, kept only when it is non-empty.
     */
    private String roomPwd;

    /**
     * Called on session create failure, session close and timeout. For a private room-number link
     * it moves to the next server and restarts with a fresh timeout. Example: with 3 servers,
     * dealLinkMode starts on server 0, and failures move to servers 1 and 2. The third failure
     * finds no server left and ends with the network-error toast.
     */
    private void dealSessionFail() {
        if (loginType == LOGIN_TYPE_LINK_PRIVATE_ROOM_NUM && setPrivateRoomLinkLoginServer()) {
            // 私有链接登录房间，当前地址可能无法连接，切换下一个地址重试连接
            LogUtil.i(TAG, "private link login room, so try other address");
            handler.removeCallbacks(timeoutRunnable);
            startupRoomConfState.startupMeetingRoom();
            handler.postDelayed(timeoutRunnable, TO_TIME);
        } else {
            // 当会话创建与关闭时，应该视为连接不上服务器。
            // 有可能是网络问题，调取消登录接口。
            LogUtil.i(TAG, "startup timeout  cancelLogin startup");
            // 视为正常退出会议
            WriteLoginParamUtils.setNormalExitToCacheAndLocal(true);
            finishForEnterRoomFailResult(ProtocolError.WPROTOCOL_RESULT_NET_ERROR);
        }
    }

    private void startMeetingActivity() {
        // The room password is cleared from the cached and saved LoginParam before the meeting
        // screen opens.
        GlobalData.setIsMeetingEnter(true);

        LoginParam loginParam = ConfDataContainer.getInstance().getLoginInfoFromCache();
        loginParam.roomPassword = null;
        setLoginParam(loginParam);

        int roomLoginType = 0;
        if (isThirdLogin) {
            roomLoginType = 2;
        }
        final Intent intent = new Intent(this, MeetingActivity.class);
        intent.putExtra("roomLoginType", roomLoginType);
        // On the special brands, the launch waits 400 ms and is skipped if the activity becomes
        // inactive in the meantime.
        if (isNormalDevice()) {
            turnToMeetingActivityAndFinish(intent);
        } else {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (UiHelper.isActivityActive(LoadingActivity.this)) {
                        turnToMeetingActivityAndFinish(intent);
                    }
                }
            }, 400);
        }
    }

    private void turnToMeetingActivityAndFinish(Intent intent) {
        startActivity(intent);
        if (isNormalDevice()) {
            overridePendingTransition(R.anim.activity_translate6, R.anim.activity_translate5);
        }
        finish();
    }

    /**
     * 房间ID登录所需要的初始信息
     */
    private void setLoginParamForRoomIdLogin(long roomId, String userName) {
        // With an empty user name nothing is written. If setCurrentRoomInfo fails, the param is
        // not saved. userLoginType 2 with loginWithUnRegister true marks a room-number entry
        // without an account.
        if (TextUtils.isEmpty(userName)) {
            return;
        }
        LoginParam loginParam = ConfDataContainer.getInstance().getLoginInfoFromCache();
        loginParam.userLoginType = 2;
        loginParam.loginWithUnRegister = true;
        loginParam.loginRoomID = roomId;
        loginParam.lastNickName = userName;
        // 房间密码置空
        loginParam.roomPassword = null;

        if (!setCurrentRoomInfo(roomId)) {
            return;
        }

        ConfDataContainer.getInstance().setLoginInfoToCache(loginParam);
        ConfDataContainer.getInstance().saveLoginParamFromCache();
    }

    /**
     * Writes the param to the ConfDataContainer cache and then persists it; null is ignored.
     */
    private void setLoginParam(LoginParam loginParam) {
        if (loginParam == null) {
            return;
        }
        ConfDataContainer.getInstance().setLoginInfoToCache(loginParam);
        ConfDataContainer.getInstance().saveLoginParamFromCache();
    }

    /**
     * 请求进入会议
     */
    private void requestEnterMeeting() {
        // The startup object is created once per screen, and later calls reuse it.
        if (startupRoomConfState == null) {
            startupRoomConfState = new StartupRoomConfState();
            startupRoomConfState.initAction(startupRoomCallback);
        }

        // 将本地配置设置到底层框架
        try {
            // The local config file is pushed to the native framework before startup. Failures are
            // only logged, so startup still goes ahead.
            LogUtil.i("Config Get", new Gson().toJson(ConfigChannelModel.getInstance().getConfigMap()));
            ConfigModel.getInstance().setToFrameCore(ConfigModel.getInstance().getLocalConfigFromFile());
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        }

        startupRoomConfState.startupMeetingRoom();

        // Starts the 30-second limit for this attempt; timeoutRunnable treats reaching it as a
        // session failure.
        handler.postDelayed(timeoutRunnable, TO_TIME);
    }

    /**
     * A nickname and a roomId are required. On the default server the room is first checked over
     * HTTP, and the chain ends in ENTER_ROOM through ROOM_NUMBER_LOGIN. On other servers startup
     * begins at once.
     */
    private void roomNumberEnterMeeting(Intent intent) {
        if (intent == null) {
            finishWithAnimation();
            return;
        }

        String userName = intent.getStringExtra("nickname");
        long roomID = intent.getLongExtra("roomId", -1);
        String password = intent.getStringExtra("roomPwd");
        if (TextUtils.isEmpty(userName) || (roomID == -1)) {
            finishWithAnimation();
            return;
        } else {
            if (!TextUtils.isEmpty(password)) {
                roomPwd = password;
            }
        }

        setLoginParamForRoomIdLogin(roomID, userName);

        if (ServerManager.getInstance().isCurFMServer()) {
            updateCallback.setType(UpdateHttpCallback.ROOM_NUMBER_LOGIN);
            HttpRequest httpRequest = new HttpRequest(this);
            httpRequest.getRoomInfo(getRoomInfoCallback, roomID + "");
        }else {
            requestEnterMeeting();
        }

    }

    /**
     * Entry with an already logged-in account for a room from the list. Without a node id, only
     * the room id is set; with one, both are. If that fails, the screen closes without the exit
     * animation.
     */
    private void accountEnterMeeting(long roomID,String nodeId) {
        LoginParam loginParam = ConfDataContainer.getInstance().getLoginInfoFromCache();

        loginParam.userLoginType = 1;
        loginParam.loginWithUnRegister = false;
        loginParam.loginRoomID = roomID;

        if (nodeId == null) {
            if (!setCurrentRoomInfo(roomID)) {
                finish();
                return;
            }
        } else {
            if (!ConfDataContainer.getInstance().
                    setCurrentRoomInfoByRoomID(roomID, nodeId)) {
                finish();
                return;
            }
        }
        setLoginParam(loginParam);
        CurrentUserInfo currentUserInfo = GlobalData.getCurrentUserInfo();
        LoginResponse bindingLoginResponse = GlobalData.getBindingLoginResponse();

        // When both the current user and a third-party binding response exist, the user's stored
        // name and password are written into the param and saved again.
        if (currentUserInfo != null && bindingLoginResponse != null) {
            loginParam.lastUserName = currentUserInfo.getUserName();
            loginParam.userPassword = currentUserInfo.getPassword();
            setLoginParam(loginParam);
        }

        requestEnterMeeting();
    }


    /**
     * Same entry as the overload above, but the room id and node id come from the roomId and
     * roomNodeId extras; a missing roomId (-1) closes the screen.
     */
    private void accountEnterMeeting(Intent intent) {
        if (intent == null) {
            finishWithAnimation();
            return;
        }

        long roomID = intent.getLongExtra("roomId", -1);
        if (roomID == -1) {
            finishWithAnimation();
            return;
        }

        LoginParam loginParam = ConfDataContainer.getInstance().getLoginInfoFromCache();

        loginParam.userLoginType = 1;
        loginParam.loginWithUnRegister = false;
        loginParam.loginRoomID = roomID;

        String nodeId = intent.getStringExtra("roomNodeId");
        if (nodeId == null) {
            if (!setCurrentRoomInfo(roomID)) {
                finish();
                return;
            }
        } else {
            if (!ConfDataContainer.getInstance().
                    setCurrentRoomInfoByRoomID(roomID, nodeId)) {
                finish();
                return;
            }
        }
        setLoginParam(loginParam);
        CurrentUserInfo currentUserInfo = GlobalData.getCurrentUserInfo();
        LoginResponse bindingLoginResponse = GlobalData.getBindingLoginResponse();

        if (currentUserInfo != null && bindingLoginResponse != null) {
            loginParam.lastUserName = currentUserInfo.getUserName();
            loginParam.userPassword = currentUserInfo.getPassword();
            setLoginParam(loginParam);
        }

        requestEnterMeeting();
    }

    private InputPasswordDialog getInputPasswordDialog() {
        InputPasswordDialog inputPasswordDialog;
        // The custom dialog style is passed only below Android M; newer versions use the dialog's
        // default constructor.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            inputPasswordDialog = new InputPasswordDialog(this, R.style.inputRoomPasswordDialog);
        } else {
            inputPasswordDialog = new InputPasswordDialog(this);
        }
        inputPasswordDialog
                .addButtonCallback(new InputPasswordDialog.ButtonCallback() {
                    @Override
                    public void okOnClick(String password) {
                        // OK restarts startup with the typed password, and Cancel records a normal
                        // exit and cancels room entry.
                        startUpRoomWithPassword(password);
                    }

                    @Override
                    public void cancelOnClick() {
                        setNormalExitAndCancelRoomLogin();
                    }
                });
        return inputPasswordDialog;
    }

    private void startUpRoomWithPassword(String password) {
        // An empty password does nothing. Otherwise it is saved to the cached param before the
        // native password-retry call, which reads it from there.
        if (!TextUtils.isEmpty(password)) {
            LoginParam loginParam = ConfDataContainer.getInstance().getLoginInfoFromCache();
            loginParam.roomPassword = password;
            setLoginParam(loginParam);
            startupRoomConfState.startupMeetingRoomWhenInputRoomPassWord();
        }
    }

    /**
     * 处理链接登录：解析链接，设置服务器后按帐号或游客方式登录
     *
     * @return true:已开始登录；false:链接无效。
     */
    private boolean dealLinkMode(Intent intent) {
        if (intent == null) {
            return false;
        }
        Uri data = intent.getData();

        linkParser = new HstLinkParser();
        if (!linkParser.parserUri(data)) {
            return false;
        }

        List<ServerParam> servers = linkParser.getServers();
        if (linkParser.isPrivateServer()) {
            ServerManager.getInstance()
                    .setCurServer(servers.get(0).mServerAddress, servers.get(0).mServerPort);
        } else {
            ServerManager.getInstance().setCurDefaultFmServer();
        }

        long roomId = linkParser.getRoomId();
        String account = linkParser.getUserName();

        if (linkParser.isAccountLogin()) {
            LogUtil.i(TAG, "accountLogin now");
            if (linkParser.isPrivateServer()) {
                AccountLoginManager.getInstance().setServers(servers);
            }
            loginType = LOGIN_TYPE_LINK_ACCOUNT;
            // The link's room id is stored even when it is -1; onLoginSuccess later reads it to
            // choose between entering and the room list.
            if (!setCurrentRoomInfo(roomId)) {
                return false;
            }
            requestAccountLogin(account, linkParser.getUserPassword());
        } else if (linkParser.isGuestLogin()) {
            LogUtil.i(TAG, "GuestLogin now");
            if (linkParser.isPrivateServer()) {
                // 私有链接登录房间
                loginType = LOGIN_TYPE_LINK_PRIVATE_ROOM_NUM;
                privateServers = servers;
                // Selects server index 0 and advances the index to 1, so a first session failure
                // moves on to server 1.
                setPrivateRoomLinkLoginServer();
                setLoginParamForRoomIdLogin(roomId, account);
                requestEnterMeeting();
            } else {
                setLoginParamForRoomIdLogin(roomId, account);
                updateCallback.setType(UpdateHttpCallback.ROOM_NUMBER_LOGIN);
                HttpRequest httpRequest = new HttpRequest(this);
                httpRequest.getRoomInfo(getRoomInfoCallback, roomId + "");
            }
        } else {
            LogUtil.i(TAG, "loginType error");
            return false;
        }

        progressTextView.setText(getString(R.string.loging));

        return true;
    }

    /**
     * Returns true and selects the server at the current index, then advances the index. It
     * returns false once every server has been tried or the list is empty.
     */
    private boolean setPrivateRoomLinkLoginServer() {
        if (privateServers.size() != 0 && privateRoomLoginServerIndex < privateServers.size()) {
            ServerParam serverParam = privateServers.get(privateRoomLoginServerIndex);
            ServerManager.getInstance().setCurServer(serverParam.mServerAddress, serverParam.mServerPort);
            ++privateRoomLoginServerIndex;
            return true;
        }
        return false;
    }

    /**
     * All four values are required, or nothing happens. The port is passed as the string given in
     * the bundle.
     */
    private boolean dealAPPMode(Bundle bundle) {
        if (bundle == null) {
            return false;
        }

        String userName = bundle.getString("userName", null);
        String password = bundle.getString("userPwd", null);
        String serverAddress = bundle.getString("svrAddress", null);
        String serverPort = bundle.getString("svrPort", null);
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)
                || TextUtils.isEmpty(serverAddress) || TextUtils.isEmpty(serverPort)) {
            return false;
        }
        ServerManager.getInstance().setCurServer(serverAddress, serverPort);
        requestAccountLogin(userName, password);

        progressTextView.setText(getString(R.string.loging));
        return true;
    }

    /**
     * 连接会议失败，退出。
     */
    private void finishForEnterRoomFailResult(int resultCode) {
        // The result code is shown as a toast before the background cancel and finish.
        ToastUtils.shortToast(ProtocolError.switchResult(this, resultCode));

        cancelRoomLogin();
    }

    /**
     * 登录失败了，根据是否是Link来判断是否toast提示。
     */
    private void finishForLoginFailResult(int result) {
        // 判断是否是Link来判断是否toast提示
        if (!showLinkedOrThirdLoginFailToast(result)) {
            setResult(result);
        }

        finishWithAnimation();
    }

    /**
     * 如果是通过Link登录，登录失败需要toast提示。
     *
     * @return true 提示了toast; false 没提示toast。
     */
    private boolean showLinkedOrThirdLoginFailToast(int result) {
        String action = getIntent().getAction();
        if (Intent.ACTION_VIEW.equals(action) || "intent_app_action".equals(action)) {
            int resultCode = result;
            // 400 is shown as a password error. Example: an HTTP 400 from a link login toasts the
            // same text as WPROTOCOL_RESULT_PASSWORDERROR.
            if (resultCode == 400
                    || resultCode == ProtocolError.WPROTOCOL_RESULT_PASSWORDERROR) {
                resultCode = ProtocolError.WPROTOCOL_RESULT_PASSWORDERROR;
            }
            ToastUtils.shortToast(ProtocolError.switchResult(this, resultCode));

            return true;
        }

        return false;
    }

    /**
     * 发送进入会议广播。
     */
    private void sendEnterMeetingBroadcast() {
        Intent intent = new Intent("BROADCAST_INTENT_ENTER_MEETING");
        // Sent for each external launch (app action, account-password action, link) before the
        // login starts.
        sendBroadcast(intent);
    }

    /**
     * 获取进入会议的进度气泡文字
     *
     * @param state 进入会议的状态
     * @return 对应状态的进度文字
     */
    private String getEnterMeetingProgress(int state) {
        // Maps startup states 0 to 10 to their progress strings; any other state keeps the literal
        // "loading".
        String string = "loading";

        switch (state) {
            case 0:
                string = getString(R.string.enterProgess0);
                break;
            case 1:
                string = getString(R.string.enterProgess1);
                break;
            case 2:
                string = getString(R.string.enterProgess2);
                break;
            case 3:
                string = getString(R.string.enterProgess3);
                break;
            case 4:
                string = getString(R.string.enterProgess4);
                break;
            case 5:
                string = getString(R.string.enterProgess5);
                break;
            case 6:
                string = getString(R.string.enterProgess6);
                break;
            case 7:
                string = getString(R.string.enterProgess7);
                break;
            case 8:
                string = getString(R.string.enterProgess8);
                break;
            case 9:
                string = getString(R.string.enterProgess9);
                break;
            case 10:
                string = getString(R.string.enterProgess10);
                break;

            default:
                // 进度不明，即无匹配的项，保持默认”loading“
                break;
        }
        return string;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press of a key-down (repeat count 0) is handled. Checks run in
        // order: a cancel already running consumes it; then a pending private login is cancelled.
        // Next, room entry still below state 5 is cancelled, while from state 5 on the press is
        // ignored. With nothing started, the screen just finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (isLoginCanceling) {
                return true;
            }
            if (!isPrivateAccountLoginFinished) {
                cancelPrivateAccountLogin();
                return true;
            }
            if (startupRoomConfState != null) {
                if (enterRoomState >= 5) {
                    return true;
                }
                setNormalExitAndCancelRoomLogin();
                return true;
            } else {
                resetHandlerAndFinish();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void setNormalExitAndCancelRoomLogin() {
        // The exit is recorded as normal before cancelling, as in the other entry-failure paths.
        WriteLoginParamUtils.setNormalExitToCacheAndLocal(true);
        cancelRoomLogin();
    }

    private void cancelPrivateAccountLogin() {
        setLoginCancelingAndCancelingText();
        // On the default server the screen finishes at once. On other servers it waits until
        // AccountLoginManager confirms the cancel.
        if (ServerManager.getInstance().isCurFMServer()) {
            resetHandlerAndFinish();
        } else {
            AccountLoginManager.getInstance().cancelLogin(new AccountLoginManager.OnLoginCanceledCallback() {
                @Override
                public void onLoginCanceled() {
                    resetHandlerAndFinish();
                }
            });
        }
    }

    private void cancelRoomLogin() {
        setLoginCancelingAndCancelingText();

        // Releasing the startup state runs on a new thread; the finish is then posted back through
        // the handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                releaseStartUpRoom();

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        resetHandlerAndFinish();
                    }
                });
            }
        }).start();
    }

    private void setLoginCancelingAndCancelingText() {
        isLoginCanceling = true;
        progressTextView.setText(R.string.cancel_login_tip);
    }

    private void resetHandlerAndFinish() {
        // Removing every pending message and runnable drops a queued timeout or delayed screen
        // switch before finishing.
        handler.removeCallbacksAndMessages(null);
        finishWithAnimation();
    }

    /**
     * Does nothing once the startup state has been released; otherwise handles the timeout the
     * same way as a failed or closed session.
     */
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (startupRoomConfState == null) {
                return;
            }
            // 进入会议超时
            dealSessionFail();
        }
    };

    private void releaseStartUpRoom() {
        // Cancels the startup before releasing it, then clears the field so the timeout and
        // back-key checks see no active entry.
        if (startupRoomConfState != null) {
            startupRoomConfState.cancelStartup();
        }

        if (startupRoomConfState != null) {
            startupRoomConfState.release();
        }
        startupRoomConfState = null;
    }

    private boolean isNormalDevice() {
        // Returns false when the lower-cased brand contains any SPECIAL_DEVICES entry; every other
        // brand counts as normal.
        String brand = Build.BRAND;

        for (String device : SPECIAL_DEVICES) {
            if (brand.toLowerCase().contains(device)) {
                return false;
            }
        }

        return true;
    }
}
