/*
 * Base activity that finishes itself when the "BROADCAST_INTENT_ENTER_MEETING" broadcast arrives.
 * The receiver is registered in onCreate and unregistered in onDestroy, so subclasses must call
 * through to both super methods.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.drabefen.fastmeetingcloud.util.LogUtil;

/**
 * 登录、会议列表等界面的基类：通过链接或其他应用进入会议时（LoadingActivity 发出
 * "BROADCAST_INTENT_ENTER_MEETING" 广播），这些界面自行关闭。
 */
public abstract class LinkEnterFinishActivity extends AppCompatActivity {

    private static final String TAG = "LinkEnterFinishActivity";

    private static final String BROADCAST_INTENT_ENTER_MEETING = "BROADCAST_INTENT_ENTER_MEETING";

    private final BroadcastReceiver enterMeetingReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // getClass() returns the runtime subclass, so the log names the actual screen that is
            // closing.
            LogUtil.i(TAG, "enter meeting by link, finish " + getClass().getSimpleName());
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter(BROADCAST_INTENT_ENTER_MEETING);
        // Android 13 (API 33) adds the exported flag; RECEIVER_NOT_EXPORTED accepts this broadcast
        // only from this app or the system.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(enterMeetingReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(enterMeetingReceiver, filter);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy; leaving it registered would leak the receiver held
        // by this context.
        unregisterReceiver(enterMeetingReceiver);
        super.onDestroy();
    }
}
