/*
 * Drives the account login screen: it restores the last saved account and password, enables the
 * login button only when both fields are filled, and hands the credentials to LoadingActivity for
 * the actual sign-in. Which server is current (FM or private) decides the input length limit and
 * where the credentials are saved and read back. QQ and WeChat logins run through their SDKs. The
 * QQ result comes back to this activity through IUiListener and is stored in GlobalData before
 * LoadingActivity is started. Results from LoadingActivity return through onActivityResult, where
 * password errors are shown on the password field and other non-zero codes as a toast.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.callback.NoRepeatClickListener;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.domain.LoginResponse;
import com.drabefen.fastmeetingcloud.domain.QQLoginResponse;
import com.drabefen.fastmeetingcloud.domain.RegisterTipDialog;
import com.drabefen.fastmeetingcloud.manager.HstActivityManager;
import com.drabefen.fastmeetingcloud.model.DropTextWatcher;
import com.drabefen.fastmeetingcloud.model.login.AccountLoginManager;
import com.drabefen.fastmeetingcloud.model.login.ServerManager;
import com.drabefen.fastmeetingcloud.util.LogUtil;
import com.drabefen.fastmeetingcloud.util.NetUtils;
import com.drabefen.fastmeetingcloud.util.NetworkXML;
import com.drabefen.fastmeetingcloud.util.ProtocolError;
import com.drabefen.fastmeetingcloud.util.ScreenUtils;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.fastmeetingcloud.util.UiHelper;
import com.drabefen.fastmeetingcloud.util.WriteLoginParamUtils;
import com.drabefen.fastmeetingcloud.wxapi.WXControl;
import com.drabefen.nativeapi.adaptor.LoginParam;
import com.drabefen.nativeapi.interfaces.ConfConfig;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.wbtech.ums.UmsAgent;

public class AccountLoginActivity extends LinkEnterFinishActivity implements IUiListener{

    private static final String TAG = "AccountLogin2Activity";

    /**
     * SharedPreferences file and keys used only when the FM server is current; private-server
     * credentials go through AccountLoginManager instead.
     */
    private static final String SHARED_PREFERENCES_NAME = "ACCOUNT_PASSWORD";
    private static final String SHARED_PREFERENCES_EDITOR_ACCOUNT = "ACCOUNT";
    private static final String SHARED_PREFERENCES_EDITOR_PASSWORD = "PASSWORD";

    /**
     * Request code for every LoadingActivity launch, password or QQ, so onActivityResult can tell
     * them apart from the QQ SDK's own request code.
     */
    private static final int ACTIVITY_RESULT_REQUEST_CODE =0;
    private Button btnLogin;
    private Button btnBack;
    private Button btnForgetPwdAccount;
    private TextInputEditText edtTxtUsername;
    private TextInputEditText edtTxtPassword;
    private TextInputLayout tilPassword;
    private View btnApplyAccount;
    private ImageButton ibQQLogin;
    private ImageButton ibWXLogin;

    private RegisterTipDialog registerTipDialog;

    private Tencent tencent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.setScreenOrientation(this,
                ScreenUtils.isPhone() ? R.layout.activity_account_login : R.layout.activity_account_login_land);
        HstActivityManager.getInstance().addActivity(this);
        initView();
        // initData must follow initView because it attaches listeners to the views found there;
        // getAccountPassword must run before dealCrashLogin so that an automatic login reads the
        // restored fields.
        initData();
        getAccountPassword();
        dealCrashLogin();
    }

    private void initView() {
        btnApplyAccount = findViewById(R.id.btn_apply_account);
        btnLogin = (Button) findViewById(R.id.btn_login);
        btnBack = (Button) findViewById(R.id.btn_back);
        btnForgetPwdAccount = (Button) findViewById(R.id.btn_forget_password_account);
        ibQQLogin = (ImageButton) findViewById(R.id.ib_qq_login);
        ibWXLogin = (ImageButton) findViewById(R.id.ib_wx_login);
        edtTxtUsername = (TextInputEditText) findViewById(R.id.edtTxt_account);
        edtTxtPassword = (TextInputEditText) findViewById(R.id.edtTxt_password);
        tilPassword = (TextInputLayout) findViewById(R.id.til_password);
    }

    private void initData() {
        btnApplyAccount.setOnClickListener(noRepeatClickListener);
        btnLogin.setOnClickListener(noRepeatClickListener);
        btnBack.setOnClickListener(noRepeatClickListener);
        btnForgetPwdAccount.setOnClickListener(noRepeatClickListener);
        ibQQLogin.setOnClickListener(noRepeatClickListener);
        ibWXLogin.setOnClickListener(noRepeatClickListener);

        edtTxtUsername.addTextChangedListener(inputWatcher);
        edtTxtUsername.addTextChangedListener(new DropTextWatcher(edtTxtUsername));
        edtTxtPassword.addTextChangedListener(inputWatcher);
        edtTxtPassword.setOnFocusChangeListener(focusChangeListener);
        edtTxtUsername.setOnFocusChangeListener(focusChangeListener);

        registerTipDialog = new RegisterTipDialog(this, R.style.inputRoomPasswordDialog);
        UmsAgent.onEvent(this, "login_load");
    }

    @Override
    protected void onStart() {
        super.onStart();
        LinearLayout otherWayLoginContainer = (LinearLayout) findViewById(R.id.other_login_container);

        // Non-FM servers allow up to 256 characters in each field, and the FM server allows 32.
        if (!ServerManager.getInstance().isCurFMServer()) {
            otherWayLoginContainer.setVisibility(View.INVISIBLE);
            btnForgetPwdAccount.setVisibility(View.INVISIBLE);
            edtTxtUsername.setFilters(new InputFilter[]{new InputFilter.LengthFilter(256)});
            edtTxtPassword.setFilters(new InputFilter[]{new InputFilter.LengthFilter(256)});
        } else {
            edtTxtUsername.setFilters(new InputFilter[]{new InputFilter.LengthFilter(32)});
            edtTxtPassword.setFilters(new InputFilter[]{new InputFilter.LengthFilter(32)});
        }
        // After either branch the other-login container and the forgot-password button end up
        // invisible.
        otherWayLoginContainer.setVisibility(View.INVISIBLE);
        btnForgetPwdAccount.setVisibility(View.INVISIBLE);
    }


    @Override
    protected void onResume() {
        super.onResume();
        UmsAgent.onResume(this);
        // doWXLogin disables the WeChat button before sending its request, and the WeChat result
        // is not handled in this activity, so returning here is what re-enables it.
        if (!ibWXLogin.isEnabled()) {
            ibWXLogin.setEnabled(true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        UmsAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        HstActivityManager.getInstance().finishActivity(this);
    }

    /**
     * Created lazily on first use and then cached, so the QQ check, login and session test all
     * share one instance.
     */
    private Tencent getTencent() {
        if (tencent == null) {
            tencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
        }
        return tencent;
    }

    /**
     * Single dispatcher for all six clickable views registered in initData, switching on the view
     * id.
     */
    private NoRepeatClickListener noRepeatClickListener = new NoRepeatClickListener() {
        @Override
        protected void onNoRepeatClick(View v) {
            switch (v.getId()) {
                case R.id.btn_apply_account:
                    UmsAgent.onEvent(AccountLoginActivity.this, "login_register");
                    registerTipDialog.show();
                    break;
                case R.id.btn_login:
                    UmsAgent.onEvent(AccountLoginActivity.this, "login_login");
                    WriteLoginParamUtils.setNormalExitToCacheAndLocal(true);
                    startLogin();
                    break;
                case R.id.btn_back:
                    finish();
                    overridePendingTransition(R.anim.activity_translate8, R.anim.activity_translate7);
                    break;
                case R.id.btn_forget_password_account:
                    UmsAgent.onEvent(AccountLoginActivity.this, "login_forget");
                    forgetPwdAccount();
                    break;
                case R.id.ib_qq_login:
                    UmsAgent.onEvent(AccountLoginActivity.this, "login_qq");
                    doQQLogin();
                    break;
                case R.id.ib_wx_login:
                    UmsAgent.onEvent(AccountLoginActivity.this, "login_wechat");
                    doWXLogin();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event, with a repeat count of 0, finishes the activity with its own
        // transition; repeated events from a held key go to the default handling.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            if (event.getRepeatCount() == 0) {
                WriteLoginParamUtils.setNormalExitToCacheAndLocal(true);
                finish();
                overridePendingTransition(R.anim.activity_translate3, R.anim.activity_translate4);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private View.OnFocusChangeListener focusChangeListener=new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            UiHelper.setEditTextSelectionToEnd((EditText) v);
        }
    };

    /**
     * Returns without any message when either field is empty; the login button is normally
     * disabled in that state, but dealCrashLogin can call this directly.
     */
    private void startLogin() {
        String account = edtTxtUsername.getText().toString();
        String password = edtTxtPassword.getText().toString();

        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            return;
        }

        if (!NetUtils.isNetworkAvailable()) {
            ToastUtils.shortToast(R.string.netError);
            return;
        }

        // The credentials travel only as intent extras; LoadingActivity performs the login and
        // reports back through onActivityResult with request code 0.
        Intent intent = new Intent(this, LoadingActivity.class);
        intent.setAction("INTENT_ACCOUNT_AND_PASSWORD_LOGING");
        intent.putExtra("INTENT_EXTRA_ACCOUNT_LOGING_USERNAME", account);
        intent.putExtra("INTENT_EXTRA_ACCOUNT_LOGING_PASSWORD", password);
        startActivityForResult(intent, ACTIVITY_RESULT_REQUEST_CODE);

        this.overridePendingTransition(R.anim.activity_translate6, R.anim.activity_translate5);

        //保存此次登陆的账号密码
        saveAccountPassword(account, password);
    }

    /**
     *  存储上次登陆的帐号和密码
     */
    private void saveAccountPassword(String account, String password) {
        // Chooses the storage by server type, the same test getAccountPassword uses, so each
        // server type reads back what it saved.
        if (ServerManager.getInstance().isCurFMServer()) {
            saveFmAccountAndPassword(account, password);
        } else {
            AccountLoginManager.getInstance().saveUserNameAndPassword(account, password);
        }
    }

    private void saveFmAccountAndPassword(String account, String password) {
        // Blank values are ignored so an existing saved pair is not overwritten; apply() writes
        // asynchronously.
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            return;
        }
        SharedPreferences sp =getSharedPreferences(SHARED_PREFERENCES_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(SHARED_PREFERENCES_EDITOR_ACCOUNT, account);
        editor.putString(SHARED_PREFERENCES_EDITOR_PASSWORD, password);
        editor.apply();
    }

    /**
     * 获取上次登陆的帐号以及密码
     */
    private void getAccountPassword() {
        if (ServerManager.getInstance().isCurFMServer()) {
            getFmAccountPassword();
        } else {
            getPrivateAccountPassword();
        }
    }

    /**
     * Indexes 0 and 1 are read without a length check, so the manager must return an array of at
     * least two elements.
     */
    private void getPrivateAccountPassword() {
        String[] accountPassword = AccountLoginManager.getInstance().getLastUserNameAndPassword();
        edtTxtUsername.setText(accountPassword[0]);
        edtTxtPassword.setText(accountPassword[1]);
    }

    private void getFmAccountPassword() {
        SharedPreferences sp = getSharedPreferences(SHARED_PREFERENCES_NAME,
                Context.MODE_PRIVATE);
        String account = sp.getString(SHARED_PREFERENCES_EDITOR_ACCOUNT, null);
        String password = sp.getString(SHARED_PREFERENCES_EDITOR_PASSWORD, null);
        // Both values must be present; if either is missing, both fields keep their layout
        // defaults.
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            return;
        }
        edtTxtUsername.setText(account);
        edtTxtPassword.setText(password);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 400 和 8449 表示账号或密码校验失败
        if (resultCode == 400 || resultCode == ProtocolError.WPROTOCOL_RESULT_PASSWORDERROR) {
            // The error stays on the password field until the next edit, when inputWatcher clears
            // it.
            tilPassword.setError(getString(R.string.checkInput));
        } else if (requestCode == ACTIVITY_RESULT_REQUEST_CODE && resultCode != 0) {
            ToastUtils.shortToast(ProtocolError.switchResult(this, resultCode));
        }
        // 11101 为QQ登录的请求码
        if(requestCode == 11101){
            // The SDK parses the returned data and calls back onComplete, onCancel or onError on
            // this activity, since it is passed as the listener.
            Tencent.onActivityResultData(requestCode, resultCode, data, this);
        }
    }

    private TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs after every edit in either field. For example, an account "a" with an empty
            // password leaves isOK false and disables login, and typing one password character
            // enables it.
            tilPassword.setError("");
            boolean isOK = true;
            if (edtTxtUsername.length() < 1)
                isOK = false;
            if (edtTxtPassword.length() < 1)
                isOK = false;
            if (isOK) {
                btnLogin.setEnabled(true);
            } else {
                btnLogin.setEnabled(false);
            }

        }
    };

    /**
     * Reads the persisted login parameters; when the last meeting was not exited normally, it
     * retries the login at once with whatever getAccountPassword restored.
     */
    private void dealCrashLogin() {
        LoginParam loginParam = ConfConfig.getInstance().readLoginParam();
        if(loginParam.exitNormalOnMeetingRoom){
            return;
        }
        startLogin();
    }

    /**
     * 前往找回密码的页面
     */
    private void forgetPwdAccount() {
        // Opens the find-account URL in an external viewer, and shows a toast instead when no
        // activity can handle it.
        try{
            Uri uri=Uri.parse(NetworkXML.getFindAccountUrl(this));
            Intent intent=new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }catch(ActivityNotFoundException e){
            LogUtil.e(TAG, e);
            ToastUtils.shortToast(R.string.has_no_browser);
        }
    }

    private void doQQLogin() {
        // Stops here with a toast when the QQ SDK reports that single sign-on is not supported on
        // this device.
        if (!getTencent().isSupportSSOLogin(this)) {
            ToastUtils.shortToast(R.string.un_enable_qq);
            return;
        }

        // Starts a login only when there is no valid session; with a valid session the tap does
        // nothing. The button stays disabled until one of the IUiListener callbacks re-enables it.
        if (!getTencent().isSessionValid()) {
            ibQQLogin.setEnabled(false);
            getTencent().login(this, "all", this);
        }
    }

    private void doWXLogin() {
        // Both the install check and the API-support check must pass before the request is sent,
        // and each has its own toast.
        IWXAPI api = WXControl.getInstance(this).getAPI();
        if (!api.isWXAppInstalled()) {
            ToastUtils.shortToast(R.string.un_enable_wx);
            return;
        }

        if (!api.isWXAppSupportAPI()) {
            ToastUtils.shortToast(R.string.un_support_wx);
            return;
        }

        ibWXLogin.setEnabled(false);
        WXControl.getInstance(this).sendLoginReq();
    }

    @Override
    public void onCancel() {
        LogUtil.i(TAG, "onCancel");
        ibQQLogin.setEnabled(true);
    }

    @Override
    public void onComplete(Object response) {
        LogUtil.i(TAG, "onComplete");
        // The QQ response is turned back into text and parsed as JSON into QQLoginResponse to
        // obtain the openid and access token.
        QQLoginResponse loginResponse = (new Gson()).fromJson(response.toString(), QQLoginResponse.class);
        String openId = loginResponse.getOpenid();
        String accessToken = loginResponse.getAccess_token();
        LoginResponse bindingLoginResponse = new LoginResponse();
        bindingLoginResponse.setOpenId(openId);
        bindingLoginResponse.setToken(accessToken);
        bindingLoginResponse.setType(LoginResponse.LoginType.QQ);
        // The binding data is handed over through GlobalData rather than intent extras;
        // LoadingActivity, started with the QQ/WX action, picks it up from there.
        GlobalData.setBindingLoginResponse(bindingLoginResponse);
        Intent intent = new Intent(this, LoadingActivity.class);
        intent.setAction("INTENT_QQ_WX_LOGIN");
        startActivityForResult(intent, ACTIVITY_RESULT_REQUEST_CODE);
        this.overridePendingTransition(R.anim.activity_translate6, R.anim.activity_translate5);
        // Re-enabled here, as in onCancel and onError, so every QQ callback path undoes the
        // disable done in doQQLogin.
        ibQQLogin.setEnabled(true);
    }

    @Override
    public void onError(UiError uiError) {
        // Only logs the SDK's message and code and re-enables the button; the user sees no toast.
        LogUtil.i(TAG, "onError msg:" + uiError.errorMessage + " code:" + uiError.errorCode);
        ibQQLogin.setEnabled(true);
    }
}
