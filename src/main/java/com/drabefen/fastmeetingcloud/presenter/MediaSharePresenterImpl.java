/*
 * Runs the media-share pane. It takes share state changes from MediaShareModel, meeting layout,
 * full-screen video and user-list updates from observable models, and EventBus messages, and from
 * these decides when to start or stop the shared audio and video and what the view shows. Four
 * boolean flags hold the UI state, and they gate both video start and the loading dialog. Model
 * observers are attached in the constructor, EventBus and render hooks in start(), and onStop()
 * removes both. Every handler reads the first media-share bean from ShareBeanManager and returns
 * early when there is none.
 */
package com.drabefen.fastmeetingcloud.presenter;

import android.view.View;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.contract.IMediaShareContract;
import com.drabefen.fastmeetingcloud.model.ReceiveDataRules;
import com.drabefen.fastmeetingcloud.notify.RenderNotify;
import com.drabefen.fastmeetingcloud.receiver.HstApplication;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.manager.model.MeetingInfo;
import com.drabefen.manager.model.MeetingModel;
import com.drabefen.manager.model.UserModel;
import com.drabefen.manager.model.VideoModel;
import com.drabefen.manager.model.user.BaseUser;
import com.drabefen.manager.share.BaseShareBean;
import com.drabefen.manager.share.MediaShareBean;
import com.drabefen.manager.share.MediaShareModel;
import com.drabefen.manager.share.ShareBeanManager;
import com.drabefen.nativeapi.adaptor.RoomWndState;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MediaSharePresenterImpl implements IMediaShareContract.IMediaSharePresenter, MediaShareModel.MediaStateChangeListener {
    private IMediaShareContract.IMediaShareView mediaShareView;
    private MediaShareModel mediaShareModel;
    /**
     * True only for the cultivate or standard layout with media share as the active data and no
     * full-screen video; video is only opened from a share-state change while this is set.
     */
    private boolean isMediaShareLayout = false;
    /**
     * Set by VideoFullScreenObserver; while true, isMediaShareLayout(...) returns false whatever
     * the layout is.
     */
    private boolean isFullVideo = false;
    /**
     * True while the more, chat or user fragment is shown; it suppresses the loading dialog but
     * does not stop video from starting.
     */
    private boolean isPopFragment = false;
    /**
     * True while the switch fragment is shown; it hides the surface and blocks the video restart
     * in VIDEO_ENABLE_CHANGED.
     */
    private boolean isSwitchFragment = false;
    private RenderNotify renderNotify;
    private final Observer layoutObserver = new LayoutObserver();
    private final Observer videoFullScreenObserver = new VideoFullScreenObserver();
    private final Observer userObserver = new UserObserver();

    /**
     * Model observers and the state listener are attached here, not in start(), so they stay
     * active from construction until onStop() removes them.
     */
    public MediaSharePresenterImpl(IMediaShareContract.IMediaShareView mediaShareView) {
        this.mediaShareView = mediaShareView;
        mediaShareView.setPresenter(this);
        mediaShareModel = MediaShareModel.getInstance();
        renderNotify = new RenderNotify(2);
        // Seeds the model with the current receive-video rule; VIDEO_ENABLE_CHANGED keeps it in
        // step afterwards.
        mediaShareModel.setVideoEnable(ReceiveDataRules.isReceiveVideoEnable());
        mediaShareModel.addMediaStateChangeListener(this);
        MeetingModel.getInstance().addObserver(layoutObserver);
        VideoModel.getInstance().addObserver(videoFullScreenObserver);
        UserModel.getInstance().addObserver(userObserver);
    }

    @Override
    public void start() {
        // Must pair with the unregister in onStop(); registering twice without stopping would make
        // EventBus reject the subscriber.
        EventBus.getDefault().register(this);
        if (renderNotify != null) {
            // The presenter reference given here is cleared in onStop() so renderNotify no longer
            // holds it.
            renderNotify.setMediaSharePresenter(this);
            mediaShareView.getSurfaceView().setVideoRenderNotify(renderNotify);
        }
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        if (renderNotify != null) {
            renderNotify.setMediaSharePresenter(null);
        }
        mediaShareView.getSurfaceView().getHolder().addCallback(null);
        mediaShareView.dismissLoadingDialog();
        MeetingModel.getInstance().deleteObserver(layoutObserver);
        VideoModel.getInstance().deleteObserver(videoFullScreenObserver);
        UserModel.getInstance().deleteObserver(userObserver);
        mediaShareModel.removeMediaStateChangeListener(this);
    }

    /**
     * Does nothing when receiving video is disabled or the meeting is audio-only, so callers may
     * call it without checking those rules; otherwise it clears the default picture, renders into
     * the surface view and shows it.
     */
    private void startVideo(long userId, byte videoId) {
        if (ReceiveDataRules.isReceiveVideoEnable() && !MeetingModel.getInstance().isAudioMeeting()) {
            mediaShareView.getSurfaceView().setDefaultPicture(false);
            mediaShareModel.startMediaVideo(userId, videoId, mediaShareView.getSurfaceView(), renderNotify);
            mediaShareView.setSurfaceViewVisible(View.VISIBLE);
        }
    }

    /**
     * Stops unconditionally and hides the surface, whether or not video was open.
     */
    private void stopVideo() {
        mediaShareModel.stopMediaVideo();
        mediaShareView.setSurfaceViewVisible(View.GONE);
    }

    @Override
    public void mediaShareStateChange(BaseUser user, byte audioID, byte videoID) {
        List<BaseShareBean> shareBeanList = ShareBeanManager.getByType(RoomWndState.DataType.DATA_TYPE_MEDIASHARE);
        if (user.isMediaShareDone()) {
            mediaShareView.setPauseState(false);
            mediaShareModel.startMediaAudio(user.getUserID(), audioID);
            if (isMediaShareLayout) {
                if (shareBeanList == null || shareBeanList.size() <= 0) {
                    // This early return also skips the setIsAudio update at the end of the method.
                    return;
                }
                MediaShareBean shareBean = (MediaShareBean) shareBeanList.get(0);
                if (videoID != 0 && !shareBean.isOpeningVideo()) {
                    if (!isPopFragment && ReceiveDataRules.isReceiveVideoEnable() && !MeetingModel.getInstance().isAudioMeeting()) {
                        mediaShareView.showLoadingDialog();
                    }
                    startVideo(user.getUserID(), videoID);
                }
            }
        } else if (user.isMediaSharePause()) {
            if (shareBeanList == null || shareBeanList.size() <= 0) {
                return;
            }
            MediaShareBean shareBean = (MediaShareBean) shareBeanList.get(0);
            if (!shareBean.isOpeningAudio() && audioID != 0) {
                mediaShareModel.startMediaAudio(user.getUserID(), audioID);
            }
            // Unlike the done branch, this starts video without checking isMediaShareLayout.
            if (!shareBean.isOpeningVideo() && videoID != 0) {
                startVideo(user.getUserID(), videoID);
            }
            mediaShareView.setPauseState(true);
            ToastUtils.shortToast(HstApplication.getContext().getString(R.string.media_share_pause));
        } else {
            stopMediaShare();
        }
        // Audio-only means audio and no video: audioID 3 with videoID 0 gives true, both nonzero
        // gives false, and both zero also gives false.
        if (audioID != 0 && videoID == 0) {
            mediaShareView.setIsAudio(true);
        } else {
            mediaShareView.setIsAudio(false);
        }
    }

    /**
     * Shared by share end and sharer departure; it resets pause, stops both streams, drops the
     * dialog and restores the default picture.
     */
    private void stopMediaShare() {
        mediaShareView.setPauseState(false);
        mediaShareModel.stopMediaAudio();
        stopVideo();
        mediaShareView.dismissLoadingDialog();
        mediaShareView.getSurfaceView().setDefaultPicture();
    }

    @Override
    public void onClick() {
        // A tap on the pane only asks the activity to show its toolbar.
        EventBus.getDefault().post(new BaseDto(BaseDto.MEETINGACTIVITY_SHOW_TOOLBAR));
    }

    @Override
    public void notifyLoadingFinishByUserID(long userId, long rdpRendId) {
        mediaShareView.dismissLoadingDialog();
    }

    /**
     * Casts the update argument to MeetingInfo, so MeetingModel must notify with that type.
     */
    class LayoutObserver implements Observer {
        @Override
        public void update(Observable observable, Object o) {
            MeetingInfo meetingInfo = (MeetingInfo) o;
            List<BaseShareBean> shareBeanList = ShareBeanManager.getByType(RoomWndState.DataType.DATA_TYPE_MEDIASHARE);
            if (isMediaShareLayout(meetingInfo.layoutType, meetingInfo.dataActive)) {
                // pre keeps the loading dialog to the transition into the layout. Example: the
                // first update with media share active has pre false and shows the dialog; later
                // updates with the same layout have pre true and do not.
                boolean pre = isMediaShareLayout;
                isMediaShareLayout = true;
                // Called before the bean check, so the model is marked as showing even when no
                // share exists yet.
                mediaShareModel.setMediaShareShowing();
                if (shareBeanList == null || shareBeanList.size() <= 0) {
                    return;
                }
                MediaShareBean shareBean = (MediaShareBean) shareBeanList.get(0);
                if (shareBean.getUserId() != 0 && shareBean.getVideoId() != 0) {
                    startVideo(shareBean.getUserId(), shareBean.getVideoId());
                    if (!isPopFragment && ReceiveDataRules.isReceiveVideoEnable() && !MeetingModel.getInstance().isAudioMeeting() && !pre) {
                        mediaShareView.showLoadingDialog();
                    }
                }
            } else {
                isMediaShareLayout = false;
                if (shareBeanList == null || shareBeanList.size() <= 0) {
                    return;
                }
                MediaShareBean shareBean = (MediaShareBean) shareBeanList.get(0);
                if (shareBean.getUserId() != 0 && shareBean.getVideoId() != 0) {
                    stopVideo();
                }
                // Reached whenever a bean exists after leaving the layout, even if no video was
                // stopped.
                mediaShareView.dismissLoadingDialog();
            }
        }

    }

    /**
     * On any user change, looks up the sharer. If the sharer is gone, it stops playback and drops
     * every media-share bean, and when other shares remain and this one was shown, it asks the
     * activity to switch to the whiteboard fragment.
     */
    private class UserObserver implements Observer {

        @Override
        public void update(Observable o, Object arg) {
            List<BaseShareBean> shareBeanList = ShareBeanManager.getByType(RoomWndState.DataType.DATA_TYPE_MEDIASHARE);
            if (shareBeanList == null || shareBeanList.size() <= 0) {
                return;
            }
            MediaShareBean shareBean = (MediaShareBean) shareBeanList.get(0);
            BaseUser user = UserModel.getInstance().getUserById(shareBean.getUserId());
            if (user == null) {
                stopMediaShare();
                ShareBeanManager.removeByType(RoomWndState.DataType.DATA_TYPE_MEDIASHARE);
                if (!ShareBeanManager.isEmpty() && shareBean.isShow()) {
                    EventBus.getDefault().post(new BaseDto(BaseDto.MEETINGACTIVITY_TURN_TO_WHITE_BOARD_FRAGMENT));
                }
            }
        }
    }

    /**
     * Reacts only to VIDEO_FULL_SCREEN messages and changes flags without starting or stopping
     * video itself. Entering full screen leaves isMediaShareLayout as it was; leaving full screen
     * recomputes it from MeetingModel's current state.
     */
    class VideoFullScreenObserver implements Observer {

        @Override
        public void update(Observable o, Object arg) {
            VideoModel.VideoObserverMessage observerMessage = (VideoModel.VideoObserverMessage) arg;
            if (observerMessage.getMessageType() == VideoModel.VideoNotifyType.VIDEO_FULL_SCREEN
                    && observerMessage.getChangedVideoInfo().isFullScreen) {
                isFullVideo = true;
            } else if (observerMessage.getMessageType() == VideoModel.VideoNotifyType.VIDEO_FULL_SCREEN) {
                // Must be cleared before the recompute below, because isMediaShareLayout(...)
                // reads isFullVideo.
                isFullVideo = false;
                MeetingModel meetingModel = MeetingModel.getInstance();
                isMediaShareLayout = isMediaShareLayout(meetingModel.getLayoutType(), meetingModel.getMeetingDataActive());
            }
        }
    }

    /**
     * Example: STANDARD_LAYOUT with DATA_MEDIA_SHARE and isFullVideo false gives true; the same
     * inputs while a video is full screen give false.
     */
    private boolean isMediaShareLayout(MeetingModel.LayoutType layoutType, MeetingModel.DataActive dataActive) {
        if ((layoutType == MeetingModel.LayoutType.CULTIVATE_LAYOUT || layoutType == MeetingModel.LayoutType.STANDARD_LAYOUT)
                && dataActive == MeetingModel.DataActive.DATA_MEDIA_SHARE && !isFullVideo) {
            return true;
        }
        return false;
    }

    @Subscribe
    public void onEventMainThread(BaseDto baseDto) {
        switch (baseDto.getType()) {
            // Re-shows the surface only in the share layout with a video id; it does not restart
            // the video stream.
            case BaseDto.SWITCH_FRAGMENT_HIDDEN:
                isSwitchFragment = false;
                if (isMediaShareLayout) {
                    List<BaseShareBean> shareBeanList = ShareBeanManager.getByType(RoomWndState.DataType.DATA_TYPE_MEDIASHARE);
                    if (shareBeanList == null || shareBeanList.size() <= 0) {
                        return;
                    }
                    MediaShareBean shareBean = (MediaShareBean) shareBeanList.get(0);
                    if (shareBean.getVideoId() != 0) {
                        mediaShareView.setSurfaceViewVisible(View.VISIBLE);
                    }
                }
                break;
            case BaseDto.MEETINGACTIVITY_TURN_TO_SWITCH_FRAGMENT:
                isSwitchFragment = true;
                mediaShareView.setSurfaceViewVisible(View.GONE);
                break;
            // Pushes the new rule to the model, then starts video only when it is enabled, not
            // already opening, in the share layout, with a video id and no switch fragment;
            // disabling stops only video that is open.
            case BaseDto.VIDEO_ENABLE_CHANGED:
                boolean isVideoEnable = ReceiveDataRules.isReceiveVideoEnable();
                mediaShareModel.setVideoEnable(isVideoEnable);
                List<BaseShareBean> shareBeanList = ShareBeanManager.getByType(RoomWndState.DataType.DATA_TYPE_MEDIASHARE);
                if (shareBeanList == null || shareBeanList.size() <= 0) {
                    return;
                }
                MediaShareBean shareBean = (MediaShareBean) shareBeanList.get(0);
                if (isVideoEnable && !shareBean.isOpeningVideo() && isMediaShareLayout && shareBean.getVideoId() != 0 && !isSwitchFragment) {
                    startVideo(shareBean.getUserId(), shareBean.getVideoId());
                }
                if (!isVideoEnable && shareBean.isOpeningVideo()) {
                    stopVideo();
                }
                break;
            // All three pop-up fragments set the same flag; only HIDE_POP_FRAGMENT clears it.
            case BaseDto.MEETINGACTIVITY_TURN_TO_MORE_FRAGMENT:
            case BaseDto.MEETINGACTIVITY_TURN_TO_CHAT_FRAGMENT:
            case BaseDto.MEETINGACTIVITY_TURN_TO_USER_FRAGMENT:
                isPopFragment = true;
                break;
            case BaseDto.MEETINGACTIVITY_HIDE_POP_FRAGMENT:
                isPopFragment = false;
                break;
        }
    }

}
