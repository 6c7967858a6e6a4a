/*
 * Shows connection-related prompts on the meeting screen in response to two sources:
 * network-change events from EventBus, and session, room and kick notifications from MeetingModel.
 * Both subscriptions are made in the constructor and are undone in onDestroy. A network change
 * decides whether to show the mobile-data prompt. On a switch to Wi-Fi it hides that prompt and
 * may re-enable video reception through ReceiveDataRules. Session callbacks first bring the
 * meeting activity back if screen sharing left the user on the desktop, then show the
 * reconnecting, room-closed, kicked or network-lost view.
 */
package com.drabefen.fastmeetingcloud.presenter;

import android.app.Activity;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.contract.ConnectStateContract;
import com.drabefen.fastmeetingcloud.model.ReceiveDataRules;
import com.drabefen.fastmeetingcloud.util.NetUtils;
import com.drabefen.fastmeetingcloud.util.UiHelper;
import com.drabefen.manager.model.MeetingModel;
import com.drabefen.manager.share.VncSendModel;
import com.drabefen.manager.util.ScreenDeskUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ConnectStatePresenterImpl implements ConnectStateContract.IConnectStatePresenter {
    private ConnectStateContract.IConnectStateView view;
    private Activity activity;
    /**
     * Cleared when the user chooses not to see the prompt again; shouldShowMobileNetTips checks it
     * on every later change.
     */
    private boolean showMobileNetTips = true;
    /**
     * Once false, later session failures no longer show the network-lost view; a room close, a
     * kick or the first such failure sets it, and nothing resets it.
     */
    private boolean isMeetingCanJoin = true;
    /**
     * Makes start run once, so the initial prompt appears only on the first call.
     */
    private boolean isStarted = false;
    /**
     * Last network type seen, recorded even while the app is in the background; the first event is
     * processed unless its type equals this initial value.
     */
    private int lastNetType = -9999;
    private ConnectStateListener connectStateListener;

    public ConnectStatePresenterImpl(ConnectStateContract.IConnectStateView view, Activity activity) {
        this.view = view;
        this.activity = activity;
        view.setPresenter(this);
        EventBus.getDefault().register(this);

        connectStateListener = new ConnectStateListener();
        MeetingModel.getInstance().addConnectStateListener(connectStateListener);
    }

    @Override
    public void start() {
        if(isStarted) {
            return;
        }
        isStarted = true;
        if(shouldShowMobileNetTips(NetUtils.getNetType())) {
            view.showMobileNetTips();
        } else if(!ReceiveDataRules.isReceiveVideoEnable()){
            view.showChangeNeverReceiveTip();
        }
    }

    @Override
    public void onStop() {

    }

    @Override
    public void setMobileNetTipsShowFlag(boolean dontShowAgain) {
        showMobileNetTips = !dontShowAgain;
    }

    @Override
    public void onDestroy() {
        MeetingModel.getInstance().removeConnectStateListener(connectStateListener);
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(BaseDto dto) {
        // Only NETWORK_CHANGED is handled; other BaseDto types posted on the bus are ignored here.
        switch (dto.getType()) {
            // 网络切换
            case BaseDto.NETWORK_CHANGED:
                onNetworkChanged(dto.getIntValue());
                break;
        }
    }

    private void onNetworkChanged(int netType) {
        // Repeated notifications of the same type are dropped, so the prompts are not shown twice.
        if(lastNetType == netType) {
            return;
        }
        // The previous type is kept because a switch from no network to Wi-Fi restarts the stream
        // below.
        int tempNetType = lastNetType;
        lastNetType = netType;
        if(!ReceiveDataRules.isAppForeground()) {
            // 在后台只用记录网络切换类型，不执行进一步操作
            return;
        }
        if(shouldShowMobileNetTips(netType)) {
            view.showMobileNetTips();
        } else if(netType == NetUtils.NetType.WIFI){
            // 当网络切换到WiFi，隐藏蜂窝网络提示Dialog
            // 则进行提示当前接收视频设置
            boolean enableReceiveVideo = view.hideMobileNetTips();
            // Wi-Fi-only mode always gets the toast and a restart, whatever the previous network
            // was.
            if(ReceiveDataRules.receiveVideoWifiOnly()) {
                view.showConnectedWifiReceiveVideoToast();
                ReceiveDataRules.notifyReceiveVideoTypeChanged(true);
            } else if(tempNetType == NetUtils.NetType.NONE || enableReceiveVideo) {
                // 网络从无网络状态切成wifi 或者 关闭蜂窝网络提示框
                // 且当前设置为接收视频
                // 则进行重新起流操作
                if (ReceiveDataRules.receiveVideoWifiAndData()) {
                    ReceiveDataRules.notifyReceiveVideoTypeChanged(true);
                }
            }
        }
    }

    /**
     * 网络为移动网络且提示开关为打开，且当前设置接收视频
     */
    private boolean shouldShowMobileNetTips(int netType) {
        // Example: MOBILE with tips enabled and Wi-Fi-only mode gives true; the same network with
        // neither receive mode set gives false.
        return netType == NetUtils.NetType.MOBILE && showMobileNetTips && (ReceiveDataRules.receiveVideoWifiOnly() || ReceiveDataRules.receiveVideoWifiAndData());
    }

    private class ConnectStateListener implements MeetingModel.IConnectStateListener {
        @Override
        public void onSessionStateChanged(MeetingModel.SessionState state, long sessionId) {
            // Callbacks are ignored unless UiHelper reports the activity active, so views are only
            // updated on a live screen.
            if (!UiHelper.isActivityActive(activity)) {
                return;
            }

            if (state == MeetingModel.SessionState.RECONNECTING) {
                // returnApp runs before the view call, so the meeting screen is brought back
                // before the reconnecting prompt is shown.
                returnApp();
                view.showSessionReconnecting();
            } else if (state == MeetingModel.SessionState.RECONNECTED) {
                view.showSessionReconnectedToast();
            } else {
                // Every state other than reconnecting or reconnected is treated as a lost
                // connection, and the view is shown at most once.
                if(isMeetingCanJoin) {
                    isMeetingCanJoin = false;
                    view.showNetworkDisable();
                }
            }
        }

        @Override
        public void onRoomClosed(int reason) {
            if (!UiHelper.isActivityActive(activity)) {
                return;
            }

            // 无法加入会议
            isMeetingCanJoin = false;
            returnApp();
            view.showRoomClosed();
        }

        @Override
        public void onUserKicked(long kickUserId) {
            if(!UiHelper.isActivityActive(activity)) {
                return;
            }

            // 无法加入会议
            isMeetingCanJoin = false;
            returnApp();
            view.showKicked(kickUserId);
        }
    }

    /**
     * 屏幕共享时已回到桌面，先返回会议界面
     */
    private void returnApp() {
        // Acts only when screen sharing is running and ScreenDeskUtil records that the user went
        // to the desktop; the target activity is named by its class string.
        if (VncSendModel.getInstance().isVnc() && ScreenDeskUtil.isBackDesk) {
            ScreenDeskUtil.returnApp(activity, "com.drabefen.fastmeetingcloud.activity.MeetingActivity");
        }
    }
}
