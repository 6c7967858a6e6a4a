/*
 * Picks which screen to open when the app is started from outside. A VIEW intent is parsed with
 * HstLinkParser into a Bundle using the ThirdLoginConstant keys. Any other launch reads those keys
 * from the caller's extras and first stores the given server address and port. Both paths then
 * branch on an action string to one of three start methods. Each start method checks its fields
 * and opens LoadingActivity, or falls back to GuideActivity through startLoginActivity. Paths that
 * open a screen call finish() so this routing activity leaves the back stack.
 */
package com.drabefen.fastmeetingcloud.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.activity.GuideActivity;
import com.drabefen.fastmeetingcloud.activity.LoadingActivity;
import com.drabefen.fastmeetingcloud.model.login.AccountLoginManager;
import com.drabefen.fastmeetingcloud.model.login.LoginHelper;
import com.drabefen.fastmeetingcloud.model.login.ServerManager;
import com.drabefen.fastmeetingcloud.model.login.ServerParam;
import com.drabefen.fastmeetingcloud.util.HstLinkParser;
import com.drabefen.fastmeetingcloud.util.NetUtils;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.fastmeetingcloud.util.WriteLoginParamUtils;

import java.util.List;

/**
 * 开启加载界面的中间跳转
 */
public class StartTheMiddleTierActivity extends Activity {
    /**
     * 第三方登录时，intent传递的常量
     */
    public interface ThirdLoginConstant {
        /**
         * dealLinkMode writes these keys and loginByApp reads them from caller extras, and the
         * start methods read the same keys, so changing a value breaks callers that pass extras.
         */
        String BUNDLE_USERNAME = "userName";
        String BUNDLE_PASSWORD = "userPwd";
        String BUNDLE_SERVER_ADDRESS = "svrAddress";
        String BUNDLE_SERVER_PORT = "svrPort";
        String BUNDLE_ROOMID = "roomId";
        String BUNDLE_NICKNAME = "nickname";
        String BUNDLE_ROOM_PASSWORD = "roomPwd";
    }

    /**
     * Set only in dealLinkMode, once for each link that is handled.
     */
    private HstLinkParser linkParser;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A VIEW action means the app was opened from a link. Any other action is treated as a
        // launch whose action string itself names the login mode.
        if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {
            dealLinkMode(getIntent());
        } else {
            loginByApp();
        }
    }

    private boolean dealLinkMode(Intent intent) {

        if (intent == null) {
            return false;
        }

        Uri uri = intent.getData();
        linkParser = new HstLinkParser();
        // If parsing fails, the method returns before it changes any server setting or starts
        // another screen.
        if (!linkParser.parserUri(uri)) {
            return false;
        }

        List<ServerParam> serverParams = linkParser.getServers();
        // For a private server, the first parsed server becomes the current server before any
        // navigation happens.
        if (linkParser.isPrivateServer()) {
            ServerManager.getInstance().setCurServer(serverParams.get(0).mServerAddress, serverParams.get(0).mServerPort);
        }

        String action = linkParser.getAction();

        if (TextUtils.isEmpty(action)) {
            return false;
        }

        Bundle bundle = new Bundle();
        String name = linkParser.getUserName();
        String pwd = linkParser.getUserPassword();
        // The room id becomes a string because the start methods read it as a string and parse it
        // back with Long.parseLong. For example, 123456 becomes "123456".
        String roomid = String.valueOf(linkParser.getRoomId());
        String roomPassword = linkParser.getRoomPassword();
        String address = serverParams.get(0).mServerAddress;
        String port = serverParams.get(0).mServerPort;
        bundle.putString(ThirdLoginConstant.BUNDLE_USERNAME, name);
        // The user name also fills the nickname key, so the nick-and-room path has a nickname when
        // it comes from a link.
        bundle.putString(ThirdLoginConstant.BUNDLE_NICKNAME, name);
        bundle.putString(ThirdLoginConstant.BUNDLE_PASSWORD, pwd);
        bundle.putString(ThirdLoginConstant.BUNDLE_ROOM_PASSWORD, roomPassword);
        bundle.putString(ThirdLoginConstant.BUNDLE_ROOMID, roomid);
        bundle.putString(ThirdLoginConstant.BUNDLE_SERVER_ADDRESS, address);
        bundle.putString(ThirdLoginConstant.BUNDLE_SERVER_PORT, port);

        // Both "intent_nick_roomid" and "intent_roomid_password" go to the same method, which
        // forwards the room password only if it is present. An unknown action opens GuideActivity.
        if (action.equals("intent_account_password")) {
            startMeetingByAccountAndPassword(bundle);
        } else if (action.equals("intent_nick_roomid")) {
            startMeetingByNickAndRoomId(bundle);
        } else if (action.equals("intent_account_password_roomid")) {
            startMeetingByAccountAndPasswordAndRoomId(bundle);
        } else if (action.equals("intent_roomid_password")) {
            startMeetingByNickAndRoomId(bundle);
        } else {
            startLoginActivity(null);
        }

        return true;
    }

    /**
     * 外部应用登录的方法
     */
    private void loginByApp() {
        Intent intent = getIntent();
        if (intent == null) {
            startLoginActivity(null);
            return;
        }

        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            startLoginActivity(null);
            return;
        }

        String serverAddress = bundle.getString(ThirdLoginConstant.BUNDLE_SERVER_ADDRESS);
        String serverPort = bundle.getString(ThirdLoginConstant.BUNDLE_SERVER_PORT);

        // Only non-empty values overwrite the stored settings, so a missing extra keeps the server
        // saved earlier.
        if (!TextUtils.isEmpty(serverAddress)) {
            // 保存服务器地址
            WriteLoginParamUtils.setServerAddress(serverAddress);
        }
        if (!TextUtils.isEmpty(serverPort)) {
            try {
                // A non-numeric port such as "80a" throws here. The exception is swallowed, so the
                // stored port is left unchanged.
                Long port = Long.valueOf(serverPort);
                // 保存服务器端口
                WriteLoginParamUtils.setServerPort(port);
            } catch (Exception e) {
                // 端口格式不正确时忽略
            }
        }


        // The action is checked after the server settings are saved, so a null action still leaves
        // the new address stored.
        String action = intent.getAction();
        if (action == null) {
            startLoginActivity(null);
            return;
        }
        if (action.equals("intent_account_password")) {
            startMeetingByAccountAndPassword(bundle);
        } else if (action.equals("intent_nick_roomid")) {
            startMeetingByNickAndRoomId(bundle);
        } else if (action.equals("intent_account_password_roomid")) {
            startMeetingByAccountAndPasswordAndRoomId(bundle);
        } else if (action.equals("intent_roomid_password")) {
            startMeetingByNickAndRoomId(bundle);
        } else {
            startLoginActivity(null);
        }

    }

    private void startLoginActivity(Bundle bundle){
        Intent intent;
        // A non-null bundle opens LoadingActivity in account-and-password mode. A null bundle
        // opens GuideActivity.
        if(bundle != null){
            intent = new Intent(StartTheMiddleTierActivity.this, LoadingActivity.class);
            intent.setAction("intent_account_password");
            intent.putExtras(bundle);
        }else{
            intent = new Intent(StartTheMiddleTierActivity.this, GuideActivity.class);
        }
        startActivity(intent);
        finish();
    }

    /**
     * 外部应用登录，通过 账号和密码登录
     */
    private void startMeetingByAccountAndPassword(Bundle bundle) {

        String username = bundle.getString(ThirdLoginConstant.BUNDLE_USERNAME);
        String password = bundle.getString(ThirdLoginConstant.BUNDLE_PASSWORD);
        // If either credential is missing, the guide screen opens instead of a login attempt.
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            startLoginActivity(null);
            return;
        }
        // The bundle is forwarded unchanged, so LoadingActivity gets the same ThirdLoginConstant
        // keys.
        Intent intent = new Intent(this, LoadingActivity.class);
        intent.setAction("intent_account_password");
        intent.putExtras(bundle);
        startActivity(intent);
        finish();

    }

    /**
     * 外部应用登录，通过 昵称和房间号加入会议
     */
    private void startMeetingByNickAndRoomId(Bundle bundle) {
        String roomidStr = bundle.getString(ThirdLoginConstant.BUNDLE_ROOMID);
        String nickname = bundle.getString(ThirdLoginConstant.BUNDLE_NICKNAME);
        String roomPassword = bundle.getString(ThirdLoginConstant.BUNDLE_ROOM_PASSWORD);

        // If the room id or nickname is empty, the method returns without starting a screen or
        // calling finish().
        if (TextUtils.isEmpty(roomidStr) || TextUtils.isEmpty(nickname)) {
            return;
        }
        // The room number and nickname are saved before the network check, so they are stored even
        // when the device is offline.
        LoginHelper.saveRoomNumAndNickname(roomidStr, nickname);

        if (!NetUtils.isNetworkAvailable()) {
            ToastUtils.shortToast(R.string.netError);
            return;
        }

        Intent intent = new Intent(this, LoadingActivity.class);

        try {
            // The room id is forwarded as a long. A value such as "12a" stops here without
            // navigation, after the room data has already been saved.
            intent.putExtra("roomId", Long.parseLong(roomidStr));
        } catch (NumberFormatException e) {
            return;
        }
        // The extras use literal keys that equal the ThirdLoginConstant values, not the whole
        // bundle, so only these three fields reach LoadingActivity.
        intent.putExtra("nickname", nickname);
        intent.putExtra("roomPwd", roomPassword);
        intent.setAction("INTENT_ACTION_JOIN_MEETING");

        startActivity(intent);
        finish();

    }

    /**
     * 外部应用登录，通过 账号密码和房间号加入会议
     */
    private void startMeetingByAccountAndPasswordAndRoomId(Bundle bunlde) {

        // The network is checked before any field is read, so an offline launch only shows the
        // toast.
        if (!NetUtils.isNetworkAvailable()) {
            ToastUtils.shortToast(getString(R.string.netError));
            return;
        }

        String roomidStr = bunlde.getString(ThirdLoginConstant.BUNDLE_ROOMID);
        String username = bunlde.getString(ThirdLoginConstant.BUNDLE_USERNAME);
        String password = bunlde.getString(ThirdLoginConstant.BUNDLE_PASSWORD);

        if (TextUtils.isEmpty(roomidStr)
                || TextUtils.isEmpty(username)
                || TextUtils.isEmpty(password)) {
            return;
        }

        Intent intent = new Intent(this, LoadingActivity.class);
        // This mode uses its own action and extra keys, not the ThirdLoginConstant keys used by
        // the other start methods.
        intent.setAction("INTENT_ACCOUNT_AND_PASSWORD_LOGING");
        intent.putExtra("INTENT_EXTRA_ACCOUNT_LOGING_USERNAME", username);
        intent.putExtra("INTENT_EXTRA_ACCOUNT_LOGING_PASSWORD", password);
        try {
            intent.putExtra("roomId", Long.parseLong(roomidStr));
        } catch (NumberFormatException e) {
            return;
        }
        // The exit flag and the saved credentials are written only after the room id parses. A bad
        // room id returns before either write.
        WriteLoginParamUtils.setNormalExitToCacheAndLocal(true);
        startActivity(intent);
        // This call follows startActivity so that the custom animation applies to this transition.
        overridePendingTransition(R.anim.activity_translate6, R.anim.activity_translate5);
        AccountLoginManager.getInstance().saveUserNameAndPassword(username, password);
        finish();
    }

}
