/*
 * Phone-number registration screen: the user enters a number, requests a verification code, types
 * the six-character code into the second field and submits. Both HTTP callbacks parse the reply
 * and post a message to UIHandler. handleMessage then updates the buttons, shows toasts or a field
 * error, or on success opens RegisterCompleteActivity with the trial details. A countdown on the
 * get-code button is kept going by self-rescheduling DELAY messages. timeCountdown is shared by
 * the handler, the text watcher and resetGetPasswdButton, and the watcher re-enables that button
 * only while the counter equals TIMES, meaning no countdown is running.
 */
package com.drabefen.fastmeetingcloud.activity;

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
import android.widget.EditText;

import com.google.gson.Gson;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.domain.RegisterResult;
import com.drabefen.fastmeetingcloud.manager.HstActivityManager;
import com.drabefen.fastmeetingcloud.okhttp.HttpCallback;
import com.drabefen.fastmeetingcloud.okhttp.HttpRequest;
import com.drabefen.fastmeetingcloud.util.ScreenUtils;
import com.drabefen.fastmeetingcloud.util.LogUtil;
import com.drabefen.fastmeetingcloud.util.SystemUtils;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.fastmeetingcloud.util.UiHelper;
import com.drabefen.manager.config.ServerConfig;
import com.wbtech.ums.UmsAgent;

import java.lang.ref.WeakReference;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class RegisterActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = "RegisterActivity";

    private Button btnBack;
    private Button btnRegister;
    private Button btnGetPassword;
    private Button btnPact;
    private TextInputEditText edtTxtPhoneNumber;
    private TextInputEditText edtTxtPassword;

    private TextInputLayout tilPassword;

    /**
     * Countdown length in seconds. timeCountdown equal to TIMES is the idle state, which
     * afterTextChanged tests before enabling the get-code button.
     */
    private static final int TIMES = 60;
    private int timeCountdown = TIMES;
    /**
     * The static handler holds the activity only through a WeakReference. Messages posted from the
     * network callbacks are handled in handleMessage on the handler's looper.
     */
    private UIHandler handler = new UIHandler(this);
    private String phoneNumber;

    /**
     * Message codes dispatched in UIHandler.handleMessage. Only HANDLER_MSG_DELAY is posted with a
     * delay; it drives the countdown.
     */
    private static final int HANDLER_MSG_DELAY = 1;
    private static final int HANDLER_MSG_VERIFY_CODE = 2;
    private static final int HANDLER_MSG_REGISTER_SUCCESS = 3;
    private static final int HANLDER_MSG_REGISTER_FAIL = 4;
    private static final int HANDLER_MSG_VERIFY_CODE_FAIL = 5;
    private static final int HANDLER_MSG_VERIFY_CODE_ERROR = 6;
    private static final int HANDLER_MSG_NUMBER_EXIST = 7;
    private static final int HANDLER_MSG_GET_VERIFY_NET_ERROR = 8;
    private static final int HANDLER_MSG_REGISTER_NET_ERROR = 9;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.setScreenOrientation(this, R.layout.activity_register);
        // The activity is registered with HstActivityManager here and handed back to it through
        // finishActivity in onDestroy.
        HstActivityManager.getInstance().addActivity(this);
        initView();
        initData();
    }

    private void initView() {
        btnBack = (Button) findViewById(R.id.btn_back);
        btnRegister = (Button) findViewById(R.id.btn_register);
        btnPact = (Button) findViewById(R.id.btn_register_pact);
        btnGetPassword = (Button) findViewById(R.id.btn_get_password);

        edtTxtPhoneNumber = (TextInputEditText) findViewById(R.id.edtTxt_phone_number);
        edtTxtPassword = (TextInputEditText) findViewById(R.id.edtTxt_password);
        tilPassword = (TextInputLayout) findViewById(R.id.til_password);
        UmsAgent.onEvent(this, "phone_register_load");
    }

    private void initData() {
        btnBack.setOnClickListener(this);
        btnRegister.setOnClickListener(this);
        btnGetPassword.setOnClickListener(this);
        btnPact.setOnClickListener(this);
        // One watcher serves both fields, so a change to either one recomputes the enabled state
        // of both buttons.
        edtTxtPhoneNumber.addTextChangedListener(editTextWatcher);
        edtTxtPassword.addTextChangedListener(editTextWatcher);
        // The same focus listener on both fields moves the cursor to the end whenever a field
        // gains or loses focus.
        edtTxtPassword.setOnFocusChangeListener(focusChangeListener);
        edtTxtPhoneNumber.setOnFocusChangeListener(focusChangeListener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                // Exit animation for the on-screen back button. It differs from the one used for
                // the hardware back key in onKeyDown.
                overridePendingTransition(R.anim.activity_translate8, R.anim.activity_translate7);
                break;
            case R.id.btn_register:
                registerRequest();
                UmsAgent.onEvent(this, "sign_up");
                break;
            case R.id.btn_get_password:
                startGetVerifyCodeRequest();
                UmsAgent.onEvent(this, "phone_register_getpwd");
                break;
            case R.id.btn_register_pact:
                readArgeenment();
                UmsAgent.onEvent(this, "phone_register_agreement");
                break;
        }
    }

    /**
     * #开始获取验证码#
     */
    private void startGetVerifyCodeRequest(){
        SystemUtils.hideSoftInput(this, btnGetPassword);
        // The button is disabled before the request is sent so it cannot be tapped again. It comes
        // back through resetGetPasswdButton when the countdown ends or an error message arrives.
        btnGetPassword.setEnabled(false);
        // The first tick is sent with no delay, so handleDelayMsg changes 60 to 59 and shows "59s"
        // at once, then reschedules itself every 1000 ms.
        handler.sendEmptyMessage(HANDLER_MSG_DELAY);
        requestVerifyCode();
    }

    private static class UIHandler extends Handler {

        private WeakReference<RegisterActivity> weakReference;

        UIHandler(RegisterActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            RegisterActivity activity = weakReference.get();

            // Dispatches on msg.what. For failure codes the message text arrives in msg.obj as a
            // String, or is missing.
            if (msg.what == HANDLER_MSG_DELAY) {
                handleDelayMsg(activity);
            } else if (msg.what == HANDLER_MSG_VERIFY_CODE) {
                ToastUtils.shortToast(R.string.verifyCodeHasSend);
            } else if (msg.what == HANDLER_MSG_REGISTER_SUCCESS) {// 跳入注册成功页面
                activity.startRegisterCompleteActivity((RegisterResult) msg.obj);
            } else if (msg.what == HANLDER_MSG_REGISTER_FAIL) {
                // Restores the register button from its "registering" state so the user can submit
                // again.
                activity.resetRegisterButton();
                ToastUtils.shortToast(activity.getString(R.string.registerFail));
            } else if (msg.what == HANDLER_MSG_VERIFY_CODE_FAIL) {
                handleVerifyCodeFailMsg(msg, activity);
            } else if (msg.what == HANDLER_MSG_GET_VERIFY_NET_ERROR) {
                activity.dealGetVerifyCodeNetError();
            } else if (msg.what == HANDLER_MSG_REGISTER_NET_ERROR) {
                activity.dealRegisterNetError();
            } else if (msg.what == HANDLER_MSG_VERIFY_CODE_ERROR) {
                handleVerifyCodeErrorMsg(msg, activity);
            } else if (msg.what == HANDLER_MSG_NUMBER_EXIST) {
                handleNumberExistMsg(msg, activity);
            }

        }

        /**
         * Reached for resCode -999 when resMessage is not "success". An empty or null server text
         * falls back to the generic unknown-error string before the toast.
         */
        private void handleNumberExistMsg(Message msg, RegisterActivity activity) {
            String errorStr = (String) msg.obj;
            if (TextUtils.isEmpty(errorStr)) {
                errorStr = activity.getString(R.string.uknowError);
            }
            ToastUtils.shortToast(errorStr);
            activity.resetRegisterButton();
        }

        /**
         * Puts the error under the code field rather than in a toast. afterTextChanged clears it
         * once the user edits that field while it has focus.
         */
        private void handleVerifyCodeErrorMsg(Message msg, RegisterActivity activity) {
            String errorStr = (String) msg.obj;
            if (TextUtils.isEmpty(errorStr)) {
                errorStr = activity.getString(R.string.uknowError);
            }
            activity.tilPassword.setError(errorStr);
            activity.resetRegisterButton();
        }

        /**
         * The toast and the button reset happen only when the server sent a message. With a null
         * obj the countdown keeps running until it ends.
         */
        private void handleVerifyCodeFailMsg(Message msg, RegisterActivity activity) {
            if(msg.obj!=null){
                ToastUtils.shortToast((String) msg.obj);
                activity.resetGetPasswdButton();
            }
        }

        /**
         * Example: each tick lowers 60 to 59 and so on. At 1 it shows "0s" and schedules one more
         * tick, which sees 0 and resets the button. So the button reads "0s" for about one second
         * before returning to its label.
         */
        private void handleDelayMsg(RegisterActivity activity) {
            if (activity.timeCountdown > 0) {
                activity.timeCountdown = activity.timeCountdown - 1;
                activity.btnGetPassword.setText(activity.timeCountdown + "s");
                sendEmptyMessageDelayed(HANDLER_MSG_DELAY, 1000);
            } else {
                activity.resetGetPasswdButton();
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        UmsAgent.onResume(this);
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
        // Drops any queued tick so the countdown stops rescheduling itself once the activity is
        // destroyed.
        handler.removeMessages(HANDLER_MSG_DELAY);
    }

    private View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            UiHelper.setEditTextSelectionToEnd((EditText) v);
        }
    };

    private void requestVerifyCode() {
        // Stored in the field so startRegisterCompleteActivity can pass it on. registerRequest
        // overwrites it with the field's current text at submit time.
        phoneNumber = edtTxtPhoneNumber.getText().toString();
        if (TextUtils.isEmpty(phoneNumber)) {
            return;
        }
        HttpRequest httpRequest = new HttpRequest(this);
        httpRequest.getVerifyCodeRequest(getVerifyCodeCallback, phoneNumber);
    }

    private HttpCallback getVerifyCodeCallback = new HttpCallback() {

        @Override
        public void success(Call call, Response response) {
            // When nothing is posted, the countdown keeps running and the button stays disabled
            // until the timer runs out.
            if (null == response) {
                return;
            }

            try {
                String result = response.body().string();
                if (TextUtils.isEmpty(result)) {
                    return;
                }

                JSONObject object = new JSONObject(result);
                // The reply must be JSON with resCode and resMessage. A missing key makes getInt
                // or getString throw, and the catch below only prints the trace. resCode 1 means
                // the code was sent.
                int resCode = object.getInt("resCode");
                String resMessage = object.getString("resMessage");
                if (resCode == 1) {
                    handler.sendEmptyMessage(HANDLER_MSG_VERIFY_CODE);
                } else {
                    sendGetVerifyCodeFailMsg(resMessage);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void fail(Call call, int errorCode) {
            // Network failure: the handler shows a toast and resets the get-code button, which
            // also stops the countdown.
            handler.sendEmptyMessage(HANDLER_MSG_GET_VERIFY_NET_ERROR);
        }

        private void sendGetVerifyCodeFailMsg(String resMessage) {
            // obtainMessage reuses a pooled Message. The server's resMessage travels in obj to
            // handleVerifyCodeFailMsg.
            Message msg = handler.obtainMessage();
            msg.what = HANDLER_MSG_VERIFY_CODE_FAIL;
            msg.obj = resMessage;
            handler.sendMessage(msg);
        }

    };

    private void startRegisterCompleteActivity(RegisterResult registerResult) {
        // A null result is ignored, and the register button keeps its "registering" state.
        if (registerResult == null) {
            return;
        }
        resetRegisterButton();
        Intent intent = new Intent(this, RegisterCompleteActivity.class);
        String productName = registerResult.getProductName();
        if (!TextUtils.isEmpty(productName)) {
            intent.putExtra("tryout_product", productName);
        }
        int days = registerResult.getTryDays();
        // The ints are sent as Strings because RegisterCompleteActivity reads them with
        // getStringExtra; for example, 7 trial days is sent as "7".
        intent.putExtra("tryout_time", days + "");
        int tryPoint = registerResult.getTryPoint();
        intent.putExtra("try_out_max_user", tryPoint + "");
        // The "password" extra is the text of the code field. RegisterCompleteActivity passes it
        // on as the login password.
        String password = edtTxtPassword.getText().toString();
        intent.putExtra("phoneNumber", phoneNumber);
        intent.putExtra("password", password);

        startActivity(intent);
        // Finishing removes this screen, so pressing back from the completion screen does not
        // return to the form.
        finish();
    }

    private TextWatcher editTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // 点击获取验证码判断电话号码正确性
            if (edtTxtPhoneNumber.length() >= 6 && timeCountdown == TIMES) {
                btnGetPassword.setEnabled(true);
            } else {
                btnGetPassword.setEnabled(false);
            }

            // 注册判断电话号码和验证码正确性
            if (edtTxtPhoneNumber.length() >= 6 && edtTxtPassword.length() == 6) {
                btnRegister.setEnabled(true);
            } else {
                btnRegister.setEnabled(false);
            }

            // Clears the error only while the code field has focus, so edits to the phone field
            // leave it in place.
            if (edtTxtPassword.hasFocus()) {
                tilPassword.setError(null);
            }
        }
    };

    private void registerRequest() {
        SystemUtils.hideSoftInput(this, btnRegister);
        phoneNumber = edtTxtPhoneNumber.getText().toString();
        String verifyCode = edtTxtPassword.getText().toString();
        // An empty code or number returns silently and leaves the button state unchanged.
        if (TextUtils.isEmpty(verifyCode)) {
            return;
        }

        if (TextUtils.isEmpty(phoneNumber)) {
            return;
        }

        // 发送请求时把注册值置不可用
        btnRegister.setEnabled(false);
        btnRegister.setText(getString(R.string.registing));

        HttpRequest httpRequest = new HttpRequest(this);
        httpRequest.registerRequest(registerCallback, phoneNumber, verifyCode);
    }

    private HttpCallback registerCallback = new HttpCallback() {

        @Override
        public void success(Call call, Response response) {
            if (response == null) {
                return;
            }

            try {
                String result = response.body().string();
                Gson gson = new Gson();
                // An empty body makes Gson return null, so the next line throws and the catch
                // reports a generic failure.
                RegisterResult registerResult = gson.fromJson(result, RegisterResult.class);
                // resCode 1 opens the completion screen. -999 with resMessage "success" is a code
                // error, so that check must come before the plain -999 branch, which is shown as a
                // number-exists toast. Both read the text from errorInfo's verifyCodeMsg. Any
                // other code is a generic failure.
                if (registerResult.getResCode() == 1) {
                    Message msg = handler.obtainMessage();
                    msg.what = HANDLER_MSG_REGISTER_SUCCESS;
                    msg.obj = registerResult;
                    handler.sendMessage(msg);
                } else if (registerResult.getResCode() == -999 && registerResult.getResMessage().equals("success")) {

                    Message msg = handler.obtainMessage();
                    msg.what = HANDLER_MSG_VERIFY_CODE_ERROR;
                    msg.obj = registerResult.getErrorInfo().getVerifyCodeMsg();
                    handler.sendMessage(msg);

                } else if (registerResult.getResCode() == -999) {
                    Message msg = handler.obtainMessage();
                    msg.what = HANDLER_MSG_NUMBER_EXIST;
                    msg.obj = registerResult.getErrorInfo().getVerifyCodeMsg();
                    handler.sendMessage(msg);
                }else {
                    handler.sendEmptyMessage(HANLDER_MSG_REGISTER_FAIL);
                }
            } catch (Exception e) {
                e.printStackTrace();
                handler.sendEmptyMessage(HANLDER_MSG_REGISTER_FAIL);
            }
        }

        @Override
        public void fail(Call call, int errorCode) {
            // Network failure path: a toast, then the register button is restored.
            handler.sendEmptyMessage(HANDLER_MSG_REGISTER_NET_ERROR);
        }
    };

    private void readArgeenment() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The agreement address comes from ServerConfig under the key "registerAgreement" and
            // opens in whatever app handles VIEW for it.
            intent.setData(Uri.parse(ServerConfig.getAddress(this, "registerAgreement")));
            startActivity(intent);
            overridePendingTransition(R.anim.activity_translate2, R.anim.activity_translate1);
        } catch (ActivityNotFoundException e) {
            LogUtil.e(TAG, e);
            ToastUtils.shortToast(R.string.has_no_browser);
        }

    }

    /**#获取验证码网络错误#*/
    private void dealGetVerifyCodeNetError(){
        ToastUtils.shortToast(getString(R.string.netError));
        resetGetPasswdButton();
    }

    /**#获取注册网络错误#*/
    private void dealRegisterNetError(){
        ToastUtils.shortToast(getString(R.string.netError));
        resetRegisterButton();
    }

    /**#重置获取验证码按钮#*/
    private void resetGetPasswdButton(){
        // Pending ticks are removed before the counter is reset. Otherwise a queued tick would
        // decrement the fresh value and restart the countdown.
        handler.removeMessages(HANDLER_MSG_DELAY);
        // Restores the idle value so afterTextChanged can enable the button again.
        timeCountdown = TIMES;
        btnGetPassword.setText(getString(R.string.get_password));
        btnGetPassword.setEnabled(true); // 设置可用
    }

    /**#重置注册按钮#*/
    private void resetRegisterButton(){
        btnRegister.setEnabled(true);
        btnRegister.setText(getString(R.string.register));
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            // Only the first key event, with repeat count 0, finishes with the custom animations.
            // Repeats from a held key go to the default handling.
            if (event.getRepeatCount() == 0) {
                finish();
                overridePendingTransition(R.anim.activity_translate3, R.anim.activity_translate4);
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
