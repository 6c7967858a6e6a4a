/*
 * Analytics role for a local user who is neither presenter, chair nor attender. It logs only the
 * users, chat, more and meeting-info taps, each with the "_visitor" suffix.
 */
package com.drabefen.fastmeetingcloud.model.umsuser;

import com.wbtech.ums.UmsAgent;

public class UmsListener extends UmsBaseUser {
    /**
     * Left empty, like video, share and presenter-menu, so this role records nothing for these
     * buttons.
     */
    @Override
    public void bottomToolbarSpeechEvent() {
    }

    @Override
    public void bottomToolbarVideoEvent() {
    }

    @Override
    public void bottomToolbarShareEvent() {
    }

    @Override
    public void bottomToolbarUsersEvent() {
        UmsAgent.onEvent(context, "attendees_visitor");
    }

    @Override
    public void bottomToolbarChatEvent() {
        UmsAgent.onEvent(context, "chat_visitor");
    }

    @Override
    public void bottomToolbarMoreEvent() {
        UmsAgent.onEvent(context, "more_visitor");
    }

    @Override
    public void moreMainSpeakerEvent() {
    }

    @Override
    public void moreMeetingInfoEvent() {
        UmsAgent.onEvent(context, "more_roominfo_visitor");
    }
}
