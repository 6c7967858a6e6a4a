package com.drabefen.fastmeetingcloud.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.drabefen.engine.MeetingServer;
import com.drabefen.phone.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** Joining a meeting as a guest, by room number and nickname, from the home screen. */
@RunWith(RobolectricTestRunner.class)
public class GuestJoinTest {

    @Test
    public void guestEntersTheRoomAndSeesItsMeetingScreen() {
        Phone phone = PrivateServer.home();
        phone.type("meeting_room_number_edittext", "2000");
        phone.type("nick_name_edittext", "Carol");
        assertTrue(phone.show().contains("btn_join_meeting: Join meeting (disabled)"));

        phone.type("meeting_room_number_edittext", "20001");
        phone.tap("btn_join_meeting");
        String screen = phone.show();
        assertTrue(screen, screen.startsWith("[MeetingActivity]"));
        assertTrue(screen, screen.contains("meeting_title_textview: Project room(1)"));
        assertTrue(screen, screen.contains("-: Carol"));
        // the room grants the guest's speech once: one toast, not a toggling loop
        assertEquals(screen, 1, screen.split("toast: ").length - 1);
        assertTrue(screen, screen.contains("toast: You are speaking"));

        phone.tap("Tap a video to view it full screen");
        phone.wait(Duration.ofSeconds(6));
        assertFalse(phone.show().contains("meeting_title_textview"));
        MeetingServer.getInstance().peerJoin("Dave");
        phone.tap("Carol");
        screen = phone.show();
        assertTrue(screen, screen.contains("meeting_title_textview: Project room(2)"));
        assertTrue(screen, screen.contains("meeting_speech_textview: Speak"));
    }
}
