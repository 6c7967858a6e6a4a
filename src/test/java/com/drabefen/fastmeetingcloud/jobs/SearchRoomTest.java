/*
 * Logs in as demo, searches the room list for a name, and enters the one room found.
 */
package com.drabefen.fastmeetingcloud.jobs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.drabefen.phone.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Searching the cloud's rooms by name from the room list, and entering one found. */
@RunWith(RobolectricTestRunner.class)
public class SearchRoomTest {

    @Test
    public void searchFindsTheMatchingRoomAndEntersIt() {
        Phone phone = CloudAccount.roomList("demo", "demo123");
        // The first tap opens the search field and the second runs the search on the typed text.
        phone.tap("btn_search");
        phone.type("edtTxt_search", "Meeting");
        phone.tap("btn_search");
        String screen = phone.show();
        assertTrue(screen, screen.contains("tv_room_name: Weekly meeting"));
        // "Meeting" matches "Weekly meeting" even though the case differs, and does not match
        // "Demo room".
        assertFalse(screen, screen.contains("Demo room"));

        phone.tap("Weekly meeting");
        screen = phone.show();
        assertTrue(screen, screen.startsWith("[MeetingActivity]"));
        assertTrue(screen, screen.contains("meeting_title_textview: Weekly meeting(1)"));
        // After entering the room, demo is listed as the one attendee.
        assertTrue(screen, screen.contains("-: demo"));
    }
}
