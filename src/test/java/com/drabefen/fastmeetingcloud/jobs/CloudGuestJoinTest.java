package com.drabefen.fastmeetingcloud.jobs;

import static org.junit.Assert.assertTrue;

import com.drabefen.phone.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** A guest joining a room of the public cloud by number: the cloud answers for a number it does not have. */
@RunWith(RobolectricTestRunner.class)
public class CloudGuestJoinTest {

    @Test
    public void unknownRoomIsRefusedByTheCloudAndAKnownOneIsEntered() {
        Phone phone = Phone.start();
        phone.drag("vp_guide", -200, 0);
        phone.tap("Get started");
        phone.type("meeting_room_number_edittext", "100009");
        phone.type("nick_name_edittext", "Grace");
        phone.tap("btn_join_meeting");
        String screen = phone.show();
        assertTrue(screen, screen.startsWith("[JoinMeetingActivity]"));
        assertTrue(screen, screen.contains("toast: Meeting room does not exist"));

        phone.type("meeting_room_number_edittext", "100002");
        phone.wait(Duration.ofSeconds(1));
        phone.tap("btn_join_meeting");
        screen = phone.show();
        assertTrue(screen, screen.startsWith("[MeetingActivity]"));
        assertTrue(screen, screen.contains("meeting_title_textview: Weekly meeting(1)"));
        assertTrue(screen, screen.contains("-: Grace"));
    }
}
