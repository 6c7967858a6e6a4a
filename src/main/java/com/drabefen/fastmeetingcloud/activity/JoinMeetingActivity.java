/*
 * Runs the home screen where a user types a room number and nickname to join a meeting, or opens
 * account login, a tryout meeting or settings. onCreate looks up the views, then attaches one
 * shared click listener, text watcher and focus listener, starts background services on some API
 * levels and requests permissions. Each onResume restores the server from the last config and
 * re-applies the state that depends on it: the nickname length limit, the saved room number and
 * nickname, and a default server address. Join and tryout both open LoadingActivity for a result
 * under REQUEST_CODE_LOADING, and a network-error result shows a toast.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.callback.NoRepeatClickListener;
import com.drabefen.fastmeetingcloud.dialog.PrivateUpdateDialog;
import com.drabefen.fastmeetingcloud.manager.HstActivityManager;
import com.drabefen.fastmeetingcloud.model.DropTextWatcher;
import com.drabefen.fastmeetingcloud.model.login.LoginHelper;
import com.drabefen.fastmeetingcloud.model.login.ServerManager;
import com.drabefen.fastmeetingcloud.model.update.CheckUpdateManager;
import com.drabefen.fastmeetingcloud.model.update.UpdateResponse;
import com.drabefen.fastmeetingcloud.receiver.HstApplication;
import com.drabefen.fastmeetingcloud.service.FSLiveService;
import com.drabefen.fastmeetingcloud.service.FakeService;
import com.drabefen.fastmeetingcloud.util.ScreenUtils;
import com.drabefen.fastmeetingcloud.util.InputUtil;
import com.drabefen.fastmeetingcloud.util.LogUtil;
import com.drabefen.fastmeetingcloud.util.NetUtils;
import com.drabefen.fastmeetingcloud.util.PermissionUtils;
import com.drabefen.fastmeetingcloud.util.ProtocolError;
import com.drabefen.fastmeetingcloud.util.SystemUtils;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.fastmeetingcloud.util.UiHelper;
import com.drabefen.fastmeetingcloud.util.WriteLoginParamUtils;
import com.drabefen.fastmeetingcloud.util.XmlUtil;
import com.drabefen.nativeapi.adaptor.ClientConfig;
import com.drabefen.nativeapi.adaptor.LoginParam;
import com.drabefen.nativeapi.interfaces.ConfConfig;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;
import com.wbtech.ums.UmsAgent;

/**
 * 加入会议
 */
public class JoinMeetingActivity extends AppCompatActivity {

    private static final String TAG = "JoinMeetingActivity";

    /**
     * Request code shared by the join and tryout launches; onActivityResult acts only on results
     * that carry it.
     */
    private static final int REQUEST_CODE_LOADING = 1;


    /**
     * 输入房间号
     */
    private TextInputEditText edtTxtMeetingRoomNumber;

    /**
     * 输入昵称
     */
    private TextInputEditText edtTxtNickname;

    private Button btnJoinMeeting;

    private Button btnAccountLogin;

    private Button btnJump;

    private Button btnEnter;

    /**
     * Created in initData around tryoutView; btnJump only dismisses it, while btnEnter dismisses
     * it and then starts the tryout meeting.
     */
    private Dialog tryoutDialog;

    /**
     * Inflated with no parent in initView so that btnJump and btnEnter can be looked up in the
     * dialog layout before initData sets it as the dialog content.
     */
    private View tryoutView;

    /**
     * 顶部导航栏菜单
     */
    private Toolbar toolbar;

    /**
     * 体验会议菜单
     */
    private MenuItem tryoutMenuItem;

    /**
     * 缓存当前登录的服务器
     */
    private boolean cacheFmServer = ServerManager.getInstance().isCurFMServer();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.i(TAG, "JoinMeetingActivity onCreate called");
        ScreenUtils.setScreenOrientation(this, R.layout.activity_join_meeting);
        HstActivityManager.getInstance().addActivity(this);
        // initView must run before initData, because initData attaches listeners to the views that
        // initView stores in the fields.
        initView();
        initData();
        startFSLive();
        //申请权限
        PermissionUtils.requestAllPermissions(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with addActivity in onCreate so the activity manager stops tracking this screen.
        HstActivityManager.getInstance().finishActivity(this);
    }

    private void initView() {

        edtTxtMeetingRoomNumber = (TextInputEditText) findViewById(R.id.meeting_room_number_edittext);
        edtTxtNickname = (TextInputEditText) findViewById(R.id.nick_name_edittext);
        btnJoinMeeting = (Button) findViewById(R.id.btn_join_meeting);
        btnAccountLogin = (Button) findViewById(R.id.btn_account_login);

        tryoutView = LayoutInflater.from(this).inflate(R.layout.dialog_tryout_meeting, null);
        btnJump = (Button) tryoutView.findViewById(R.id.btn_jump);
        btnEnter = (Button) tryoutView.findViewById(R.id.btn_enter);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The menu has to be inflated before findItem, or tryoutMenuItem would be null when
        // onResume hides it.
        toolbar.inflateMenu(R.menu.join_meeting_menu);
        tryoutMenuItem = toolbar.getMenu().findItem(R.id.tryout);
    }

    private void initData() {
        // A single listener instance serves all four buttons and tells them apart by view id in
        // onNoRepeatClick.
        btnJoinMeeting.setOnClickListener(noRepeatClickListener);
        btnAccountLogin.setOnClickListener(noRepeatClickListener);
        btnJump.setOnClickListener(noRepeatClickListener);
        btnEnter.setOnClickListener(noRepeatClickListener);

        edtTxtMeetingRoomNumber.addTextChangedListener(editTextWatcher);
        edtTxtNickname.addTextChangedListener(editTextWatcher);
        // The nickname field gets two watchers: the shared one that enables the join button and a
        // DropTextWatcher bound to this field.
        edtTxtNickname.addTextChangedListener(new DropTextWatcher(edtTxtNickname));
        edtTxtMeetingRoomNumber.setOnFocusChangeListener(focusChangeListener);
        edtTxtNickname.setOnFocusChangeListener(focusChangeListener);

        setToolbarMenuListener();
        tryoutDialog = new Dialog(this, R.style.inputRoomPasswordDialog);
        tryoutDialog.setContentView(tryoutView);
        showTryoutDialog();

        // The watchers are already attached, so each setText here runs afterTextChanged, and the
        // join button starts out enabled or disabled to match the restored text.
        setRoomIdAndNickNameText();
        UmsAgent.onEvent(this, "home_load");
    }

    @Override
    protected void onResume() {
        // Must run before the isCurFMServer checks below so that they see the restored server.
        ServerManager.getInstance().resetServerByLastConfig();

        setTryoutMenuItemVisible();
        // 快视会昵称设置为最长20字符，会议云为63字符。
        setNickNameMaxLength();

        // cacheFmServer is a boolean that differs from the current value here, so negating it
        // makes it equal again; for example, cached true and current false reloads the fields and
        // leaves the cache false.
        if (cacheFmServer != ServerManager.getInstance().isCurFMServer()) {
            setRoomIdAndNickNameText();
            cacheFmServer = !cacheFmServer;
        }


        // Runs on every resume, but initDefaultAddress returns early once an address is marked as
        // set.
        initDefaultAddress();
        super.onResume();
        UmsAgent.onResume(this);
    }


    public void initDefaultAddress() {

        //服务器地址已设置过则不再使用默认地址
        LoginParam loginParamFromCache = ConfDataContainer.getInstance().getLoginInfoFromCache();
        // Returns early when the cached login info says a server address was already chosen, so a
        // default never overwrites it.
        if (loginParamFromCache.setServerAddr) {
            return;
        }

        ClientConfig config = ConfConfig.getInstance().readClientConfig();
        String[] lsDefServer = config.lsDefServer;
        if (null != lsDefServer && lsDefServer.length > 0) {
            // Takes only the first configured default server, with port "1089"; a null or empty
            // list leaves the server unchanged.
            ServerManager.getInstance().setServer(lsDefServer[0], "1089", true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        UmsAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        // Cancels any pending update check when the screen leaves view, before super.onStop runs.
        CheckUpdateManager.cancelCheckUpdate();
        super.onStop();
    }

    private NoRepeatClickListener noRepeatClickListener = new NoRepeatClickListener() {
        @Override
        protected void onNoRepeatClick(View v) {
            int id = v.getId();
            if (id == R.id.btn_join_meeting) {
                UmsAgent.onEvent(JoinMeetingActivity.this, "home_join");
                // Writes the normal-exit flag to both cache and local storage before leaving for
                // the join or login flow.
                WriteLoginParamUtils.setNormalExitToCacheAndLocal(true);
                startJoinMeeting();
            } else if (id == R.id.btn_account_login) {
                UmsAgent.onEvent(JoinMeetingActivity.this, "home_login");
                WriteLoginParamUtils.setNormalExitToCacheAndLocal(true);
                startLoginByAccount();
            } else if (id == R.id.btn_jump) {
                tryoutDialog.dismiss();
            } else if (id == R.id.btn_enter) {
                tryoutDialog.dismiss();
                startTryout();
            }
        }
    };

    /**
     * 设置顶部导航栏菜单菜单的点击监听
     * <p>
     * 体验会议和设置的点击监听
     */
    private void setToolbarMenuListener() {
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Returns true for every item, so the click is consumed even for ids that match
                // neither branch.
                int id = item.getItemId();
                if (id == R.id.tryout) {
                    UmsAgent.onEvent(HstApplication.getContext(), "home_demo");
                    WriteLoginParamUtils.setNormalExitToCacheAndLocal(true);
                    startTryout();
                } else if (id == R.id.setting) {
                    startSettingActivity();
                }
                return true;
            }
        });
    }

    private void setRoomIdAndNickNameText() {
        // Index 0 holds the room number and index 1 the nickname; after both are set, the cursor
        // is moved to the end of each field.
        String[] roomNumAndNickname = LoginHelper.getRoomNumAndNickname();
        edtTxtNickname.setText(roomNumAndNickname[1]);
        edtTxtMeetingRoomNumber.setText(roomNumAndNickname[0]);
        UiHelper.setEditTextSelectionToEnd(edtTxtMeetingRoomNumber);
        UiHelper.setEditTextSelectionToEnd(edtTxtNickname);
    }

    /**
     * 根据当前登录的是快视会服务器还是会议云服务器，设置对应的昵称字数限制。
     */
    private void setNickNameMaxLength() {
        // setFilters replaces the whole filter array, so each resume swaps the limit rather than
        // stacking filters.
        if (ServerManager.getInstance().isCurFMServer()) {
            // 设置最长20个字符
            edtTxtNickname.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        } else {
            // 设置最长63个字符
            edtTxtNickname.setFilters(new InputFilter[]{new InputFilter.LengthFilter(63)});
        }
    }

    private void setTryoutMenuItemVisible() {
        // Hides the tryout menu entry on every resume; tryout is still reachable through btnEnter
        // in the tryout dialog.
        tryoutMenuItem.setVisible(false);
    }

    private void checkUpdate() {
        // On success the response goes to showUpdateDialog; failure and cancel are only logged.
        CheckUpdateManager.checkUpdate(new CheckUpdateManager.CheckUpdateCallBack() {
            @Override
            public void checkSuccess(UpdateResponse response) {
                showUpdateDialog(response);
            }

            @Override
            public void checkFail(CheckUpdateManager.CheckUpdateState errorCode) {
                LogUtil.i(TAG, "onCheckFail() errorCode=" + errorCode);
            }

            @Override
            public void checkCanceled() {
                LogUtil.i(TAG, "checkCanceled()");
            }
        });
    }

    private void startSettingActivity() {
        Intent intent = new Intent(this, SettingActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_translate6, R.anim.activity_translate5);
    }

    private void startLoginByAccount() {
        Intent intent = new Intent(this, AccountLoginActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_translate2, R.anim.activity_translate1);
    }

    private void startTryout() {
        Intent intent = new Intent(this, LoadingActivity.class);
        // The action string is how LoadingActivity tells a tryout from a join, and no room or
        // nickname extras are sent.
        intent.setAction("INTENT_ACTION_TRYOUT_MEETING");
        startActivityForResult(intent, REQUEST_CODE_LOADING);
        overridePendingTransition(R.anim.activity_translate6, R.anim.activity_translate5);
    }

    private TextWatcher editTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Both fields share this watcher, so any edit re-checks both: "1234" with any nickname
            // disables the button, "12345" with "  " disables it, and "12345" with "Li" enables
            // it.
            boolean isOK = true;
            if ((edtTxtMeetingRoomNumber.length() < 5)) {
                isOK = false;
            }

            if ((edtTxtNickname.length() < 1) || InputUtil.isAllSpace(edtTxtNickname.getText().toString())) {
                isOK = false;
            }

            if (isOK) {
                btnJoinMeeting.setEnabled(true);
            } else {
                btnJoinMeeting.setEnabled(false);
            }
        }
    };


    /**
     * 开始加入会议
     * <p>
     * 加入会议前判断一下是否有网络，如果网络不可用则不允许加入会议
     */

    private void startJoinMeeting() {
        //隐藏软键盘
        SystemUtils.hideSoftInput(JoinMeetingActivity.this, btnJoinMeeting);
        String roomId = edtTxtMeetingRoomNumber.getText().toString();
        String nickname = edtTxtNickname.getText().toString();
        // The button rule does not cover calls from checkCrashLogin, so empty fields are checked
        // again here and the method returns silently.
        if (TextUtils.isEmpty(roomId) || TextUtils.isEmpty(nickname)) {
            return;
        }
        // Saved before the network check, so the entered values persist even when the join is
        // refused for lack of network.
        LoginHelper.saveRoomNumAndNickname(roomId, nickname);
        //判断网络是否可用
        if (!NetUtils.isNetworkAvailable()) {
            ToastUtils.shortToast(R.string.netError);
            return;
        }
        Intent intent = new Intent(this, LoadingActivity.class);
        // The room number is sent as a long, so the field text must parse as a decimal long at
        // this point.
        intent.putExtra("roomId", Long.parseLong(roomId));
        intent.putExtra("nickname", nickname);
        intent.setAction("INTENT_ACTION_JOIN_MEETING");
        startActivityForResult(intent, REQUEST_CODE_LOADING);
        overridePendingTransition(R.anim.activity_translate6, R.anim.activity_translate5);
    }


    private void showTryoutDialog() {
        boolean isFirstShow = XmlUtil.isFirstShowTryoutDialog(this);
        if (isFirstShow) {
            // 不再显示首次进入App时的体验会议提示窗
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a network-error result from the loading screen shows a toast; every other result
        // code is ignored.
        if (requestCode == REQUEST_CODE_LOADING && resultCode == ProtocolError.WPROTOCOL_RESULT_NET_ERROR) {
            ToastUtils.shortToast(R.string.netError);
        }
    }

    /**
     * 展现版本更新对话框
     */
    private void showUpdateDialog(UpdateResponse response) {
        // The update callback can arrive after the screen has closed, so the dialog is shown only
        // while the activity is still alive.
        if (!isFinishing() && !isDestroyed()) {
            PrivateUpdateDialog dialog = new PrivateUpdateDialog(this, R.style.inputRoomPasswordDialog);
            dialog.setUpdateResponse(response);
            dialog.show();
        }
    }

    /**
     * 检查crash是否退的会议
     */
    private boolean checkCrashLogin() {

        LoginParam param = ConfConfig.getInstance().readLoginParam();
        // A normal exit returns true with no re-login; otherwise userLoginType 1 opens account
        // login, 2 rejoins with the text currently in the fields, and any other value does nothing
        // and returns false.
        if (param.exitNormalOnMeetingRoom) {
            return true;
        }

        // 根据登录类型重新登录
        if (param.userLoginType == 1) {
            startLoginByAccount();
        } else if (param.userLoginType == 2) {
            startJoinMeeting();
        }
        return false;
    }

    private void startFSLive() {
        // Limited to API levels 18 through 23 inclusive; any exception from starting either
        // service is logged and swallowed, so onCreate goes on to request permissions.
        if ((Build.VERSION.SDK_INT >= 18) && (Build.VERSION.SDK_INT <= 23)) {
            try {
                Intent i = new Intent(JoinMeetingActivity.this, FSLiveService.class);
                startService(i);
                startService(new Intent(this, FakeService.class));
            } catch (Exception e) {
                LogUtil.e(TAG, e);
            }
        }
    }


    /**
     * 焦点变化时将光标移到文字末尾
     */
    private View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // The cast holds because this listener is attached only to the two TextInputEditText
            // fields.
            UiHelper.setEditTextSelectionToEnd((EditText) v);
        }
    };
}
