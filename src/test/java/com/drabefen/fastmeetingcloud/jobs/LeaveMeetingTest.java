/*
 * Covers three ways out of a meeting in one run, each ending on JoinMeetingActivity. The rejoins
 * reuse the join button with room and nickname still filled in. The MeetingServer singleton then
 * pushes a kick and afterwards the chair's closing of the room, and settle lets the app handle
 * each event before its dialog is read.
 */
package com.drabefen.fastmeetingcloud.jobs;

import static org.junit.Assert.assertTrue;

import com.drabefen.engine.MeetingServer;
import com.drabefen.phone.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Leaving the meeting: by Exit or Back, or removed by the chair, or the meeting ended; back to the home screen. */
@RunWith(RobolectricTestRunner.class)
public class LeaveMeetingTest {

    @Test
    public void guestLeavesOrIsRemovedOrTheMeetingEndsAndIsBackHome() {
        Phone phone = InMeeting.guest();
        InMeeting.toolbars(phone);
        phone.tap("meeting_exit_textview");
        assertTrue(phone.show().contains("msg_textview: Leave the meeting?"));
        // Cancel must keep the meeting open, so that Back raises the same leave question and Leave
        // confirms it.
        phone.tap("Cancel");
        phone.back();
        phone.tap("Leave");
        assertTrue(phone.show().startsWith("[JoinMeetingActivity]"));

        MeetingServer server = MeetingServer.getInstance();
        phone.tap("btn_join_meeting");
        server.kickLocalUser();
        phone.settle();
        assertTrue(phone.show().contains("msg_textview: You have been removed from the meeting"));
        phone.tap("right_button");
        assertTrue(phone.show().startsWith("[JoinMeetingActivity]"));

        phone.tap("btn_join_meeting");
        server.closeRoomByChair();
        phone.settle();
        assertTrue(phone.show().contains("msg_textview: The meeting has ended"));
        // Back does not dismiss the meeting-ended dialog, so its right button is still needed to
        // get home.
        phone.back();
        phone.tap("right_button");
        String screen = phone.show();
        assertTrue(screen, screen.startsWith("[JoinMeetingActivity]"));
    }
}
