package com.drabefen.fastmeetingcloud.jobs;

import static org.junit.Assert.assertTrue;

import com.drabefen.phone.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Joining a room by its number while logged in to the cloud (JoinRoomActivity): the account's name is the nickname. */
@RunWith(RobolectricTestRunner.class)
public class JoinRoomTest {

    @Test
    public void loggedInUserJoinsByNumber() {
        Phone phone = CloudAccount.roomList("demo", "demo123");
        phone.tap("btn_join_meeting");
        phone.type("edtTxt_room_number", "1000");
        // Four digits keep Join disabled.
        assertTrue(phone.show().contains("btn_join_room: Join (disabled)"));

        // Six digits enable it; 100002 is Weekly meeting.
        phone.type("edtTxt_room_number", "100002");
        phone.tap("btn_join_room");
        String screen = phone.show();
        assertTrue(screen, screen.startsWith("[MeetingActivity]"));
        assertTrue(screen, screen.contains("meeting_title_textview: Weekly meeting(1)"));
        assertTrue(screen, screen.contains("-: demo"));
    }
}
