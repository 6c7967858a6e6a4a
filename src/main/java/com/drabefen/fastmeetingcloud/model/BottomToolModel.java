/*
 * Connects the meeting's bottom toolbar to the meeting state in both directions. Each tap arrives
 * as a deal method, which first records the tap through UmsUserFactory. Audio, video and sharing
 * taps then refuse listeners and act on AudioModel, CameraDeviceController or WhiteBoardModel,
 * while the user, chat and more taps post a BaseDto asking the meeting screen to switch. Button
 * states are refreshed from three sources: local-user callbacks from UserModel, the whiteboard and
 * screen-send observables through update, and bus events for unread chat count and video-receive
 * changes.
 */
package com.drabefen.fastmeetingcloud.model;

import android.view.View;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.EventDto.ChatEvent;
import com.drabefen.fastmeetingcloud.model.umsuser.UmsUserFactory;
import com.drabefen.fastmeetingcloud.view.BottomToolBar;
import com.drabefen.fastmeetingcloud.view.ViewState;
import com.drabefen.manager.model.AudioModel;
import com.drabefen.manager.model.CameraDeviceController;
import com.drabefen.manager.model.MeetingModel;
import com.drabefen.manager.model.UserModel;
import com.drabefen.manager.model.user.BaseUser;
import com.drabefen.manager.share.VncSendModel;
import com.drabefen.manager.share.WbEvent;
import com.drabefen.manager.share.WhiteBoardModel;

import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BottomToolModel implements Observer {
    private BottomToolBar bottomToolBar;

    private OnUserStateChanged userStateChangedListener;
    private UserModel userModel;

    /**
     * Gives the toolbar a back reference so its taps reach the deal methods, then registers on the
     * event bus, the user-state listener and both observables; all of these stay registered until
     * onDestroy, so every instance must be destroyed to stop the callbacks.
     */
    public BottomToolModel(BottomToolBar bottomTool) {
        this.bottomToolBar = bottomTool;
        this.bottomToolBar.setBottomToolModel(this);
        this.userModel = UserModel.getInstance();

        EventBus.getDefault().register(this);

        userStateChangedListener = new OnUserStateChanged();
        userModel.addUserStateChangedListener(userStateChangedListener);

        WhiteBoardModel.getInstance().addObserver(this);
        VncSendModel.getInstance().addObserver(this);
    }

    /**
     * Sets the speech and camera buttons from the local user's current state; for an audio-only
     * meeting the camera layout is hidden, and nothing here makes it visible again.
     */
    public void initBottomToolView() {
        // 初始化麦克风状态
        bottomToolBar.setSpeechButtonState(ViewState.getLocalSpeechState(userModel.getLocalUser()));

        // 初始化摄像头按钮
        bottomToolBar.setVideoButtonView(ViewState.getLocalVideoState(userModel.getLocalUser()));

        // 音频会议时隐藏视频按钮
        if (MeetingModel.getInstance().isAudioMeeting()) {
            bottomToolBar.setCameraLayoutVisible(View.GONE);
        }
    }

    /**
     * Undoes each registration made in the constructor; without it the bus, the user model and the
     * two singletons keep referring to this model and its toolbar.
     */
    public void onDestroy() {
        EventBus.getDefault().unregister(this);

        userModel.removeUserStateChangedListener(userStateChangedListener);

        WhiteBoardModel.getInstance().deleteObserver(this);
        VncSendModel.getInstance().deleteObserver(this);
    }

    /**
     * For a non-listener the local user is handed to AudioModel.broadcastAudio; the button is not
     * changed here but later in onUserAudioChanged when the audio state actually moves.
     */
    public void dealSpeech() {
        eventSpeech();
        // 1、检查权限
        boolean accessRight = checkPermissionOrShowToast();
        if (accessRight) {
            // 2、设置/取消共享音频
            AudioModel.getInstance().broadcastAudio(userModel.getLocalUser());
        }
    }

    /**
     * Picks one of four outcomes for a non-listener: the stage-request dialog, the settings dialog
     * when receive rules or background state block video, a direct broadcastLocalVideo(true), or
     * the camera menu. For example an attender whose video is already on skips the dialog, and if
     * video may be received, shouldOpenFrontCameraAndBoardCast returns false, so the camera menu
     * opens.
     */
    public void dealVideo() {
        eventVideo();
        // 1、检查权限
        boolean accessRight = checkPermissionOrShowToast();
        if (accessRight) {
            if (shouldShowMainDialogRequestByVideo()) {
                // 2.1、申请上台对话框的申请
                bottomToolBar.showNormalMainSpeakerDialog();
            } else if (!ReceiveDataRules.isReceiveVideoEnable()) {
                // 2.2、由于设置收发规则，该操作需要跳转设置对话框
                bottomToolBar.showGotoSettingDialog();
            } else {
                // 2.3、直接设置/取消共享视频
                if (shouldOpenFrontCameraAndBoardCast()) {
                    CameraDeviceController.getInstance().broadcastLocalVideo(true);
                } else {
                    bottomToolBar.showCameraMenu();
                }
            }
        }
    }

    /**
     * True only for an attender who holds neither the main-speaker nor the video flag; such a user
     * must get on stage before sharing video.
     */
    private boolean shouldShowMainDialogRequestByVideo() {
        UserModel userModel = UserModel.getInstance();
        BaseUser localUser = userModel.getLocalUser();

        boolean isAttender = localUser.isAttender();
        boolean isMainSpeakerDone = localUser.isMainSpeakerDone();
        boolean isVideoDone = localUser.isVideoDone();

        return isAttender && !isMainSpeakerDone && !isVideoDone;
    }

    /**
     * Direct broadcast needs the local user's video to be off and the user to hold the highest
     * permission or be an attender while the meeting has no main speaker; e.g. an attender with
     * video off and no main speaker returns true.
     */
    private boolean shouldOpenFrontCameraAndBoardCast() {
        boolean isPresenter = userModel.getLocalUser().checkHighestPermission();
        boolean isAttenderWithNoNewSpeaker = userModel.getLocalUser().isAttender() && !userModel.haveMainSpeaker();
        boolean shouldRequestShare = !userModel.getLocalUser().isVideoDone();

        return (isPresenter || isAttenderWithNoNewSpeaker) && shouldRequestShare;
    }

    /**
     * The tap is recorded before the null check, so it is logged even when nothing else happens. A
     * user who is not main speaker gets the stage-request dialog and nothing more. Otherwise the
     * button's current state decides: not sharing opens the share menu, sharing closes every
     * whiteboard and asks the screen to return to the default layout. Both of these paths then
     * reset the share button from the user's state.
     */
    public void dealShare() {
        eventShare();

        // 1、判空
        if (userModel.getLocalUser() == null) {
            return;
        }

        // 2、检查权限
        boolean accessRight = checkPermissionOrShowToast();
        if (!accessRight) {
            return;
        }

        // 3、跳转到上台对话框
        if (!userModel.getLocalUser().isMainSpeakerDone()) {
            bottomToolBar.showShareMainSpeakerDialog();
            return;
        }

        // 4、操作共享桌面，分两种状态
        if (!bottomToolBar.isShareButtonSharingState()) {
            bottomToolBar.showShareMenu();
        } else {
            // 关闭共享桌面/图形
            WhiteBoardModel.getInstance().closeAllWb();
            EventBus.getDefault().post(new BaseDto(BaseDto.MEETINGACTICITY_TURN_TO_DEFAULT_LAYOUT));

        }
        bottomToolBar.setShareButtonState(ViewState.getLocalShareState(userModel.getLocalUser()));

    }

    /**
     * Same two steps as dealChat and dealMore below: record the tap, then post the BaseDto type
     * that tells the meeting screen which page to show.
     */
    public void dealUser() {
        eventUsers();
        EventBus.getDefault().post(new BaseDto(BaseDto.MEETINGACTIVITY_TURN_TO_USER_FRAGMENT));
    }

    public void dealChat() {
        eventChat();
        EventBus.getDefault().post(new BaseDto(BaseDto.MEETINGACTIVITY_TURN_TO_CHAT_FRAGMENT));
    }

    public void dealMore() {
        eventMore();
        EventBus.getDefault().post(new BaseDto(BaseDto.MEETINGACTIVITY_TURN_TO_MORE_FRAGMENT));
    }

    /**
     * 检测能否共享麦克风、摄像头、桌面，听众身份不能共享
     *
     * @return 返回是否能共享
     */
    private boolean checkPermissionOrShowToast() {
        // Only listeners are refused, and they see a toast; every caller treats false as doing
        // nothing further.
        if (userModel.getLocalUser().isListener()) {
            bottomToolBar.showListenerNoPermissionToast();
            return false;
        }

        return true;
    }

    // 监听白板和桌面共享的变化，刷新共享按钮状态
    @Override
    public void update(Observable o, Object arg) {
        // Any VncSendModel change refreshes the share button; every other source is taken to be
        // WhiteBoardModel, whose arg must be a Map with a Long under WbEvent.MAP_EVENT, since the
        // value is cast and unboxed without checks.
        if (o instanceof VncSendModel) {
            bottomToolBar.setShareButtonState(ViewState.getLocalShareState(userModel.getLocalUser()));
        } else {
            Map<String, Long> dataMap = (Map<String, Long>) arg;
            int event = dataMap.get(WbEvent.MAP_EVENT).intValue();
            // Only opening or closing a whiteboard refreshes the share button; other whiteboard
            // events are ignored.
            switch (event) {
                case WbEvent.EVENT_OPEN_WB:
                case WbEvent.EVENT_ON_CLOSE_WB: {
                    bottomToolBar.setShareButtonState(ViewState.getLocalShareState(userModel.getLocalUser()));
                }
                break;
                default:
                    break;
            }
        }
    }

    /**
     * 发言权限、音视频权限、发言人改变处理
     */
    private class OnUserStateChanged extends UserModel.SimpleUserStateChangedListener {
        @Override
        public void onUserAudioChanged(BaseUser user) {
            // Each callback in this listener reacts only to the local user; changes to other
            // participants leave the toolbar alone.
            if (user.isLocalUser()) {
                // One computed state drives both the toast and the button so they cannot disagree.
                ViewState.SpeechState newSpeechState = ViewState.getLocalSpeechState(user);
                bottomToolBar.showSpeechStateToast(newSpeechState);
                bottomToolBar.setSpeechButtonState(newSpeechState);
            }
        }

        @Override
        public void onUserVideoChanged(BaseUser user) {
            if (user.isLocalUser()) {
                bottomToolBar.setVideoButtonView(ViewState.getLocalVideoState(user));
            }
        }

        @Override
        public void onUserMainSpeakerChanged(BaseUser user) {
            if (user.isLocalUser()) {
                bottomToolBar.setShareButtonState(ViewState.getLocalShareState(userModel.getLocalUser()));

                // note: 发言人的toast要最后显示，否则会被权限相关的toast盖住
                bottomToolBar.showMainSpeakerToast(ViewState.getLocalMainSpeakerState(userModel.getLocalUser()));
            }
        }

    }

    // 处理聊天消息数目变化和视频接收规则变化的通知
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BaseDto baseDto) {
        // Other BaseDto types posted on the bus also arrive here and are ignored.
        switch (baseDto.getType()) {
            case BaseDto.UNREAD_CHAT_MSG_COUNT:
                onChatMsgCallBack(baseDto);
                break;
            case BaseDto.VIDEO_ENABLE_CHANGED:
                // The video button is refreshed only while the local user's video is on; the
                // Boolean carried by the event is not read.
                if (userModel.getLocalUser().isVideoDone()) {
                    bottomToolBar.setVideoButtonView(ViewState.getLocalVideoState(userModel.getLocalUser()));
                }
                break;
        }

    }

    /**
     * 处理ChatModel发送来的消息通知(接受聊天消息数目)
     *
     * @param baseDto Notification obj from the ChatModel
     */
    private void onChatMsgCallBack(BaseDto baseDto) {
        // The cast requires every UNREAD_CHAT_MSG_COUNT event to be posted as a ChatEvent.
        ChatEvent chatEvent = (ChatEvent) baseDto;
        int msgCount = chatEvent.getMsgCount();

        // Any non-zero count updates the badge; zero hides it.
        if (msgCount != 0) {
            bottomToolBar.setUnreadMsgViewState(msgCount);
        } else {
            bottomToolBar.hideUnreadMsgView(msgCount);
        }
    }
    /**
     * Each helper takes an object from UmsUserFactory.createUmsUser and reports one toolbar tap to
     * it; the deal methods call these before any check, so refused taps are reported too.
     */
    private void eventSpeech(){
        UmsUserFactory.createUmsUser().bottomToolbarSpeechEvent();
    }

    private void eventVideo(){
        UmsUserFactory.createUmsUser().bottomToolbarVideoEvent();
    }

    private void eventShare(){
        UmsUserFactory.createUmsUser().bottomToolbarShareEvent();
    }

    private void eventUsers(){
        UmsUserFactory.createUmsUser().bottomToolbarUsersEvent();
    }

    private void eventChat(){
        UmsUserFactory.createUmsUser().bottomToolbarChatEvent();
    }

    private void eventMore(){
        UmsUserFactory.createUmsUser().bottomToolbarMoreEvent();
    }
}
