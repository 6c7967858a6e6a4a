/*
 * Decides whether shared video may be received by combining a stored preference with the current
 * network type and a foreground flag. Preference 0 blocks video, 1 requires Wi-Fi and 2 accepts
 * any connection. Changes go to the video layer and are posted on the event bus as
 * VIDEO_ENABLE_CHANGED, which BottomToolModel uses to refresh its video button. A dialog leads the
 * user to the settings screen. Every member is static, and the private constructor blocks
 * instances.
 */
package com.drabefen.fastmeetingcloud.model;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.dialog.DoubleButtonDialog;
import com.drabefen.fastmeetingcloud.receiver.HstApplication;
import com.drabefen.fastmeetingcloud.util.NetUtils;
import com.drabefen.fastmeetingcloud.util.ScreenUtils;
import com.drabefen.fastmeetingcloud.util.XmlUtil;
import com.drabefen.fastmeetingcloud.view.SettingDialog;
import com.drabefen.manager.model.VideoModel;

import org.greenrobot.eventbus.EventBus;

/**
 * 接收共享数据的规则
 */

public class ReceiveDataRules {
    private static final String TAG = "ReceiveDataRules";

    /**
     * Starts true and changes only through setAppForeground; while it is false
     * isReceiveVideoEnable returns false whatever the preference.
     */
    private static boolean isAppForeground = true;

    private ReceiveDataRules() {

    }

    public static void setAppForeground(boolean appForeground) {
        isAppForeground = appForeground;
    }

    public static boolean isAppForeground() {
        return isAppForeground;
    }

    /**
     * 是否可以接收视频
     */
    public static boolean isReceiveVideoEnable() {
        // App 在前台 并且 允许收到视频
        return isReceiveVideo(getReceiveType()) && isAppForeground();

    }

    /**
     * These three predicates read the stored preference alone and ignore network and foreground
     * state; e.g. a stored 1 makes receiveVideoWifiOnly true even with no connection.
     */
    public static boolean isLocalReceiveVideoDisable() {
        int receiveType = XmlUtil.getReceiveVideo(HstApplication.getContext());
        return receiveType == 0;
    }

    public static boolean receiveVideoWifiOnly() {
        int receiveType = XmlUtil.getReceiveVideo(HstApplication.getContext());
        return receiveType == 1;
    }

    public static boolean receiveVideoWifiAndData() {
        int receiveType = XmlUtil.getReceiveVideo(HstApplication.getContext());
        return receiveType == 2;
    }

    public static void setReceiveType(int receiveVideoType) {
        XmlUtil.setReceiveVideo(HstApplication.getContext(), receiveVideoType);
    }

    public static int getReceiveType() {
        return XmlUtil.getReceiveVideo(HstApplication.getContext());
    }


    /**
     * The type is resolved against the current network before notifying, so type 1 on mobile data
     * notifies false.
     */
    public static void notifyReceiveVideoTypeChanged(int receiveVideoType) {
        boolean isReceiveVideo = isReceiveVideo(receiveVideoType);
        ReceiveDataRules.notifyReceiveVideoTypeChanged(isReceiveVideo);
    }

    /**
     * 通知是否允许 自动 接收视频
     *
     * @param isReceiveVideo true 允许，false 禁止
     */
    public static void notifyReceiveVideoTypeChanged(boolean isReceiveVideo) {
        // 通知底层是否接收视频
        VideoModel.getInstance().broadcastVideoReceiveState(isReceiveVideo);

        // 通知BottomToolModel视频刷新
        BaseDto baseDto = new BaseDto(BaseDto.VIDEO_ENABLE_CHANGED, Boolean.valueOf(isReceiveVideo));
        EventBus.getDefault().post(baseDto);
    }

    /**
     * Values other than 0, 1 and 2 fall through and return true; type 2 returns false only when
     * the network type is NONE.
     */
    private static boolean isReceiveVideo(int receiveVideoType) {
        int netType = NetUtils.getNetType();
        switch (receiveVideoType) {
            case 0:
                return false;
            case 1:
                return netType == NetUtils.NetType.WIFI;
            case 2:
                return netType != NetUtils.NetType.NONE;
        }
        return true;
    }

    /**
     * 弹出对话框引导客户设置接收视频规则
     */
    public static void showGotoSettingDialog(@NonNull final Context context) {
        //1. 弹出开启授权对话框
        int tipResId = (!isReceiveVideoEnable() && !NetUtils.isMobileNetwork()) // wifi下禁止，前后台都提示更改接收规则
                ? R.string.change_receive_rules_tip
                : R.string.can_not_broadcast_video_tip;

        // The tip asks to change the receive rules when video is blocked and the network is not
        // mobile, and otherwise says video cannot be broadcast.
        DoubleButtonDialog dialog = new DoubleButtonDialog(context,
                R.string.warn,
                tipResId, R.string.cancel, R.string.goto_setting);

        dialog.setOnClickListener(new DoubleButtonDialog.IOnClickListener() {
            @Override
            public void leftButtonClick(Dialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void rightButtonClick(Dialog dialog) {
                dialog.dismiss();

                // SettingDialog is told whether the screen is currently portrait.
                SettingDialog settingDialog = new SettingDialog(context, ScreenUtils.isPortrait(context));
                settingDialog.show();
            }
        });

        // Cancelable, so the back key closes the dialog without opening settings.
        dialog.setCancelable(true);
        dialog.show();
    }
}
