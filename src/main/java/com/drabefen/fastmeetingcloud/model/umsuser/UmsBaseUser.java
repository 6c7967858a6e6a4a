/*
 * Common base for the role-specific analytics reporters. It holds the application context and
 * declares one hook per toolbar or menu button, which each subclass fills with its own event name
 * or leaves empty.
 */
package com.drabefen.fastmeetingcloud.model.umsuser;

import android.content.Context;

import com.drabefen.fastmeetingcloud.receiver.HstApplication;

public abstract class UmsBaseUser {
    protected Context context;

    public UmsBaseUser() {
        context = HstApplication.getContext();
    }

    public abstract void bottomToolbarSpeechEvent();

    public abstract void bottomToolbarVideoEvent();

    public abstract void bottomToolbarShareEvent();

    public abstract void bottomToolbarUsersEvent();

    public abstract void bottomToolbarChatEvent();

    public abstract void bottomToolbarMoreEvent();

    public abstract void moreMainSpeakerEvent();

    public abstract void moreMeetingInfoEvent();
}
