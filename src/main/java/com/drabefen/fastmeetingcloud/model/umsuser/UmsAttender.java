/*
 * Reports bottom-toolbar and "more"-menu taps to the UmsAgent analytics library for a user in the
 * attendee role. Each override sends one fixed event name ending in "_attendee", using the
 * application context inherited from UmsBaseUser. UmsUserFactory returns this type when the local
 * user is an attender but neither presenter nor chair.
 */
package com.drabefen.fastmeetingcloud.model.umsuser;

import com.wbtech.ums.UmsAgent;

public class UmsAttender extends UmsBaseUser {
    @Override
    public void bottomToolbarSpeechEvent() {
        UmsAgent.onEvent(context, "mic_attendee");
    }

    @Override
    public void bottomToolbarVideoEvent() {
        UmsAgent.onEvent(context, "cam_attendee");
    }

    @Override
    public void bottomToolbarShareEvent() {
        UmsAgent.onEvent(context, "share_attendee");
    }

    @Override
    public void bottomToolbarUsersEvent() {
        UmsAgent.onEvent(context, "attendees_attendee");
    }

    @Override
    public void bottomToolbarChatEvent() {
        UmsAgent.onEvent(context, "chat_attendee");
    }

    @Override
    public void bottomToolbarMoreEvent() {
        UmsAgent.onEvent(context, "more_attendee");
    }

    @Override
    public void moreMainSpeakerEvent() {
        UmsAgent.onEvent(context, "more_presenter_attendee");
    }

    @Override
    public void moreMeetingInfoEvent() {
        UmsAgent.onEvent(context, "more_roominfo_attendee");
    }
}
