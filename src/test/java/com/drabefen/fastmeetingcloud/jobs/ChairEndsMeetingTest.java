package com.drabefen.fastmeetingcloud.jobs;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.drabefen.engine.MeetingServer;
import com.drabefen.phone.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The chair's exit: leaving alone, or ending the meeting for everyone; back to her room list. */
@RunWith(RobolectricTestRunner.class)
public class ChairEndsMeetingTest {

    @Test
    public void chairLeavesAloneOrEndsTheMeetingForEveryone() {
        Phone phone = InMeeting.chair();
        MeetingServer server = MeetingServer.getInstance();
        server.peerJoin("Dave");
        phone.back();
        assertTrue(phone.show().contains("msg_textview: Leave the meeting, or end it for everyone?"));
        phone.tap("Leave");
        String screen = phone.show();
        assertTrue(screen, screen.startsWith("[RoomListActivity]"));
        assertTrue(screen, screen.contains("tv_room_name: Project room\n  tv_online_number: 1"));

        phone.tap("Project room");
        phone.back();
        phone.tap("End meeting");
        assertNull(server.getPeer("Dave"));
        screen = phone.show();
        assertTrue(screen, screen.startsWith("[RoomListActivity]"));
        assertTrue(screen, screen.contains("tv_room_name: Project room\n  tv_online_number: 0"));
    }
}
