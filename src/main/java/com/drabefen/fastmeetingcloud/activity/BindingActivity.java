/*
 * Links a third-party login already kept in GlobalData to an existing account, using that
 * account's username and password. Tapping the binding button shows a progress dialog and starts a
 * three-step chain. The login callback stores the parsed result and posts a message, the handler
 * then asks for the current user info, and that callback stores it and posts again. The handler
 * then sends the binding request, and on success it opens the success screen. The HTTP callbacks
 * only post message codes to UIHanlder, which does all the UI work.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.domain.CurrentUserInfo;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.domain.HttpLoginInfo;
import com.drabefen.fastmeetingcloud.domain.LoginResponse;
import com.drabefen.fastmeetingcloud.manager.HstActivityManager;
import com.drabefen.fastmeetingcloud.okhttp.HttpCallback;
import com.drabefen.fastmeetingcloud.okhttp.HttpRequest;
import com.drabefen.fastmeetingcloud.util.ScreenUtils;
import com.drabefen.fastmeetingcloud.util.LogUtil;
import com.drabefen.fastmeetingcloud.util.NetUtils;
import com.drabefen.fastmeetingcloud.util.NetworkXML;
import com.drabefen.fastmeetingcloud.util.SystemUtils;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.fastmeetingcloud.util.UiHelper;
import com.wbtech.ums.UmsAgent;

import java.io.IOException;
import java.lang.ref.WeakReference;

import okhttp3.Call;
import okhttp3.Response;

public class BindingActivity extends AppCompatActivity implements View.OnClickListener, TextWatcher {
    private static final String TAG = "BindingActivity";

    /**
     * Message codes the HTTP callbacks post to UIHanlder, one per result of each step in the
     * login, user info and binding chain.
     */
    private static final int MSG_LOGIN_SUCCESS = 1;
    private static final int MSG_PASSWORD_ERR = 2;
    private static final int MSG_USER_INFO = 3;
    private static final int MSG_BINDING_SUCCESS = 4;
    private static final int MSG_UNKNOW_ERR = 5;

    private TextInputEditText edtUsername, edtPassword;
    private Button btnBack, btnBinding, btnForget;
    private TextInputLayout tilPwd;

    private ProgressDialog progressDialog;

    /**
     * Created during field initialisation, so the Handler binds to the Looper of the thread that
     * builds the activity; it keeps the activity only through a weak reference.
     */
    private UIHanlder uiHanlder = new UIHanlder(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.setScreenOrientation(this, R.layout.activity_binding);
        // Registers with the activity manager; onDestroy removes it again through finishActivity.
        HstActivityManager.getInstance().addActivity(this);

        initView();
        initData();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event is handled, not auto-repeats, and it goes through finishSelf
        // so the exit animation matches the back button.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finishSelf();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissed here so the dialog does not outlive the window; it is always created in
        // initData during onCreate.
        progressDialog.dismiss();
        HstActivityManager.getInstance().finishActivity(this);
    }

    private void initView() {
        btnBack = (Button)findViewById(R.id.btn_back);
        btnBinding = (Button)findViewById(R.id.btn_binding);
        btnForget = (Button)findViewById(R.id.btn_forget_password_account);

        tilPwd = (TextInputLayout)findViewById(R.id.til_password);
        edtUsername = (TextInputEditText)findViewById(R.id.edtTxt_account);
        edtPassword = (TextInputEditText)findViewById(R.id.edtTxt_password);
    }

    private void initData() {
        btnBack.setOnClickListener(this);
        btnForget.setOnClickListener(this);
        btnBinding.setOnClickListener(this);

        edtUsername.addTextChangedListener(this);
        edtPassword.addTextChangedListener(this);

        // Not cancelable, so the user cannot close it while the chain runs; the failure branches
        // in the handler dismiss it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.doing_binding));

        UmsAgent.onEvent(this, "bind_load");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finishSelf();
                break;
            case R.id.btn_binding:
                UmsAgent.onEvent(this, "bind_bind");
                // The keyboard is hidden and the dialog shown before the request starts;
                // requestLogin dismisses the dialog itself when there is no network.
                SystemUtils.hideSoftInput(this, view);
                progressDialog.show();
                requestLogin();
                break;
            case R.id.btn_forget_password_account:
                UmsAgent.onEvent(this, "bind_forget");
                forgetPwdAccount();
                break;
        }
    }

    private void forgetPwdAccount() {
        try {
            // Opens the find-account URL from NetworkXML in whatever app handles ACTION_VIEW; if
            // none exists, ActivityNotFoundException is caught and a no-browser toast is shown.
            Uri uri = Uri.parse(NetworkXML.getFindAccountUrl(this));
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtil.e(TAG, e);
            ToastUtils.shortToast(R.string.has_no_browser);
        }
    }

    private void finishSelf() {
        finish();
        overridePendingTransition(R.anim.activity_translate8, R.anim.activity_translate7);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Any edit to either field clears the error that doPasswordError put on the password
        // layout.
        tilPwd.setError("");

        // The binding button is enabled only when both fields hold at least one character. For
        // example, username "a" with an empty password disables it.
        boolean isOK = true;
        if (edtUsername.length() < 1) {
            isOK = false;
        }

        if (edtPassword.length() < 1) {
            isOK = false;
        }

        if (isOK) {
            btnBinding.setEnabled(true);
        } else {
            btnBinding.setEnabled(false);
        }
    }

    private void requestLogin() {
        if (!NetUtils.isNetworkAvailable()) {
            progressDialog.dismiss();
            ToastUtils.shortToast(R.string.netError);
            return;
        }

        String username = edtUsername.getText().toString();
        String password = edtPassword.getText().toString();
        // Empty input returns early, after the dialog was already shown by onClick.
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            return;
        }

        HttpRequest request = new HttpRequest(this);
        // The result arrives in loginCallback, which starts the rest of the chain.
        request.loginRequest(username, password, "password", loginCallback);
    }

    private HttpCallback loginCallback = new HttpCallback() {
        @Override
        public void success(Call call, Response response) {
            try {
                // The body is read once as a string; a read failure and malformed JSON both end in
                // the unknown-error message.
                String resultStr = response.body().string();
                HttpLoginInfo result = new Gson().fromJson(resultStr, HttpLoginInfo.class);
                // Stored in GlobalData before the message is posted, so it is in place when the
                // handler starts the next request.
                GlobalData.setHttpLoginInfo(result);
                uiHanlder.sendEmptyMessage(MSG_LOGIN_SUCCESS);
            } catch (IOException | JsonParseException e) {
                e.printStackTrace();
                uiHanlder.sendEmptyMessage(MSG_UNKNOW_ERR);
            }
        }

        @Override
        public void fail(Call call, int code) {
            // Status 400 is treated as wrong credentials and shown on the password field; every
            // other failure code becomes the generic error.
            if (code == 400) {
                uiHanlder.sendEmptyMessage(MSG_PASSWORD_ERR);
            } else {
                uiHanlder.sendEmptyMessage(MSG_UNKNOW_ERR);
            }
        }
    };

    private HttpCallback userInfoCallback = new HttpCallback() {
        @Override
        public void success(Call call, Response response) {
            try {
                String resultStr = response.body().string();
                CurrentUserInfo wrapper = new Gson().fromJson(resultStr, CurrentUserInfo.class);
                // The parsed object wraps the real user info, and only the nested value is stored
                // for doBinding to read.
                CurrentUserInfo result = wrapper.getUserInfo();
                GlobalData.setCurrentUserInfo(result);
                uiHanlder.sendEmptyMessage(MSG_USER_INFO);
            } catch (IOException | JsonParseException e) {
                e.printStackTrace();
                uiHanlder.sendEmptyMessage(MSG_UNKNOW_ERR);
            }
        }

        @Override
        public void fail(Call call, int code) {
            uiHanlder.sendEmptyMessage(MSG_UNKNOW_ERR);
        }
    };

    private HttpCallback bindingCallback = new HttpCallback() {
        @Override
        public void success(Call call, Response response) {
            // Any success response counts as bound; the body is not inspected.
            uiHanlder.sendEmptyMessage(MSG_BINDING_SUCCESS);
        }

        @Override
        public void fail(Call call, int code) {
            uiHanlder.sendEmptyMessage(MSG_UNKNOW_ERR);
        }
    };

    /**
     * Static, and holding the activity weakly, so queued messages do not keep a finished activity
     * alive.
     */
    private static class UIHanlder extends Handler {
        private WeakReference<BindingActivity> weakReference;

        UIHanlder(BindingActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            BindingActivity activity = weakReference.get();
            // Messages that arrive after the activity is gone or no longer active are dropped, so
            // no view or dialog of a dead activity is touched.
            if (!UiHelper.isActivityActive(activity)) {
                return;
            }

            switch (msg.what) {
                case MSG_LOGIN_SUCCESS:
                    doLoginSuccess(activity);
                    break;
                case MSG_PASSWORD_ERR:
                    doPasswordError(activity);
                    break;
                case MSG_USER_INFO:
                    doBinding(activity);
                    break;
                case MSG_BINDING_SUCCESS:
                    doBindingSuccess(activity);
                    break;
                case MSG_UNKNOW_ERR:
                    doUnknowErr(activity);
                    break;
            }
        }

        /**
         * Step two: the user info request; its callback posts MSG_USER_INFO, which leads to
         * doBinding.
         */
        private void doLoginSuccess(BindingActivity activity) {
            HttpRequest request = new HttpRequest(activity);
            request.getCurrentUserInfoRequest(activity.userInfoCallback);
        }

        /**
         * Wrong credentials leave the user on this screen with the error shown; the next edit
         * clears it in afterTextChanged.
         */
        private void doPasswordError(BindingActivity activity) {
            String errMsg = activity.getString(R.string.checkInput);
            activity.tilPwd.setError(errMsg);

            activity.progressDialog.dismiss();
        }

        /**
         * Step three: joins the user id of the logged-in account with the openId and token of the
         * stored third-party login.
         */
        private void doBinding(BindingActivity activity) {
            CurrentUserInfo userInfo = GlobalData.getCurrentUserInfo();
            LoginResponse response = GlobalData.getBindingLoginResponse();
            // If either stored object is missing, the dialog is closed silently, with no toast.
            if (userInfo == null || response == null) {
                activity.progressDialog.dismiss();
                return;
            }

            String userId = userInfo.getUserId();
            String openId = response.getOpenId();
            String token = response.getToken();

            // Account type code expected by the binding request
            int type = -1;
            // Any login type not listed here leaves type at -1, and the check below rejects it.
            if (response.getType() == LoginResponse.LoginType.QQ) {
                type = HttpRequest.BINDING_TYPE_QQ;
            } else if (response.getType() == LoginResponse.LoginType.WeChat) {
                type = HttpRequest.BINDING_TYPE_WX;
            } else if (response.getType() == LoginResponse.LoginType.EMail) {
                type = HttpRequest.BINDING_TYPE_EMAIL;
            }  else if (response.getType() == LoginResponse.LoginType.Phone) {
                type = HttpRequest.BINDING_TYPE_PHONE;
            }

            // A missing id, openId or token, or an unmatched type, stops the chain without sending
            // the binding request.
            if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(openId) || TextUtils.isEmpty(token) || type == -1) {
                activity.progressDialog.dismiss();
                return;
            }

            HttpRequest request = new HttpRequest(activity);
            request.bindingAccount(userId, openId, token, type, activity.bindingCallback);
        }

        /**
         * The activity finishes after starting the success screen, so back does not return here;
         * onDestroy then dismisses the still-showing dialog.
         */
        private void doBindingSuccess(BindingActivity activity) {
            Intent intent = new Intent(activity, BindingSuccessActivity.class);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.activity_translate6, R.anim.activity_translate5);
            activity.finish();
        }

        /**
         * Shared end of every generic failure path: the dialog is closed and a toast is shown, and
         * the user can tap the binding button again.
         */
        private void doUnknowErr(BindingActivity activity) {
            activity.progressDialog.dismiss();
            ToastUtils.shortToast(R.string.uknowError);
        }
    }
}
