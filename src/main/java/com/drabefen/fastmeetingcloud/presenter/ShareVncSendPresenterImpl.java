/*
 * Shares the local screen. It binds VncSendService, lets the service ask the activity for capture
 * permission, starts capture with a notification once the permission result arrives, sends the
 * user to the home screen, and broadcasts layout modes to the room. The flow is: REQUEST_SEND_VNC
 * leads to requestSendVnc, which binds; onServiceConnected stores the binder and calls requestVnc;
 * onActivityResult then either starts capture or unbinds. Capture is stopped through stopSendVnc,
 * which does nothing unless a binder exists and capture is running. The view is cast to a support
 * Fragment to reach its activity, so the view implementation must be a Fragment.
 */
package com.drabefen.fastmeetingcloud.presenter;

import android.app.Activity;
import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.view.View;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.contract.IShareVncSendContract;
import com.drabefen.fastmeetingcloud.model.ReceiveDataRules;
import com.drabefen.fastmeetingcloud.receiver.HstApplication;
import com.drabefen.fastmeetingcloud.util.AppUtils;
import com.drabefen.fastmeetingcloud.util.MeetingUtils;
import com.drabefen.fastmeetingcloud.util.ServiceNotificationUtils;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.manager.model.CameraDeviceController;
import com.drabefen.manager.model.MeetingInfo;
import com.drabefen.manager.model.MeetingModel;
import com.drabefen.manager.model.UserModel;
import com.drabefen.manager.model.user.BaseUser;
import com.drabefen.manager.share.VncSendModel;
import com.drabefen.manager.share.VncSendService;
import com.drabefen.manager.util.ScreenDeskUtil;
import com.drabefen.nativeapi.adaptor.RoomWndState;
import com.wbtech.ums.UmsAgent;

import java.util.Observable;
import java.util.Observer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @describe: 共享屏幕的具体逻辑 View点击事件，获取Service，请求拉屏，分辨率，启动服务，用户角色更变，功能状态
 */

public class ShareVncSendPresenterImpl implements IShareVncSendContract.IShareVncSendPresenter {
    /**
     * Analytics event name reported in toHome; it is replaced by the string carried in each
     * REQUEST_SEND_VNC event.
     */
    private String successfulShareEvent = "share_menu_screen_success";//共享屏幕
    private IShareVncSendContract.IShareVncSendView shareVncSendView;
    /**
     * Set in onServiceConnected and cleared in onServiceDisconnected. Null means the service is
     * not connected.
     */
    private VncSendService.MyBinder myBinder;
    private final MeetingModelObserver meetingModelObserver = new MeetingModelObserver();
    private final MySimpleUserStateChangedListener userStateChangedListener = new MySimpleUserStateChangedListener();

    public ShareVncSendPresenterImpl(IShareVncSendContract.IShareVncSendView shareVncSendView) {
        this.shareVncSendView = shareVncSendView;
        shareVncSendView.setPresenter(this);
    }

    @Override
    public void start() {
        // onStop undoes these registrations and also stops any running capture.
        EventBus.getDefault().register(this);
        MeetingModel.getInstance().addObserver(meetingModelObserver);
        UserModel.getInstance().addUserStateChangedListener(userStateChangedListener);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        MeetingModel.getInstance().deleteObserver(meetingModelObserver);
        UserModel.getInstance().removeUserStateChangedListener(userStateChangedListener);
        stopSendVnc();
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.vnc_stop_button) {
            stopSendVnc();
            //点击capture，显示或隐藏上方的controller
        } else if (viewId == R.id.container_ll) {
            EventBus.getDefault().post(new BaseDto(BaseDto.MEETINGACTIVITY_SHOW_TOOLBAR));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //RESULT_OK获取拉屏
        if (requestCode == VncSendModel.PERMISSION_CODE && resultCode == Activity.RESULT_OK && data != null) {
            startSendVnc(resultCode, data);
            // 广播显示数据大屏
            broadcastFullScreenModeDelayed();
        } else {
            cancelSendVnc();
        }
    }

    private void broadcastFullScreenModeDelayed() {

        // DATA layout mode is broadcast at once. Data full screen follows one second later only if
        // the local user is still main speaker and capture is still running.
        MeetingModel.getInstance().broadcastLayoutMode(RoomWndState.LayoutMode.LAYOUT_MODE_DATA);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 加判断 是否是主讲人切另外一个人是主讲
                if (UserModel.getInstance().getLocalUser().isMainSpeakerDone() && VncSendModel.getInstance().isVnc()) {
                    MeetingModel.getInstance().broadcastFullScreenMode(RoomWndState.LayoutMode.LAYOUT_MODE_DATA,
                            MeetingModel.FullType.DATA_FULL_SCREEN);
                }
            }
        }, 1 * 1000);
    }

    /**
     * 请求启动捕获屏幕服务
     */
    private void requestSendVnc(String successfulShareEvent) {
        this.successfulShareEvent = successfulShareEvent;
        // When already bound and capturing, the user goes home without a new permission request.
        // Otherwise the service is bound and the flow continues in onServiceConnected.
        if (myBinder != null && VncSendModel.getInstance().isVnc()) {
            toHome();
        } else {
            Intent intent = new Intent(((Fragment) shareVncSendView).getActivity(), VncSendService.class);
            ((Fragment) shareVncSendView).getActivity().bindService(intent, connection, Service.BIND_AUTO_CREATE);
        }
    }

    /**
     * 停止捕获屏幕服务后广播布局，视频布局广播视频模式，否则广播普通模式
     */
    private void broadcastLayoutAfterStopVnc() {
        RoomWndState roomWndState = MeetingModel.getInstance().getCurrentRoomWndState();
        roomWndState.fullArea.idSet = new byte[0];

        // A VIDEO layout broadcasts VIDEO mode; every other layout broadcasts NORMAL mode.
        if (MeetingModel.getInstance().getLayoutType() == MeetingModel.LayoutType.VIDEO_LAYOUT) {
            MeetingModel.getInstance().broadcastLayoutMode(RoomWndState.LayoutMode.LAYOUT_MODE_VIDEO);
        } else {
            MeetingModel.getInstance().broadcastLayoutMode(RoomWndState.LayoutMode.LAYOUT_MODE_NORMAL);
        }
    }

    /**
     * 用户开启捕获屏幕服务但没有权限进行，停止捕获屏幕服务
     */
    private void cancelSendVnc() {
        // Unbinding and the toast happen only while the fragment is attached to an activity.
        if (((Fragment) shareVncSendView).getActivity() != null) {
            ((Fragment) shareVncSendView).getActivity().unbindService(connection);
            ToastUtils.shortToast(AppUtils.getAppName() + HstApplication.getContext().getString(R.string.has_no_share_permission));
        }
    }

    /**
     * 开启捕获屏幕服务,弹出通知，进入主页home界面
     */
    private void startSendVnc(int resultCode, Intent data) {
        // Without a connected binder, the permission result is dropped. The camera is disabled
        // while capturing and restored in stopSendVnc according to the receive-video setting.
        if (myBinder != null) {
            myBinder.setVncSharpness(MeetingUtils.getVncShareResolution(1));
            myBinder.startVnc(resultCode, data, HstApplication.getContext().getString(R.string.swith_share_desk),
                    ServiceNotificationUtils.buildNotify(((Fragment) shareVncSendView).getActivity(), R.mipmap.icon_launcher,
                            R.mipmap.launcher_notification,
                            AppUtils.getAppName() + HstApplication.getContext().getString(R.string.share_screen_notification),
                            HstApplication.getContext().getString(R.string.sharing_screen_if_stop) + AppUtils.getAppName()));
            VncSendModel.getInstance().notifyStartSendVnc();
            CameraDeviceController.getInstance().disableCameraAffectedByVnc(true);
            toHome();
        }
    }

    /**
     * 停止捕获屏幕服务
     */
    private void stopSendVnc() {
        // This guard makes repeated stop triggers harmless; for example, onStop after the stop
        // button does nothing a second time.
        if (myBinder != null && VncSendModel.getInstance().isVnc()) {
            myBinder.stopVnc();
            CameraDeviceController.getInstance().disableCameraAffectedByVnc(!ReceiveDataRules.isReceiveVideoEnable());
            if (((Fragment) shareVncSendView).getActivity() != null) {
                ((Fragment) shareVncSendView).getActivity().unbindService(connection);
            }
            broadcastLayoutAfterStopVnc();
        }
    }

    /**
     * A Handler with no looper argument binds to the looper of the thread that constructs the
     * presenter; both delayed tasks run there.
     */
    private Handler handler = new Handler();

    /**
     * 1秒之后进入桌面
     */
    private void toHome() {
        // The event is recorded immediately; the home launch runs one second later, and
        // ActivityNotFoundException is caught.
        UmsAgent.onEvent(HstApplication.getContext(), successfulShareEvent);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    shareVncSendView.startActivity(intent);

                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }, 1000);
    }

    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Sharpness is set and the permission request is started with the fragment's activity,
            // whose result returns through onActivityResult.
            myBinder = (VncSendService.MyBinder) service;
            myBinder.setVncSharpness(MeetingUtils.getVncShareResolution(1));
            myBinder.requestVnc(((Fragment) shareVncSendView).getActivity());
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Capture is stopped and the binder is cleared, so requestSendVnc will bind again on
            // the next request.
            myBinder.stopVnc();
            myBinder = null;
        }
    };


    /**
     * Delivered on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BaseDto event) {
        //开启捕获屏幕服务
        if (event.getType() == BaseDto.REQUEST_SEND_VNC) {
            requestSendVnc(event.getStringValue());
        } else if (event.getType() == BaseDto.REQUEST_STOP_VNC) {
            //停止捕获屏幕服务
            stopSendVnc();
        } else if (event.getType() == BaseDto.VIDEO_ENABLE_CHANGED) {
            //根据开视频、关视频停止捕获屏幕服务
            boolean isReceiveVideoEnable = event.getBoolValue();
            // Disabling video stops capture only while the app is in the foreground.
            if (!isReceiveVideoEnable && ReceiveDataRules.isAppForeground()) {
                stopSendVnc();
            }
        }
    }


    /**
     * 监听MeetingModel
     */
    private class MeetingModelObserver implements Observer {
        @Override
        public void update(Observable o, Object data) {
            // Ignored unless capturing. A VIDEO layout stops capture with one toast; any other
            // layout whose data area is not screen share stops it with a different toast.
            if (!VncSendModel.getInstance().isVnc()) {
                return;
            }
            MeetingInfo changedInfo = (MeetingInfo) data;

            if (changedInfo.layoutType == MeetingModel.LayoutType.VIDEO_LAYOUT) {
                ToastUtils.shortToast(HstApplication.getContext().getString(R.string.share_screen_has_stopped));
                stopSendVnc();
            } else if (changedInfo.dataActive != MeetingModel.DataActive.DATA_SHARE_SCREEN) {
                ToastUtils.shortToast(HstApplication.getContext().getString(R.string.share_screen_has_stopped_dv));
                stopSendVnc();
            }
        }
    }

    /**
     * 更变用户角色或状态
     */
    private class MySimpleUserStateChangedListener extends UserModel.SimpleUserStateChangedListener {

        @Override
        public void onUserMainSpeakerChanged(BaseUser user) {
            // When the local user is no longer main speaker while capturing, capture stops, and if
            // the user is on the desktop the meeting activity is brought forward.
            if (!UserModel.getInstance().getLocalUser().isMainSpeakerDone() && VncSendModel.getInstance().isVnc()) {
                // 停止捕获屏幕服务
                stopSendVnc();
                if (ScreenDeskUtil.isBackDesk && ((Fragment) shareVncSendView).getActivity() != null) {
                    ScreenDeskUtil.returnApp(((Fragment) shareVncSendView).getActivity(),
                            "com.drabefen.fastmeetingcloud.activity.MeetingActivity");
                }
            }
        }

        @Override
        public void onUserVncStateChanged(BaseUser user) {
            BaseUser mainSpeakUser = UserModel.getInstance().getMainSpeakerUser();
            BaseUser localUser = UserModel.getInstance().getLocalUser();

            //虚拟会议，PC端发起屏幕共享，拉流成功，主讲也会显示结束
            if (VncSendModel.getInstance().isVnc() && user.isVirtualShareScreen() && user.isVncDone()
                    && mainSpeakUser == localUser && localUser.isVncNone()) {//判断自己vnc状态
                // 停止捕获屏幕服务
                stopSendVnc();

                // 切换至会议界面在白板Fragment显示Toast提示
                if (ScreenDeskUtil.isBackDesk) {
                    try {
                        if (((Fragment) shareVncSendView).getActivity() != null) {
                            // 切换至会议界面
                            ScreenDeskUtil.returnApp(((Fragment) shareVncSendView).getActivity(),
                                    "com.drabefen.fastmeetingcloud.activity.MeetingActivity");

                            turnToWhiteboardFragmentAndNotifyUser();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    turnToWhiteboardFragmentAndNotifyUser();
                }
            }
        }

        /**
         * Requests the whiteboard fragment and shows a long toast telling the user that the
         * virtual account's pull is not accepted.
         */
        private void turnToWhiteboardFragmentAndNotifyUser() {
            // 切换至白板界面
            EventBus.getDefault().post(new BaseDto(BaseDto.MEETINGACTIVITY_TURN_TO_WHITE_BOARD_FRAGMENT));
            // 提示用户不能接受虚拟账号vnc拉流
            ToastUtils.longToast(R.string.do_not_accept_pc_virtual_vnc);
        }
    }
}
