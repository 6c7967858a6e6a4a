/*
 * Reports toolbar and "more"-menu taps to UmsAgent with event names ending in "_host".
 * UmsUserFactory checks presenter status first, so it picks this role only for a chair who is not
 * the presenter, and that chair's presenter-menu tap logs "more_presenter_host".
 */
package com.drabefen.fastmeetingcloud.model.umsuser;

import com.wbtech.ums.UmsAgent;

public class UmsChair extends UmsBaseUser {
    @Override
    public void bottomToolbarSpeechEvent() {
        UmsAgent.onEvent(context, "mic_host");
    }

    @Override
    public void bottomToolbarVideoEvent() {
        UmsAgent.onEvent(context, "cam_host");
    }

    @Override
    public void bottomToolbarShareEvent() {
        UmsAgent.onEvent(context, "share_host");
    }

    @Override
    public void bottomToolbarUsersEvent() {
        UmsAgent.onEvent(context, "attendees_host");
    }

    @Override
    public void bottomToolbarChatEvent() {
        UmsAgent.onEvent(context, "chat_host");
    }

    @Override
    public void bottomToolbarMoreEvent() {
        UmsAgent.onEvent(context, "more_host");
    }

    @Override
    public void moreMainSpeakerEvent() {
        UmsAgent.onEvent(context, "more_presenter_host");
    }

    @Override
    public void moreMeetingInfoEvent() {
        UmsAgent.onEvent(context, "more_roominfo_host");
    }
}
