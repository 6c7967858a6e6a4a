/*
 * Analytics role used once the local user's isMainSpeakerDone() is true. UmsUserFactory checks
 * this before chair or attender, so a chair who is also presenter reports here. Each override logs
 * one fixed name with the "_presenter" suffix, so the presenter-menu entry yields
 * "more_presenter_presenter".
 */
package com.drabefen.fastmeetingcloud.model.umsuser;

import com.wbtech.ums.UmsAgent;

public class UmsMain extends UmsBaseUser {
    @Override
    public void bottomToolbarSpeechEvent() {
        UmsAgent.onEvent(context, "mic_presenter");
    }

    @Override
    public void bottomToolbarVideoEvent() {
        UmsAgent.onEvent(context, "cam_presenter");
    }

    @Override
    public void bottomToolbarShareEvent() {
        UmsAgent.onEvent(context, "share_presenter");
    }

    @Override
    public void bottomToolbarUsersEvent() {
        UmsAgent.onEvent(context, "attendees_presenter");
    }

    @Override
    public void bottomToolbarChatEvent() {
        UmsAgent.onEvent(context, "chat_presenter");
    }

    @Override
    public void bottomToolbarMoreEvent() {
        UmsAgent.onEvent(context, "more_presenter");
    }

    @Override
    public void moreMainSpeakerEvent() {
        UmsAgent.onEvent(context, "more_presenter_presenter");
    }

    @Override
    public void moreMeetingInfoEvent() {
        UmsAgent.onEvent(context, "more_roominfo_presenter");
    }
}
