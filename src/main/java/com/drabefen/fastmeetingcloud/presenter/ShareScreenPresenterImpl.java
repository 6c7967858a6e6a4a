/*
 * Drives the remote screen-share view by reacting to layout, full-screen video and user-list
 * changes from model singletons, to VNC state changes from VncRecvModel, and to EventBus events.
 * When a user's VNC state becomes done, it stores that user in baseUser and starts pulling their
 * screen. When the state becomes none, the user leaves the list, or video is turned off, it stops
 * the pull. The flags isShareScreenLayout, isFullVideo, isPopFragment, isSwitchFragment and
 * isNotify, together with baseUser, combine in isShareScreenShowing and isNeedShowLoadingDialog to
 * decide whether the loading dialog is shown. The constructor registers the observers and the VNC
 * listener, start() attaches the surface and registers with EventBus, and onStop undoes both.
 */
package com.drabefen.fastmeetingcloud.presenter;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.contract.IShareScreenContract;
import com.drabefen.fastmeetingcloud.model.ReceiveDataRules;
import com.drabefen.fastmeetingcloud.receiver.HstApplication;
import com.drabefen.fastmeetingcloud.view.ShareScreenView;
import com.drabefen.manager.model.MeetingInfo;
import com.drabefen.manager.model.MeetingModel;
import com.drabefen.manager.model.UserModel;
import com.drabefen.manager.model.VideoModel;
import com.drabefen.manager.model.user.BaseUser;
import com.drabefen.manager.share.BaseShareBean;
import com.drabefen.manager.share.ShareBeanManager;
import com.drabefen.manager.share.VncRecvModel;
import com.drabefen.nativeapi.adaptor.RoomWndState;
import com.drabefen.nativeapi.interfaces.UserManager;
import com.drabefen.nativeapi.interfaces.VncViewMP;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Presenter that is also the VNC state listener and the click callback of the surface view it
 * creates.
 */
public class ShareScreenPresenterImpl implements IShareScreenContract.IShareScreenPresenter
        , VncRecvModel.VNCStateChangeListener, ShareScreenView.EventCallBack {

    /**
     * The constructor hands this presenter back to the view through setPresenter.
     */
    private IShareScreenContract.IShareScreenView shareScreenContractView;

    private VncRecvModel shareScreenModel;
    /**
     * Built with the application context and passed to the VNC model in start(), so the model
     * renders into it.
     */
    private ShareScreenView shareScreenView;

    /**
     * 标记是否切换到了其他的fragment
     */
    private boolean isSwitchFragment = false;
    /**
     * 判断布局是否是共享布局或者是双屏布局
     */
    private boolean isShareScreenLayout = false;
    /**
     * true 全屏,false 未全屏
     */
    private boolean isFullVideo = false;
    /**
     * true 展开了fragment，false 没有展开
     */
    private boolean isPopFragment = false;

    /**
     * 拉取屏幕失败或者中途停止拉屏后，没有收到通知，会对vnc状态做相应的处理。
     * true，收到通知。
     * false,没有收到通知。
     */
    private boolean isNotify = true;

    /**
     * 当前VNC拉屏状态的用户
     */
    private BaseUser baseUser = null;

    /**
     * Kept as final fields so that onStop can delete the exact instances added in the constructor
     * and onResume.
     */
    private final Observer layoutObserver = new LayoutObserver();
    private final Observer videoFullScreenObserver = new VideoFullScreenObserver();
    private final Observer userObserver = new UserObserver();

    public ShareScreenPresenterImpl(IShareScreenContract.IShareScreenView shareScreenContractView) {
        this.shareScreenContractView = shareScreenContractView;
        shareScreenContractView.setPresenter(this);

        shareScreenModel = VncRecvModel.getInstance();

        shareScreenView = new ShareScreenView(HstApplication.getContext());

        shareScreenModel.setVncStateChangeListener(this);
        // Initial video-enable state, which is refreshed later on VIDEO_ENABLE_CHANGED.
        shareScreenModel.setVideoEnable(ReceiveDataRules.isReceiveVideoEnable());

        MeetingModel.getInstance().addObserver(layoutObserver);
        VideoModel.getInstance().addObserver(videoFullScreenObserver);
        UserModel.getInstance().addObserver(userObserver);
    }


    @Override
    public void start() {
        shareScreenModel.setSurfaceView(shareScreenView);
        // presenter注册controller的点击事件
        shareScreenView.setEventCallBack(this);
        // EventBus rejects a second registration of the same subscriber, so start must not run
        // again before onStop unregisters.
        EventBus.getDefault().register(this);
    }

    class LayoutObserver implements Observer {

        @Override
        public void update(Observable o, Object arg) {
            //布局发生改变
            MeetingInfo changedInfo = (MeetingInfo) arg;
            // For example, STANDARD_LAYOUT with DATA_SHARE_SCREEN while isFullVideo is false gives
            // true; the same layout in full-screen video gives false.
            if (isShareScreenLayout(changedInfo.layoutType, changedInfo.dataActive)) {
                //true
                isShareScreenLayout = true;
                shareScreenModel.setShareScreenIsShowing();
                // The dialog is shown only while the share is visible and the first-frame notify
                // for the current pull is still pending.
                if (isNeedShowLoadingDialog()) {
                    shareScreenContractView.showLoadingDialog();
                }
            } else {
                //false
                isShareScreenLayout = false;
                shareScreenContractView.dismissLoadingDialog();
            }

        }
    }

    /**
     * 当进入，退出全屏的时候，去判断是否显示拉屏的界面。
     */
    class VideoFullScreenObserver implements Observer {

        @Override
        public void update(Observable o, Object data) {
            // The argument is assumed to be a VideoObserverMessage; message types other than
            // VIDEO_FULL_SCREEN leave all state unchanged.
            VideoModel.VideoObserverMessage observerMessage = (VideoModel.VideoObserverMessage) data;
            if (observerMessage.getMessageType() == VideoModel.VideoNotifyType.VIDEO_FULL_SCREEN &&
                    observerMessage.getChangedVideoInfo().isFullScreen) {
                //全屏
                isFullVideo = true;
            } else if (observerMessage.getMessageType() == VideoModel.VideoNotifyType.VIDEO_FULL_SCREEN) {
                //非全屏
                isFullVideo = false;
                // Entering full screen does not touch isShareScreenLayout, but leaving it
                // recomputes the layout from the current meeting state after isFullVideo has been
                // cleared, which the helper reads.
                MeetingModel meetingModel = MeetingModel.getInstance();
                isShareScreenLayout = isShareScreenLayout(meetingModel.getLayoutType(), meetingModel.getMeetingDataActive());
            }
        }
    }

    /**
     * 当前布局是否是共享布局或者是双屏布局
     *
     * @return true 是。false 不是
     */
    private boolean isShareScreenLayout(MeetingModel.LayoutType layoutType, MeetingModel.DataActive dataActive) {
        // Result depends on the isFullVideo field as well as the arguments, so callers must update
        // isFullVideo first.
        return (layoutType == MeetingModel.LayoutType.CULTIVATE_LAYOUT || layoutType == MeetingModel.LayoutType.STANDARD_LAYOUT)
                && dataActive == MeetingModel.DataActive.DATA_SHARE_SCREEN && !isFullVideo;
    }


    @Override
    public void onResume() {
        // Re-adds the observers that onStop removed, so model changes are received again after the
        // view comes back.
        MeetingModel.getInstance().addObserver(layoutObserver);
        VideoModel.getInstance().addObserver(videoFullScreenObserver);
        UserModel.getInstance().addObserver(userObserver);
    }

    @Override
    public void onPause() {
        // Only hides the dialog; baseUser and the flags are kept, so the dialog can reappear
        // later.
        shareScreenContractView.dismissLoadingDialog();
    }

    @Override
    public void onStop() {
        shareScreenView.release();
        EventBus.getDefault().unregister(this);
        MeetingModel.getInstance().deleteObserver(layoutObserver);
        VideoModel.getInstance().deleteObserver(videoFullScreenObserver);
        UserModel.getInstance().deleteObserver(userObserver);
        // Detaches the listener that was set in the constructor.
        shareScreenModel.removeVncStateChangeListener(this);
    }

    /**
     * 隐藏或者显示fragment
     * 显示时如果VNC虚拟用户处于拉屏状态，就显示VNC虚拟用户的默认画面。
     */
    @Override
    public void onHiddenChanged(final boolean hidden) {
        // Waits 300 ms on the main looper before checking; when hidden is true the posted task
        // does nothing.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!hidden && isVncVirtualUserStateDone()) {
                    shareScreenContractView.setVirtualUserVncDefaultView();
                }
            }
        }, 300);
    }

    /**
     * True when a VNC virtual user exists and is done, and the main speaker is absent or has no
     * VNC state.
     */
    private boolean isVncVirtualUserStateDone() {
        BaseUser vncVirtualLocaUser = UserModel.getInstance().getVncVirtualUser();
        BaseUser mainSpeakerUser = UserModel.getInstance().getMainSpeakerUser();
        return vncVirtualLocaUser != null && vncVirtualLocaUser.isVncDone()
                && (mainSpeakerUser == null || mainSpeakerUser.isVncNone());
    }

    @Override
    public void onScreenClick() {
        EventBus.getDefault().post(new BaseDto(BaseDto.MEETINGACTIVITY_SHOW_TOOLBAR));
    }

    @Override
    public void vncStateChange(BaseUser user) {
        if (user.isVncDone()) {
            baseUser = user;
            // The view receives the model's surface before the pull starts.
            shareScreenContractView.setSurfaceView(shareScreenModel.getSurfaceView());
            startShareScreen();
        }
        if (user.isVncNone()) {
            baseUser = null;
            shareScreenContractView.dismissLoadingDialog();

            // The stop and whiteboard switch happen only if a pull was running; a second none
            // state for an idle model just resets the flags.
            if (shareScreenModel.isStartShareScreen()) {
                //停止拉屏
                shareScreenModel.stopShareScreen();
                // Falls back to the whiteboard when the share layout is active or no share beans
                // are left.
                if (isShareScreenLayout || ShareBeanManager.isEmpty()) {
                    //切换到白板
                    EventBus.getDefault().post(new BaseDto(BaseDto.MEETINGACTIVITY_TURN_TO_WHITE_BOARD_FRAGMENT));
                }
            }
            // Clearing the pending notify keeps isNeedShowLoadingDialog false after the stop.
            isNotify = true;
        }
    }

    @Override
    public void vncViewMPNotify() {
        //接收到通知之后，消失加载框
        shareScreenContractView.dismissLoadingDialog();
        // The first notify for a pull marks it as delivered, so no further loading dialogs are
        // raised for it.
        isNotify = true;
    }

    @Override
    public void onClick() {
        EventBus.getDefault().post(new BaseDto(BaseDto.MEETINGACTIVITY_SHOW_TOOLBAR));
    }


    /**
     * 开始拉屏
     */
    private void startShareScreen() {

        // Requires baseUser to be non-null; the stream name is the user's nickname followed by
        // "的屏幕共享" ("'s screen share").
        String name = UserManager.getInstance().getUser(baseUser.getUserID()).strNickName;
        name = name + "的屏幕共享";

        shareScreenModel.startShareScreen(baseUser.getUserID(), name);
        if (isShareScreenLayout) {
            //在拉屏的状态下置为true
            shareScreenModel.setShareScreenIsShowing();
        }
        // Stays false until vncViewMPNotify, a none state, a video-off stop, or a user removal
        // sets it back to true.
        isNotify = false;
        //当是应用共享，才显示加载框
        if (ShareBeanManager.getActiveType() == RoomWndState.DataType.DATA_TYPE_APPSHARE && isNeedShowLoadingDialog()) {
            shareScreenContractView.showLoadingDialog();
        }
    }

    /**
     * 根据视频开关状态，开始或者停止拉屏
     */
    private void startOrStopShareScreenByVideoEnableState() {
        boolean isReceiveVideoEnable = ReceiveDataRules.isReceiveVideoEnable();
        shareScreenModel.setVideoEnable(isReceiveVideoEnable);

        // With video on but no VNC user there is nothing to pull, so the method returns early.
        if (isReceiveVideoEnable) {
            if (baseUser == null) {
                return;
            }
            //在开视频状态下
            if (!shareScreenModel.isStartShareScreen()) {
                //如果没有开始拉屏,则开始拉屏,并标记为正在当前ShareScreenFragment可见
                startShareScreen();
            } else {
                //如果开始了拉屏，重新标记下ShareScreenFragment的可见状态
                if (isShareScreenLayout) {
                    shareScreenModel.setShareScreenIsShowing();
                    // The dialog returns only if the notify is still pending and no popup fragment
                    // covers the view.
                    if (!isNotify) {
                        if (!isPopFragment) {
                            shareScreenContractView.showLoadingDialog();
                        }
                    }
                }
            }
        } else {
            //在关闭视频状态下
            if (shareScreenModel.isStartShareScreen()) {
                //如果开始拉屏，停止拉屏，并显示默认背景
                shareScreenModel.stopShareScreen();
                // Uses the current thread's looper and sets the default background 200 ms after
                // the stop.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        shareScreenView.setDefaultBackgroundIfVideoDisable();
                    }
                }, 200);
                isNotify = true;
            }
        }
    }

    /**
     * With no threadMode, EventBus calls this on the posting thread, whatever the method name
     * says.
     */
    @Subscribe
    public void onEventMainThread(BaseDto event) {
        switch (event.getType()) {
            case BaseDto.SWITCH_FRAGMENT_HIDDEN:
                isSwitchFragment = false;
                // The surface is shown again only in the share layout, and not when the virtual
                // VNC user's default view should be displayed instead.
                if (isShareScreenLayout && !isVncVirtualUserStateDone()) {
                    shareScreenContractView.setSurfaceViewVisibility(View.VISIBLE);
                }
                break;
            case BaseDto.MEETINGACTIVITY_TURN_TO_SWITCH_FRAGMENT:
                isSwitchFragment = true;
                shareScreenContractView.setSurfaceViewVisibility(View.GONE);
                break;
            case BaseDto.VIDEO_ENABLE_CHANGED:
                startOrStopShareScreenByVideoEnableState();
                break;
            case BaseDto.MEETINGACTIVITY_TURN_TO_MORE_FRAGMENT://展开fragment
            case BaseDto.MEETINGACTIVITY_TURN_TO_CHAT_FRAGMENT:
            case BaseDto.MEETINGACTIVITY_TURN_TO_USER_FRAGMENT:
                // Any of these three popups sets isPopFragment, which suppresses the loading
                // dialog until HIDE_POP_FRAGMENT.
                isPopFragment = true;
                break;
            case BaseDto.MEETINGACTIVITY_HIDE_POP_FRAGMENT://隐藏fragment
                isPopFragment = false;
                // After a popup closes, the dialog is shown again if the notify is still pending.
                if (isNeedShowLoadingDialog()) {
                    shareScreenContractView.showLoadingDialog();
                }
                break;

            case BaseDto.NETWORK_CHANGED://请求renderer
                // After a network change, the surface is re-attached to the VncViewMP renderer,
                // but only while the share is visible and a pull is running.
                if (isShareScreenShowing() && shareScreenModel.isStartShareScreen()) {
                    if (shareScreenView != null) {
                        VncViewMP.getInstance().setView(shareScreenView);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 是否需要显示加载框
     *
     * @return true 显示 ，false 不显示
     */
    private boolean isNeedShowLoadingDialog() {
        // For example, if every condition in isShareScreenShowing holds and isNotify is false,
        // this returns true; if isNotify is true, it returns false.
        return isShareScreenShowing() && !isNotify;
    }

    private boolean isShareScreenShowing() {
        // All five conditions must hold: share layout, no popup, a VNC user, video receiving on,
        // and not switched to the switch fragment.
        return isShareScreenLayout && !isPopFragment && baseUser != null && ReceiveDataRules.isReceiveVideoEnable() && !isSwitchFragment;
    }

    private class UserObserver implements Observer {

        @Override
        public void update(Observable o, Object arg) {
            // Acts only while an app-share bean exists and looks only at the first one.
            List<BaseShareBean> baseShareBeans = ShareBeanManager.getByType(RoomWndState.DataType.DATA_TYPE_APPSHARE);
            if (baseShareBeans == null || baseShareBeans.size() <= 0) {
                return;
            }
            BaseShareBean baseShareBean = baseShareBeans.get(0);
            // The argument is assumed to be the ArrayList of main users, and contains() matches
            // baseUser by equals.
            ArrayList<BaseUser> mainUserList = (ArrayList<BaseUser>) arg;

            //当前用户在用户列表中没找到，停止拉屏
            if (baseUser != null && !mainUserList.contains(baseUser)) {
                ShareBeanManager.removeByType(RoomWndState.DataType.DATA_TYPE_APPSHARE);
                baseUser = null;

                shareScreenContractView.dismissLoadingDialog();
                shareScreenModel.stopShareScreen();
                isNotify = true;
                // baseShareBean was read before the removal, so its isShow() reflects the removed
                // app share; the switch to the whiteboard happens only if other beans remain.
                if (!ShareBeanManager.isEmpty() && baseShareBean.isShow()) {
                    EventBus.getDefault().post(new BaseDto(BaseDto.MEETINGACTIVITY_TURN_TO_WHITE_BOARD_FRAGMENT));
                }
            }
        }
    }
}
