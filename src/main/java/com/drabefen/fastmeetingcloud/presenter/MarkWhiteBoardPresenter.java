/*
 * Connects the whiteboard annotation view to the whiteboard model and to user state. It observes
 * WhiteBoardModel for update, close and close-all events. It also receives mark-permission changes
 * from UserModel. Both registrations happen in the constructor and again in start, and onStop
 * removes both. Refresh events redraw the view. Close events, and a non-presenter losing mark
 * permission, post the event that hides the share popup fragment.
 */
package com.drabefen.fastmeetingcloud.presenter;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.contract.IMarkWhiteBoardContract;
import com.drabefen.manager.model.UserModel;
import com.drabefen.manager.model.user.BaseUser;
import com.drabefen.manager.share.WbEvent;
import com.drabefen.manager.share.WhiteBoard;
import com.drabefen.manager.share.WhiteBoardModel;

import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.greenrobot.eventbus.EventBus;

public class MarkWhiteBoardPresenter extends UserModel.SimpleUserStateChangedListener implements IMarkWhiteBoardContract.IMarkWhiteBoardPresenter, Observer {
    IMarkWhiteBoardContract.IMarkWhiteBoardView markWhiteBoardContactView;
    WhiteBoardModel whiteBoardModel;

    public MarkWhiteBoardPresenter(IMarkWhiteBoardContract.IMarkWhiteBoardView markWhiteBoardView) {
        this.markWhiteBoardContactView = markWhiteBoardView;
        whiteBoardModel = WhiteBoardModel.getInstance();
        whiteBoardModel.addObserver(this);
        markWhiteBoardView.setPresenter(this);
        UserModel.getInstance().addUserStateChangedListener(this);
    }

    @Override
    public void start() {
        whiteBoardModel.addObserver(this);
        UserModel.getInstance().addUserStateChangedListener(this);
    }

    @Override
    public void onStop() {
        whiteBoardModel.deleteObserver(this);
        UserModel.getInstance().removeUserStateChangedListener(this);
    }

    @Override
    public WhiteBoard getWhiteBoard() {
        return whiteBoardModel.getActiveWhiteBoard();
    }

    @Override
    public void update(Observable observable, Object data) {
        // Events are dropped while the view is hidden, so a hidden view is neither refreshed nor
        // closes the popup.
        if(markWhiteBoardContactView.isHidden()) {
            return;
        }
        // The model passes a map keyed by WbEvent constants; the event code is stored as a Long
        // and narrowed to int.
        Map<String, Long> stateChangedEvent = (Map<String, Long>) data;
        int operation = stateChangedEvent.get(WbEvent.MAP_EVENT).intValue();
        stateChangedEvent.get(WbEvent.MAP_WBID).longValue();
        switch (operation) {
            // 刷新白板
            case WbEvent.EVENT_UPDATE_WB:
                markWhiteBoardContactView.refreshWhiteBoardView();
                break;
            // 退出标注界面
            case WbEvent.EVENT_ON_CLOSE_WB:
            case WbEvent.EVENT_CLOSE_ALL:
                EventBus.getDefault().post(new BaseDto(BaseDto.MEETINGACTIVITY_HIDE_SHARE_POP_FRAGMENT));
                break;
            default:
                break;
        }
    }

    @Override
    public void onUserWBMarkChanged(BaseUser user) {
        // The base listener runs first, before the permission checks below.
        super.onUserWBMarkChanged(user);
        // 主讲人不处理
        if (UserModel.getInstance().getLocalUser() != null && UserModel.getInstance().getLocalUser().isMainSpeakerDone()) {
            return;
        }
        // 取消标注，直接退出界面
        if(UserModel.getInstance().getLocalUser()!= null && !UserModel.getInstance().getLocalUser().isWBMarkDone()){
            // Both the hide event and stopDraw(true) are skipped when the view is already hidden.
            if(!markWhiteBoardContactView.isHidden()){
                EventBus.getDefault().post(new BaseDto(BaseDto.MEETINGACTIVITY_HIDE_SHARE_POP_FRAGMENT));
                markWhiteBoardContactView.stopDraw(true);
            }
        }
    }
}
