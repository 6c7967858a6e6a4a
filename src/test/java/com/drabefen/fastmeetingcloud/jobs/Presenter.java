package com.drabefen.fastmeetingcloud.jobs;

import com.drabefen.phone.Phone;

/** The steps the sharing jobs start with: Carol, a guest, asks to be presenter as Share offers it, and is. */
final class Presenter {

    private Presenter() {
    }

    /** In room 20001 as presenter, the toolbars shown. */
    static Phone inProjectRoom() {
        Phone phone = InMeeting.guest();
        phone.tap("meeting_share_textview");
        // The right button accepts the offer to become presenter.
        phone.tap("right_button");
        InMeeting.toolbars(phone);
        return phone;
    }
}
