/*
 * Shows a no-network dialog where both buttons post the meeting-room quit event on the default
 * EventBus: one first opens the system Settings screen, the other only closes the dialog.
 */
package com.drabefen.fastmeetingcloud.view;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.receiver.HstApplication;
import com.drabefen.fastmeetingcloud.util.LogUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 网络不可用对话框
 */
public class NetworkDisableDialog extends StandardDialog {
    private static final String TAG = "NetworkDisDialog";

    /**
     * 构造函数
     * @param context 上下文
     */
    public NetworkDisableDialog(Context context) {
        super(context, DialogLayout.MIDDLE_134_HEIGHT);
    }

    @Override
    protected void initViews() {
        super.initViews();
        setMsgText(R.string.nonet_title);
        setOkButtonText(R.string.exit);
        setCancelButtonText(R.string.nonet_check);
    }

    @Override
    protected void initListener() {
        super.initListener();
        setButtonClickListener(new IButtonClickListener() {
            @Override
            public void onLeftButtonClick(View view) {
                try {
                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                    // The launch uses the application context rather than an Activity, and Android
                    // requires this flag to start an activity from a non-Activity context.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    HstApplication.getContext().startActivity(intent);
                    // Reached only if startActivity did not throw, so a failed Settings launch is
                    // logged and skips the quit event.
                    EventBus.getDefault().post(new BaseDto(BaseDto.MEETINGACTIVITY_QUIT_ROOM_NORMAL));
                } catch (Exception e) {
                    LogUtil.e(TAG, e);
                }
                // Runs whether or not the Settings launch failed, so the dialog always closes.
                dismiss();
            }

            @Override
            public void onRightButtonClick(View view) {
                // Closes the dialog before the quit event is posted, the reverse of the left
                // button's order.
                dismiss();
                EventBus.getDefault().post(new BaseDto(BaseDto.MEETINGACTIVITY_QUIT_ROOM_NORMAL));
            }
        });
    }
}
