/*
 * Lets the view switch between open whiteboards, a received screen share, an outgoing screen share
 * and a media share, and keeps the view's list in step with the shared models. The constructor
 * takes the singleton models and registers itself with the view. start() subscribes it to
 * whiteboard, VNC and media-share notifications, and onStop() removes the same three
 * subscriptions, so the two calls must be paired. Each selection first marks the chosen content as
 * showing in its model, then posts an EventBus event asking the meeting screen to switch
 * fragments.
 */
package com.drabefen.fastmeetingcloud.presenter;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.contract.ISwitchWhiteBoardContract;
import com.drabefen.manager.model.user.BaseUser;
import com.drabefen.manager.share.MediaShareModel;
import com.drabefen.manager.share.VncRecvModel;
import com.drabefen.manager.share.VncSendModel;
import com.drabefen.manager.share.WbEvent;
import com.drabefen.manager.share.WhiteBoard;
import com.drabefen.manager.share.WhiteBoardManager;
import com.drabefen.manager.share.WhiteBoardModel;

import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.greenrobot.eventbus.EventBus;

public class SwitchWhiteBoardPresenterImpl implements ISwitchWhiteBoardContract.ISwitchWhiteBoardPresenter, Observer, VncRecvModel.VNCStateChangeListener, MediaShareModel.MediaStateChangeListener {

    WhiteBoardModel whiteBoardModel;
    VncRecvModel shareScreenModel;
    MediaShareModel mediaShareModel;
    ISwitchWhiteBoardContract.ISwitchWhiteBoardView switchWhiteBoardContactView;
    /**
     * The view must be non-null, and setPresenter is called only after all three models are
     * assigned.
     */
    public SwitchWhiteBoardPresenterImpl(ISwitchWhiteBoardContract.ISwitchWhiteBoardView switchWhiteBoardView) {
        switchWhiteBoardContactView = switchWhiteBoardView;
        whiteBoardModel = WhiteBoardModel.getInstance();
        shareScreenModel = VncRecvModel.getInstance();
        mediaShareModel = MediaShareModel.getInstance();
        switchWhiteBoardContactView.setPresenter(this);
    }

    @Override
    public void start() {
        whiteBoardModel.addObserver(this);
        shareScreenModel.setVncStateChangeListener(this);
        mediaShareModel.addMediaStateChangeListener(this);
    }

    @Override
    public void onStop() {
        whiteBoardModel.deleteObserver(this);
        shareScreenModel.removeVncStateChangeListener(this);
        mediaShareModel.removeMediaStateChangeListener(this);
    }

    @Override
    public void closeWhiteBoard(long wbId) {
        // An id equal to VncSendModel.SHARE_VNC_SEND stands for the outgoing screen share, not a
        // whiteboard, so closing it posts a stop request and leaves the whiteboard model
        // untouched.
        if (wbId == VncSendModel.SHARE_VNC_SEND){
            EventBus.getDefault().post(new BaseDto(BaseDto.REQUEST_STOP_VNC));
        }else {
            WhiteBoard whiteBoard = WhiteBoardManager.getById(wbId);
            // The switch-back event is posted before closeWb, and only when the board being closed
            // reports isShow; closing a hidden board just removes it.
            if (whiteBoard != null && whiteBoard.isShow()) {
                EventBus.getDefault().post(new BaseDto(BaseDto.MEETINGACTIVITY_TURN_TO_WHITE_BOARD_FRAGMENT));
            }
            whiteBoardModel.closeWb(wbId);
        }
    }

    @Override
    public void selectWhiteBoard(long wbid) {
        // The board is flagged as showing before it is activated, and only then is the fragment
        // switch requested.
        whiteBoardModel.setWhiteboardIsShowing(wbid);
        whiteBoardModel.activeWb(wbid);
        EventBus.getDefault().post(new BaseDto(BaseDto.MEETINGACTIVITY_TURN_TO_WHITE_BOARD_FRAGMENT));
    }

    @Override
    public void selectShareScreen() {
        shareScreenModel.setShareScreenIsShowing();
        EventBus.getDefault().post(new BaseDto(BaseDto.MEETINGACTIVITY_TURN_TO_SHARE_SCREEN_FRAGMENT));
    }

    @Override
    public void selectMediaShare() {
        mediaShareModel.setMediaShareShowing();
        EventBus.getDefault().post(new BaseDto(BaseDto.MEETINGACTIVITY_TURN_TO_MEDIA_SHARE_FRAGMENT));
    }

    @Override
    public void selectSendShareScreen() {
        shareScreenModel.setShareScreenIsShowing();
        EventBus.getDefault().post(new BaseDto(BaseDto.MEETINGACTIVITY_TURN_TO_SEND_VNC_FRAGMENT));
    }
    @Override
    public void update(Observable o, Object arg) {
        // Notifications that arrive while the view is hidden are dropped, so the list is not
        // refreshed until a later event.
        if (switchWhiteBoardContactView.isHidden())
            return;
        // The argument is read as a map holding an event code and a whiteboard id; a missing key
        // would fail when it is unboxed.
        Map<String, Long> map = (Map) arg;
        int event = map.get(WbEvent.MAP_EVENT).intValue();
        long wbid = map.get(WbEvent.MAP_WBID).longValue();
        switch (event) {
            case WbEvent.EVENT_SELECT_WB:
            case WbEvent.EVENT_ON_ADD_WB:
                switchWhiteBoardContactView.updateAdapterData();
                break;
            case WbEvent.EVENT_ON_CLOSE_WB:
                // When the last whiteboard has closed, the share pop-up is hidden instead of
                // refreshing an empty list.
                if (WhiteBoardManager.isEmpty()) {
                    EventBus.getDefault().post(new BaseDto(BaseDto.MEETINGACTIVITY_HIDE_SHARE_POP_FRAGMENT));
                } else {
                    switchWhiteBoardContactView.updateAdapterData();
                }
                break;
            case WbEvent.EVENT_UPDATE_WB:
            case WbEvent.EVENT_SET_CURPAGE:
                // Content and page changes redraw only the board with this id, not the whole
                // adapter.
                switchWhiteBoardContactView.refreshWhiteBoard(wbid);
                break;
            default:
                break;
        }
    }
    @Override
    public void vncStateChange(BaseUser user) {
        // Only a non-null user whose VNC state has become none triggers a list refresh.
        if(user != null && user.isVncNone()) {
            switchWhiteBoardContactView.updateAdapterData();
        }
    }
    @Override
    public void vncViewMPNotify() {

    }
    @Override
    public void mediaShareStateChange(BaseUser user, byte audioShareID, byte videoShareID) {
        // Audio mode needs a nonzero audio id and a zero video id: audio 3 with video 0 gives
        // true, while audio 3 with video 2 gives false.
        if (audioShareID != 0 && videoShareID == 0){
            switchWhiteBoardContactView.setIsAudio(true);
        }else {
            switchWhiteBoardContactView.setIsAudio(false);
        }
        // The list is refreshed only when a non-null user's media share has ended.
        if(user != null && user.isMediaShareNone()) {
            switchWhiteBoardContactView.updateAdapterData();
        }
    }
}
