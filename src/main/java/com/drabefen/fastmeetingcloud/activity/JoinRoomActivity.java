/*
 * Lets a logged-in user join a meeting by room number. A text watcher enables the join button once
 * five characters are typed. The click handler hides the keyboard, checks the room id, nickname
 * and network, then starts LoadingActivity for a result. The nickname is the cached user name on
 * the meeting-cloud server, and the last cached login name otherwise. A non-zero result code from
 * LoadingActivity becomes an error toast, and Back (button or key) finishes with a slide-out
 * animation.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.callback.NoRepeatClickListener;
import com.drabefen.fastmeetingcloud.domain.CurrentUserInfo;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.manager.HstActivityManager;
import com.drabefen.fastmeetingcloud.model.login.ServerManager;
import com.drabefen.fastmeetingcloud.util.NetUtils;
import com.drabefen.fastmeetingcloud.util.ProtocolError;
import com.drabefen.fastmeetingcloud.util.ScreenUtils;
import com.drabefen.fastmeetingcloud.util.SystemUtils;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;
import com.wbtech.ums.UmsAgent;

/**
 * 已登录帐号按房间号加入会议，昵称为当前登录帐号
 */
public class JoinRoomActivity extends LinkEnterFinishActivity {

    /**
     * Ties onActivityResult to the LoadingActivity started in startJoinRoom; results with other
     * request codes are ignored.
     */
    private static final int REQUEST_CODE_JOIN = 1;

    private TextInputEditText edtTxtRoomNumber;
    private Button btnJoinRoom;
    private Button btnBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Takes this screen's layout resource, so it runs before initView looks up views by id in
        // that layout.
        ScreenUtils.setScreenOrientation(this, R.layout.activity_join_room);
        HstActivityManager.getInstance().addActivity(this);
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the addActivity call in onCreate, so the manager's list matches the live
        // screens.
        HstActivityManager.getInstance().finishActivity(this);
    }

    private void initView() {
        edtTxtRoomNumber = (TextInputEditText) findViewById(R.id.edtTxt_room_number);
        btnJoinRoom = (Button) findViewById(R.id.btn_join_room);
        btnBack = (Button) findViewById(R.id.btn_back);
    }

    private void initData() {
        // Both buttons share one NoRepeatClickListener instance, so a tap on either one within a
        // second of the last accepted tap is dropped.
        btnJoinRoom.setOnClickListener(noRepeatClickListener);
        btnBack.setOnClickListener(noRepeatClickListener);
        edtTxtRoomNumber.addTextChangedListener(roomNumberWatcher);
    }

    /**
     * Field initializers run before onCreate, so this listener and the watcher below already exist
     * when initData attaches them.
     */
    private NoRepeatClickListener noRepeatClickListener = new NoRepeatClickListener() {
        @Override
        protected void onNoRepeatClick(View v) {
            int id = v.getId();
            if (id == R.id.btn_join_room) {
                UmsAgent.onEvent(JoinRoomActivity.this, "meeting_join_ok");
                startJoinRoom();
            } else if (id == R.id.btn_back) {
                finishWithAnimation();
            }
        }
    };

    /**
     * 房间号至少 5 位才能加入
     */
    private TextWatcher roomNumberWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Counts characters in the editor: "1234" leaves the button disabled and "12345"
            // enables it, and deleting back to four characters disables it again.
            btnJoinRoom.setEnabled(edtTxtRoomNumber.length() >= 5);
        }
    };

    private void startJoinRoom() {
        // The keyboard is hidden first, so it is gone even when one of the checks below returns
        // early.
        SystemUtils.hideSoftInput(this, btnJoinRoom);
        String roomId = edtTxtRoomNumber.getText().toString();
        String nickname = getAccountNickname();
        // An empty room number or nickname returns without any message to the user.
        if (TextUtils.isEmpty(roomId) || TextUtils.isEmpty(nickname)) {
            return;
        }
        if (!NetUtils.isNetworkAvailable()) {
            ToastUtils.shortToast(R.string.netError);
            return;
        }
        Intent intent = new Intent(this, LoadingActivity.class);
        // Passed as a long, so the room number must be all digits and fit in a long; for example
        // "10086" becomes 10086L.
        intent.putExtra("roomId", Long.parseLong(roomId));
        intent.putExtra("nickname", nickname);
        // LoadingActivity receives this action together with the roomId and nickname extras.
        intent.setAction("INTENT_ACTION_ROOM_LIST_JOIN_MEETING");
        startActivityForResult(intent, REQUEST_CODE_JOIN);
        // Called right after starting the activity, so this slide-in pair replaces the default
        // transition.
        overridePendingTransition(R.anim.activity_translate6, R.anim.activity_translate5);
    }

    /**
     * 当前登录帐号的用户名：会议云服务器取登录后获取的用户信息，私有服务器取登录时写入的帐号
     */
    private String getAccountNickname() {
        CurrentUserInfo userInfo = GlobalData.getCurrentUserInfo();
        // Both conditions must hold. On the meeting-cloud server with no user info yet, the method
        // falls back to the cached login name below.
        if (ServerManager.getInstance().isCurFMServer() && userInfo != null) {
            return userInfo.getUserName();
        }
        return ConfDataContainer.getInstance().getLoginInfoFromCache().lastUserName;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 0：LoadingActivity 未带回失败码
        if (requestCode == REQUEST_CODE_JOIN && resultCode != 0) {
            // ProtocolError turns the failure code into the message text that is shown.
            ToastUtils.shortToast(ProtocolError.switchResult(this, resultCode));
        }
    }

    private void finishWithAnimation() {
        finish();
        // Must follow finish() so that this pair replaces the default closing transition.
        overridePendingTransition(R.anim.activity_translate8, R.anim.activity_translate7);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key-down of the back key is handled here; repeats of a held key go to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finishWithAnimation();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
