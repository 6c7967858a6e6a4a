/*
 * Drives a form screen that either creates a new meeting room or edits an existing one, depending
 * on the launching intent's action. Every change to a field, checkbox or login-type choice runs
 * checkFormData, which validates the inputs and rebuilds roomParameter, so the complete button is
 * enabled only while that object exists. Pressing complete sends roomParameter through HttpRequest
 * with type 1 for create or 2 for edit. The HTTP callbacks turn the JSON reply into a message for
 * UIHandler, which dismisses the progress dialog and then opens the room's info screen, shows a
 * success toast and closes, or shows a network error.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.callback.NoRepeatClickListener;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.domain.GsonCommon;
import com.drabefen.fastmeetingcloud.domain.MeetingRoomInfo;
import com.drabefen.fastmeetingcloud.domain.RoomParameter;
import com.drabefen.fastmeetingcloud.manager.HstActivityManager;
import com.drabefen.fastmeetingcloud.model.DropTextWatcher;
import com.drabefen.fastmeetingcloud.okhttp.HttpCallback;
import com.drabefen.fastmeetingcloud.okhttp.HttpRequest;
import com.drabefen.fastmeetingcloud.util.ScreenUtils;
import com.drabefen.fastmeetingcloud.util.InputUtil;
import com.drabefen.fastmeetingcloud.util.LogUtil;
import com.drabefen.fastmeetingcloud.util.NetUtils;
import com.drabefen.fastmeetingcloud.util.SystemUtils;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.fastmeetingcloud.util.UiHelper;
import com.wbtech.ums.UmsAgent;

import java.lang.ref.WeakReference;

import okhttp3.Call;
import okhttp3.Response;

public class CreateMeetingActivity extends LinkEnterFinishActivity implements RadioGroup.OnCheckedChangeListener {
    private static final String TAG = "CreateMeetingActivity";
    private Button btnBack;
    private Button btnLoginType;
    private Button btnComplete;
    private View popupView;
    /**
     * The radio group and its two buttons live in popupView, the content of loginTypeDialog, not
     * in the activity layout, so they are looked up on popupView.
     */
    private RadioGroup rgLoginType;
    private RadioButton rbRegister;
    private RadioButton rbAnon;
    private RelativeLayout rlChairPassword;
    private RelativeLayout rlMeetingPassword;
    private RelativeLayout rlEnableMeetingPassword;
    private CheckBox chairCheckBox;
    private CheckBox meetingPasswordCheckBox;
    private EditText edtTxtRoomName;
    private EditText edtTxtChairPassword;
    private EditText edtTxtMaxUserCount;
    private EditText edtTxtRoomPassword;
    private TextView tvTitle;

    private ProgressDialog progressDialog;
    private Dialog loginTypeDialog;
    //登录方式
    private static final int LOGIN_TYPE_REGISTER = 4;
    private static final int LOGIN_TYPE_ANON = 3;
    /**
     * Holds 3 (anonymous) or 4 (registered) after setRadioButtonCheck; in edit mode initEditData
     * overwrites it with the room's verify mode, which is sent as the login type.
     */
    private int loginType = LOGIN_TYPE_ANON;
    // Activity意图
    private int intentType = 0;
    /**
     * Rebuilt on every form change; null whenever isRoomParamLegal fails, which also keeps
     * btnComplete disabled, so the requests never run with a null value from a click.
     */
    private RoomParameter roomParameter;
    private static final int HANLDER_MSG_CREATE_ROOM = 1;
    private static final int HANDLER_MSG_EDIT_ROOM = 2;
    private static final int HANDLER_MSG_NET_ERROR = 3;
    private UIHandler handler = new UIHandler(this);
    /**
     * Marker text written into a password field when an edited room already has that password; it
     * keeps the field non-empty for validation and is sent to the server as an empty password.
     */
    private static final String DEFAULT_PASSWORD = "h!s@t#&*(>;";
    /**
     * Only set in edit mode, as the room id converted to a string, and only copied into the
     * parameter when intentType is 2.
     */
    private String roomId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.setScreenOrientation(this, R.layout.activity_create_meeting);
        // 添加Activity到堆栈
        HstActivityManager.getInstance().addActivity(this);
        // The order matters: initData attaches the checkbox and text listeners before dealIntent
        // fills in edit data, so those listeners react to the prefilled values, showing the
        // password rows and running validation.
        initView();
        initData();
        dealIntent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 从堆栈中移除Activity
        HstActivityManager.getInstance().finishActivity(this);
    }

    private void initView() {
        btnBack = (Button) findViewById(R.id.btn_back);
        btnLoginType = (Button) findViewById(R.id.btn_login_type);
        rlChairPassword = (RelativeLayout) findViewById(R.id.rl_chair_password);
        rlMeetingPassword = (RelativeLayout) findViewById(R.id.rl_meeting_password);
        rlEnableMeetingPassword = (RelativeLayout) findViewById(R.id.rl_enable_meeting_password);
        chairCheckBox = (CheckBox) findViewById(R.id.cb_chair_enable);
        meetingPasswordCheckBox = (CheckBox) findViewById(R.id.cb_room_password);
        btnComplete = (Button) findViewById(R.id.btn_complete);
        edtTxtChairPassword = (EditText) findViewById(R.id.edtTxt_chair_password);
        edtTxtRoomName = (EditText) findViewById(R.id.edtTxt_room_name);
        edtTxtMaxUserCount = (EditText) findViewById(R.id.edtTxt_max_user_count);
        edtTxtRoomPassword = (EditText) findViewById(R.id.edtTxt_meeting_password);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        popupView = LayoutInflater.from(this).inflate(R.layout.popup_bottom_menu, null);
        rgLoginType = (RadioGroup) popupView.findViewById(R.id.rg_login_type);
        rbRegister = (RadioButton) popupView.findViewById(R.id.rb_user_type_register);
        rbAnon = (RadioButton) popupView.findViewById(R.id.rb_user_type_anon);
    }

    private void initData() {
        btnBack.setOnClickListener(clickListener);
        btnLoginType.setOnClickListener(clickListener);
        btnComplete.setOnClickListener(clickListener);
        rgLoginType.setOnCheckedChangeListener(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.waiting));
        loginTypeDialog = new Dialog(this, R.style.inputRoomPasswordDialog);
        loginTypeDialog.setContentView(popupView);
        // Applies the default anonymous type to the radio button, the button label and the
        // password rows, and runs the first validation, which leaves the complete button disabled
        // because the room name is empty.
        setRadioButtonCheck(loginType);

        chairCheckBox.setOnCheckedChangeListener(new CheckBoxChangeListener());
        meetingPasswordCheckBox.setOnCheckedChangeListener(new CheckBoxChangeListener());
        edtTxtChairPassword.addTextChangedListener(new InputWatcher());
        // DropTextWatcher is added before InputWatcher, so it runs first on each change of the
        // room name.
        edtTxtRoomName.addTextChangedListener(new DropTextWatcher(edtTxtRoomName));
        edtTxtRoomName.addTextChangedListener(new InputWatcher());
        edtTxtRoomPassword.addTextChangedListener(new InputWatcher());
        edtTxtMaxUserCount.addTextChangedListener(new InputWatcher());
        edtTxtChairPassword.setOnFocusChangeListener(focusChangeListener);
        edtTxtRoomName.setOnFocusChangeListener(focusChangeListener);
        edtTxtRoomPassword.setOnFocusChangeListener(focusChangeListener);
        edtTxtMaxUserCount.setOnFocusChangeListener(focusChangeListener);

        edtTxtRoomName.requestFocus();
    }

    private View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // When a password field that still holds the marker text gains focus it is emptied, so
            // the user types a new password instead of editing the marker; the emptied field then
            // fails validation until something is typed.
            if (hasFocus && (v == edtTxtChairPassword
                    || v == edtTxtRoomPassword)) {
                if (DEFAULT_PASSWORD.equals(((EditText) v).getText().toString())) {
                    ((EditText) v).setText("");
                }
            }
            // Runs on both gaining and losing focus, for every field this listener is attached to.
            UiHelper.setEditTextSelectionToEnd((EditText) v);
        }
    };

    private void dealIntent() {
        Intent intent = getIntent();
        // A missing intent or action leaves intentType at 0, a state in which the complete button
        // does nothing.
        if (null == intent) {
            return;
        }
        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            return;
        }
        //应邀去创建会议室
        if (action.equals("INTENT_CREATER_ROOM")) {
            intentType = 1;
            //跳去编辑会议室
        } else if (action.equals("INTENT_EDIT_ROOM")) {
            intentType = 2;
            // Edit data comes from GlobalData rather than the intent; a null room info leaves the
            // form blank but still in edit mode.
            MeetingRoomInfo roomInfo = GlobalData.getRoomInfo();
            initEditData(roomInfo);
        }
    }

    private void initEditData(MeetingRoomInfo roomInfo) {
        if (null == roomInfo) {
            return;
        }
        tvTitle.setText(getString(R.string.editRoomInfo));
        // Appending an empty string turns the room id into the string form RoomParameter takes.
        roomId = roomInfo.getRoomId() + "";
        String roomName = roomInfo.getRoomName();
        if (!TextUtils.isEmpty(roomName)) {
            edtTxtRoomName.setText(roomName);
            edtTxtRoomName.setSelection(roomName.length());
        }
        String ifChairPwd = roomInfo.getIfChairPwd();
        if (!TextUtils.isEmpty(ifChairPwd)) {
            // Checking the box first fires CheckBoxChangeListener, which shows the chair password
            // row; the marker text then fills it so validation passes without the real password.
            if (ifChairPwd.equals("1")) {
                chairCheckBox.setChecked(true);
                edtTxtChairPassword.setText(DEFAULT_PASSWORD);
            }
        }
        int verifyMode = roomInfo.getVerifyMode();
        if (verifyMode != MeetingRoomInfo.VERIFY_MODE_NULL) {
            setRadioButtonCheck(verifyMode);
        }
        // Assigned even when verifyMode is the null mode, in which case setRadioButtonCheck was
        // skipped and the UI keeps showing the anonymous choice.
        loginType = verifyMode;
        String ifRoomPwd = roomInfo.getIfRoomPwd();
        if ("1".equals(ifRoomPwd)) {
            meetingPasswordCheckBox.setChecked(true);
            edtTxtRoomPassword.setText(DEFAULT_PASSWORD);
        }
        long maxUserCount = roomInfo.getMaxUserCount();
        // The count is written as plain digits, so a room with a limit of 50 shows "50" and passes
        // the non-empty check.
        edtTxtMaxUserCount.setText(String.valueOf(maxUserCount));
    }

    private NoRepeatClickListener clickListener = new NoRepeatClickListener() {

        @Override
        public void onNoRepeatClick(View v) {
            // All three buttons share this listener and are told apart by view id.
            int vId = v.getId();
            if (vId == R.id.btn_back) {
                UmsAgent.onEvent(CreateMeetingActivity.this, "meeting_create_cancel");
                finishWithAnimation();
            } else if (vId == R.id.btn_login_type) {
                showLoginTypeDialog();
            } else if (vId == R.id.btn_complete) {
                UmsAgent.onEvent(CreateMeetingActivity.this, "meeting_create_ok");
                // The keyboard is hidden before the request, and the request is chosen by
                // intentType; for example, an INTENT_EDIT_ROOM launch sets intentType 2 and sends
                // editRoomRequest.
                SystemUtils.hideSoftInput(CreateMeetingActivity.this, btnComplete);
                if (isCreateRoom()) {
                    createRoomRequest();
                } else if (isEditRoom()) {
                    editRoomRequest();
                }
            }
        }
    };

    private boolean isEditRoom() {
        return intentType == 2;
    }

    private boolean isCreateRoom() {
        return intentType == 1;
    }

    private void finishWithAnimation() {
        finish();
        overridePendingTransition(R.anim.activity_translate8, R.anim.activity_translate7);
    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Selecting either radio button updates the label and rows through setRadioButtonCheck and
        // closes the dialog in the same step.
        if (checkedId == R.id.rb_user_type_register) {
            setRadioButtonCheck(LOGIN_TYPE_REGISTER);
        } else if (checkedId == R.id.rb_user_type_anon) {
            setRadioButtonCheck(LOGIN_TYPE_ANON);
        }
        loginTypeDialog.dismiss();
    }

    private void showLoginTypeDialog() {
        // The same button toggles the dialog: shown if hidden, dismissed if already showing.
        if (loginTypeDialog.isShowing()) {
            loginTypeDialog.dismiss();
        } else {
            loginTypeDialog.show();
        }
    }

    /**
     * Accepts only the two login type constants; any other value changes nothing on screen but
     * still re-runs validation.
     */
    private void setRadioButtonCheck(int type) {
        switch (type) {
            case LOGIN_TYPE_ANON:
                loginType = LOGIN_TYPE_ANON;
                rbAnon.setChecked(true);
                btnLoginType.setText(getString(R.string.login_type_anon));
                rlEnableMeetingPassword.setVisibility(View.VISIBLE);
                // The meeting password row is re-shown only if its checkbox is on, so a hidden row
                // stays hidden after switching type.
                if (meetingPasswordCheckBox.isChecked()) {
                    rlMeetingPassword.setVisibility(View.VISIBLE);
                }
                break;
            case LOGIN_TYPE_REGISTER:
                loginType = LOGIN_TYPE_REGISTER;
                rbRegister.setChecked(true);
                btnLoginType.setText(getString(R.string.login_type_register));
                rlEnableMeetingPassword.setVisibility(View.VISIBLE);
                if (meetingPasswordCheckBox.isChecked()) {
                    rlMeetingPassword.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
        checkFormData();
    }

    private class CheckBoxChangeListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // One class serves both checkboxes, telling them apart by id; unchecking only hides
            // the row, the typed password stays in the field.
            int vId = buttonView.getId();
            if (vId == R.id.cb_chair_enable) {
                if (isChecked) {
                    rlChairPassword.setVisibility(View.VISIBLE);
                } else {
                    rlChairPassword.setVisibility(View.GONE);
                }
            } else if (vId == R.id.cb_room_password) {
                if (isChecked) {
                    rlMeetingPassword.setVisibility(View.VISIBLE);
                } else {
                    rlMeetingPassword.setVisibility(View.GONE);
                }
            }
            // Unchecking a box can make the form valid again, since an empty password is only
            // rejected while its checkbox is on.
            checkFormData();
        }
    }

    /**
     * One watcher class is attached to all four text fields, and each run checks the count and
     * name fields regardless of which field changed.
     */
    private class InputWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            //防止用户输入0
            if (edtTxtMaxUserCount.length() == 1 && edtTxtMaxUserCount.getText().toString().equals("0")) {
                edtTxtMaxUserCount.setText("");
            }
            //表情符号的判断
            String roomName = edtTxtRoomName.getText().toString();
            if (InputUtil.hasEmoji(roomName)) {
                // The name is replaced by the filtered text from InputUtil and the cursor moved to
                // its end; this setText also re-enters the watcher, and a null result leaves the
                // name as it is.
                roomName = InputUtil.deEmojiCharacter(roomName);
                if (roomName != null) {
                    edtTxtRoomName.setText(roomName);
                    edtTxtRoomName.setSelection(roomName.length());
                }
            }
            checkFormData();
        }
    }

    private void checkFormData() {
        // Validation and building the parameter are coupled, so the parameter always matches what
        // the form held at its last change.
        if (isRoomParamLegal()) {
            roomParameter = createRoomParameter();
            btnComplete.setEnabled(true);
        } else {
            roomParameter = null;
            btnComplete.setEnabled(false);
        }
    }

    /**
     * 检查表单输入的数据是否合法
     *
     * @return true 合法 false 不合法
     */
    private boolean isRoomParamLegal() {
        // All four rules must hold: a non-empty name, a non-empty password for each checked
        // password box, and a non-empty user count; an unchecked box lets its password be empty.
        if (TextUtils.isEmpty(edtTxtRoomName.getText().toString())) {
            return false;
        }
        if (meetingPasswordCheckBox.isChecked()
                && TextUtils.isEmpty(edtTxtRoomPassword.getText().toString())) {
            return false;
        }
        if (chairCheckBox.isChecked()
                && TextUtils.isEmpty(edtTxtChairPassword.getText().toString())) {
            return false;
        }
        if (TextUtils.isEmpty(edtTxtMaxUserCount.getText().toString())) {
            return false;
        }
        return true;
    }

    /**
     * 创建或编辑联会参数
     *
     * @return RoomParameter 返回后次联会参数对象
     */
    private RoomParameter createRoomParameter() {
        RoomParameter tempRoomParameter = new RoomParameter();
        tempRoomParameter.setRoomName(edtTxtRoomName.getText().toString());
        // Only edits carry the room id; a create request sends the name, passwords and limits
        // without one.
        if (isEditRoom()) {
            tempRoomParameter.setRoomId(roomId);
        }
        String chairPassword = edtTxtChairPassword.getText().toString();
        // If the field still holds the marker text, an empty password is sent with the enable flag
        // true, for example an edited room whose chair password box was prefilled and never
        // touched.
        if (chairPassword.equals(DEFAULT_PASSWORD)) {
            tempRoomParameter.setChairPassword("");
        } else {
            tempRoomParameter.setChairPassword(chairPassword);
        }
        tempRoomParameter.setEnableChairPassword(chairCheckBox.isChecked());
        String roomPassword = edtTxtRoomPassword.getText().toString();
        if (roomPassword.equals(DEFAULT_PASSWORD)) {
            tempRoomParameter.setRoomPassword("");
        } else {
            tempRoomParameter.setRoomPassword(roomPassword);
        }
        tempRoomParameter.setEnableMeetingPassword(meetingPasswordCheckBox.isChecked());
        tempRoomParameter.setLoginType(loginType);
        // The count field's text has already passed the non-empty check, so "25" becomes the
        // integer 25.
        tempRoomParameter.setMaxUserCount(Integer.parseInt(edtTxtMaxUserCount.getText().toString()));
        return tempRoomParameter;
    }

    private void createRoomRequest() {
        // The network is checked before the progress dialog is shown, so a failure here leaves no
        // dialog to dismiss.
        if (!NetUtils.isNetworkAvailable()) {
            ToastUtils.shortToast(R.string.netError);
            return;
        }
        progressDialog.show();
        HttpRequest httpRequest = new HttpRequest(this);
        // Type 1 marks a create request; the reply arrives in createRoomCallback.
        httpRequest.createOrEditRoomRequest(1, roomParameter, createRoomCallback);
    }

    private HttpCallback createRoomCallback = new HttpCallback() {
        @Override
        public void success(Call call, Response response) {
            if (response == null) {
                return;
            }
            try {
                String result = response.body().string();
                Gson gson = new Gson();
                GsonCommon gsonCommon = gson.fromJson(result, GsonCommon.class);
                if (gsonCommon != null) {
                    // Create succeeds only when the result code is 1 and the message is exactly
                    // "success"; the room info from the reply goes to the handler to open the info
                    // screen.
                    if (gsonCommon.getResCode() == 1 &&
                            gsonCommon.getResMessage().equals("success")) {
                        Message msg = handler.obtainMessage();
                        msg.what = HANLDER_MSG_CREATE_ROOM;
                        msg.obj = gsonCommon.getRoomInfo();
                        handler.sendMessage(msg);
                    } else {
                        handler.sendEmptyMessage(HANDLER_MSG_NET_ERROR);
                    }
                }
            } catch (Exception e) {
                // Parse or read errors are only logged; no message is sent, so the progress dialog
                // is not dismissed from here.
                LogUtil.e(TAG, e);
            }
        }

        @Override
        public void fail(Call call, int errorCode) {
            // Any transport failure, whatever its error code, is shown as the same network error.
            handler.sendEmptyMessage(HANDLER_MSG_NET_ERROR);
        }
    };

    /**
     * Static and holding the activity only weakly, so a pending reply does not keep a closed
     * screen alive; it is built with the activity's fields, on the thread that creates the
     * activity.
     */
    private static class UIHandler extends Handler {
        private WeakReference<CreateMeetingActivity> weakReference;

        public UIHandler(CreateMeetingActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            CreateMeetingActivity activity = weakReference.get();
            // A reply that arrives after the activity is gone or finishing is dropped.
            if (!UiHelper.isActivityActive(activity)) {
                return;
            }
            if (msg.what == HANLDER_MSG_CREATE_ROOM) {
                activity.progressDialog.dismiss();
                MeetingRoomInfo roomInfo = (MeetingRoomInfo) msg.obj;
                // A successful create goes to the meeting info screen rather than showing a toast.
                activity.startMeetingInfoActivity(roomInfo);
            } else if (msg.what == HANDLER_MSG_EDIT_ROOM) {
                activity.showCreateOrEditSuccessToastWithFinish();
            } else if (msg.what == HANDLER_MSG_NET_ERROR) {
                activity.progressDialog.dismiss();
                ToastUtils.shortToast(R.string.netError);
            }
        }
    }

    private void showCreateOrEditSuccessToastWithFinish() {
        progressDialog.dismiss();
        String toastText = "";
        // Picks the toast by intentType; in this class the handler reaches it only for edit
        // replies.
        if (isCreateRoom()) {
            toastText = getString(R.string.createRoomSuccess);
        } else if (isEditRoom()) {
            toastText = getString(R.string.editRoomSuccess);
        }
        ToastUtils.shortToast(toastText);
        finishWithAnimation();
    }

    private void editRoomRequest() {
        if (!NetUtils.isNetworkAvailable()) {
            ToastUtils.shortToast(R.string.netError);
            return;
        }
        progressDialog.show();
        HttpRequest httpRequest = new HttpRequest(this);
        // Type 2 marks an edit request, with roomParameter carrying the room id from initEditData.
        httpRequest.createOrEditRoomRequest(2, roomParameter, editRoomCallback);
    }

    private HttpCallback editRoomCallback = new HttpCallback() {
        @Override
        public void success(Call call, Response response) {
            if (null == response) {
                return;
            }
            try {
                String result = response.body().string();
                // An empty body returns without a message, leaving the progress dialog on screen.
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                GsonCommon gsonCommon = new Gson().fromJson(result, GsonCommon.class);
                // Unlike create, edit success needs only a result code of 1; the message text is
                // not checked.
                if (gsonCommon != null && gsonCommon.getResCode() == 1) {
                    handler.sendEmptyMessage(HANDLER_MSG_EDIT_ROOM);
                } else {
                    handler.sendEmptyMessage(HANDLER_MSG_NET_ERROR);
                }
            } catch (Exception e) {
                LogUtil.e(TAG, e);
            }
        }

        @Override
        public void fail(Call call, int errorCode) {
            handler.sendEmptyMessage(HANDLER_MSG_NET_ERROR);
        }
    };

    private void startMeetingInfoActivity(MeetingRoomInfo roomInfo) {
        Intent intent = new Intent(this, MeetingInfoActivity.class);
        // Only the room id is passed on; this screen finishes so Back from the info screen does
        // not return to the form.
        intent.putExtra("roomId", roomInfo.getRoomId());
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.activity_translate6, R.anim.activity_translate5);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first Back press is handled here and closes with the exit animation; held-key
        // repeats go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            finishWithAnimation();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
