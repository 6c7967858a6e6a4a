package com.drabefen.fastmeetingcloud.jobs;

import com.drabefen.phone.Phone;

import java.time.Duration;

/** The steps the in-meeting jobs start with: in a room of the private server, as a guest or with an account. */
final class InMeeting {

    /**
     * Only static steps; no instances.
     */
    private InMeeting() {
    }

    /** Carol, a guest, joined from the home screen; the meeting's first-time guide dismissed. */
    static Phone guest() {
        Phone phone = PrivateServer.home();
        phone.type("meeting_room_number_edittext", "20001");
        phone.type("nick_name_edittext", "Carol");
        phone.tap("btn_join_meeting");
        // Tapping the guide's text dismisses it, so the jobs start on the bare meeting screen.
        phone.tap("Tap a video to view it full screen");
        return phone;
    }

    /** Alice, the room's chair, logged in and entered from her room list. */
    static Phone chair() {
        return account("alice", "alice123", "Project room");
    }

    /** Logged in with an account and entered a room from its room list. */
    static Phone account(String userName, String password, String room) {
        Phone phone = PrivateServer.home();
        phone.tap("btn_account_login");
        phone.type("edtTxt_account", userName);
        phone.type("edtTxt_password", password);
        phone.tap("btn_login");
        // The room is tapped by the name its row shows.
        phone.tap(room);
        phone.tap("Tap a video to view it full screen");
        return phone;
    }

    /** The toolbars, shown afresh: they hide a while after they show, and a touch on the meeting shows them. */
    static void toolbars(Phone phone) {
        // Six seconds is enough for the toolbars to hide, so the tap starts them from hidden
        // whatever came before.
        phone.wait(Duration.ofSeconds(6));
        phone.tap("meeting_content_layout");
    }
}
