/*
 * Backs the meeting's "more" menu. It sets the main-speaker section's visibility from the local
 * user's permission and its state from the local user's main-speaker status, shows the share entry
 * with an attend URL chosen by verify mode, and posts an event to close the menu. The user-state
 * listener is added when the menu becomes visible and removed when it is hidden, so main-speaker
 * changes refresh the view only while it is shown. start sets the section's visibility once, and
 * each show refreshes its state.
 */
package com.drabefen.fastmeetingcloud.presenter;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.contract.IMoreContract;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.domain.MeetingRoomInfo;
import com.drabefen.fastmeetingcloud.model.umsuser.UmsUserFactory;
import com.drabefen.fastmeetingcloud.receiver.HstApplication;
import com.drabefen.manager.model.UserModel;
import com.drabefen.manager.model.user.BaseUser;
import com.drabefen.manager.util.LogUtil;
import com.wbtech.ums.UmsAgent;

import org.greenrobot.eventbus.EventBus;

public class MorePresenterImpl implements IMoreContract.IMorePresenter {
    private static final String TAG = "MorePresenterImpl";

    private IMoreContract.IMoreView moreView;
    private UserModel userModel;
    private MainSpeakerStateListener listener;
    /**
     * Makes onBack post the hide event once per visible period; it is reset when the menu is shown
     * again.
     */
    private boolean backCalled = false;


    public MorePresenterImpl(IMoreContract.IMoreView moreView) {
        this.moreView = moreView;
        moreView.setPresenter(this);

        userModel = UserModel.getInstance();
        // Created once so that the same instance is added on show and removed on hide.
        listener = new MainSpeakerStateListener();
    }

    @Override
    public void start() {
        setMainSpeakerLayoutVisibility();
    }

    @Override
    public void onStop() {

    }

    @Override
    public void onResume() {
        if (checkShareMeetingPermission()) {
            moreView.setShareLayoutEnable(true);
        }
    }

    @Override
    public void onMoreViewVisible(boolean visibility) {
        LogUtil.i(TAG, "moreView visible = " + visibility);
        if (visibility) {
            // An analytics event is logged each time the menu is shown.
            UmsAgent.onEvent(HstApplication.getContext(), "more_load");
            backCalled = false;
            userModel.addUserStateChangedListener(listener);
            setShareLayoutVisibility();
            refreshMainSpeakerStateChanged();
        } else {
            userModel.removeUserStateChangedListener(listener);
        }
    }

    @Override
    public void onMainSpeaker() {
        UmsUserFactory.createUmsUser().moreMainSpeakerEvent();
        // Acts on the local user; the model decides what the main-speaker action does.
        userModel.dealMainSpeaker(userModel.getLocalUser());
    }

    @Override
    public void onShare() {
        // Nothing happens without room info. The share entry is disabled before the share UI
        // opens.
        if (isPreRoomInfoNotNull()) {
            moreView.setShareLayoutEnable(false);
            moreView.showShare(getAttendUrl());
        }
    }

    @Override
    public void onMeetingInfo() {
        UmsUserFactory.createUmsUser().moreMeetingInfoEvent();
        moreView.showMeetingInfo();
    }

    @Override
    public void onBack() {
        if (!backCalled) {
            EventBus.getDefault().post(new BaseDto(BaseDto.MEETINGACTIVITY_HIDE_POP_FRAGMENT));
            backCalled = true;
        }
    }

    private void refreshMainSpeakerStateChanged() {
        // Three states: none, wait, and anything else shown as done.
        if (userModel.getLocalUser().isMainSpeakerNone()) {
            moreView.setMainSpeakerLayoutNone();
        } else if (userModel.getLocalUser().isMainSpeakerWait()) {
            moreView.setMainSpeakerLayoutWait();
        } else {
            moreView.setMainSpeakerLayoutDone();
        }
    }

    private void setShareLayoutVisibility() {
        moreView.setShareLayoutVisibility(checkShareMeetingPermission());
    }

    private boolean checkShareMeetingPermission() {
        if (isPreRoomInfoNotNull() && userModel.getLocalUser().isChair()) {
        }
        return false;
    }

    private void setMainSpeakerLayoutVisibility() {
        moreView.setMainSpeakerLayoutVisibility(
                userModel.getLocalUser().checkMainSpeakPermission());
    }

    private boolean isPreRoomInfoNotNull() {
        // getAttendUrl reads the room info without a null check, so callers such as onShare test
        // this first.
        return GlobalData.getRoomInfo() != null;
    }

    private String getAttendUrl() {
        MeetingRoomInfo info;
        String attendUrl = "";
        info = GlobalData.getRoomInfo();
        // Anonymous verify mode uses the URL for non-registered users; every other mode uses the
        // registered-user URL.
        if (info.getVerifyMode() == MeetingRoomInfo.VERIFY_MODE_ANON) {//匿名用户
            attendUrl = info.getNonRegUserAttendURL();
        } else {
            attendUrl = info.getRegUserAttendURL();
        }
        return attendUrl;
    }

    private class MainSpeakerStateListener extends UserModel.SimpleUserStateChangedListener {

        public MainSpeakerStateListener() {
        }

        @Override
        public void onUserMainSpeakerChanged(BaseUser user) {
            // Changes to other users are ignored; only the local user's change refreshes the
            // section.
            if (user.isLocalUser()) {
                refreshMainSpeakerStateChanged();
            }
        }
    }
}
