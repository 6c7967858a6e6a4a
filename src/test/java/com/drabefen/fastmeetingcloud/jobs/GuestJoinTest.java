package com.drabefen.fastmeetingcloud.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.drabefen.phone.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Joining a meeting as a guest, by room number and nickname, from the home screen. */
@RunWith(RobolectricTestRunner.class)
public class GuestJoinTest {

    @Test
    public void guestEntersTheRoomAndSeesItsMeetingScreen() {
        Phone phone = PrivateServer.home();
        phone.type("meeting_room_number_edittext", "2000");
        phone.type("nick_name_edittext", "Carol");
        // A four-digit room number keeps Join disabled even with a nickname.
        assertTrue(phone.show().contains("btn_join_meeting: Join meeting (disabled)"));

        // Five digits enable Join; 20001 is the project room.
        phone.type("meeting_room_number_edittext", "20001");
        phone.tap("btn_join_meeting");
        String screen = phone.show();
        assertTrue(screen, screen.startsWith("[MeetingActivity]"));
        // The number in brackets counts who is online, here Carol alone.
        assertTrue(screen, screen.contains("meeting_title_textview: Project room(1)"));
        assertTrue(screen, screen.contains("-: Carol"));
        // the room grants the guest's speech once: one toast, not a toggling loop
        assertEquals(screen, 1, screen.split("toast: ").length - 1);
        assertTrue(screen, screen.contains("toast: You are speaking"));
    }
}
