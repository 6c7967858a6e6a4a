/*
 * Drives a simulated phone through the whole life of a cloud meeting room and checks both the
 * screens and the server's public room records. It creates a room limited to registered users,
 * with a password and a user limit, then checks the info screen, the stored settings and the
 * invite action. It then confirms that the joinable list's info view has no edit button, edits the
 * room once with a blank name and once with a real one, and finally deletes it. Each `show()`
 * returns a text dump of the current screen, which the assertions match as substrings.
 */
package com.drabefen.fastmeetingcloud.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.drabefen.engine.MeetingServer;
import com.drabefen.phone.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** Creating a cloud meeting room, its information and invitation, editing it and deleting it. */
@RunWith(RobolectricTestRunner.class)
public class MeetingRoomTest {

    @Test
    public void createdRoomIsShownEditedAndDeleted() {
        Phone phone = CloudAccount.roomList("demo", "demo123");
        phone.tap("btn_create_room");
        phone.type("edtTxt_room_name", "Sales review");
        phone.tap("btn_login_type");
        phone.tap("rb_user_type_register");
        phone.tap("cb_room_password");
        phone.type("edtTxt_meeting_password", "4321");
        phone.type("edtTxt_max_user_count", "8");
        phone.wait(Duration.ofSeconds(1));
        phone.tap("btn_complete");
        String screen = phone.show();
        assertTrue(screen, screen.startsWith("[MeetingInfoActivity]"));
        assertTrue(screen, screen.contains("tv_meeting_name: Sales review\n  tv_meeting_number: 100004"));
        assertTrue(screen, screen.contains("tv_meeting_role: Host"));
        // Reading the server's record directly checks the password and user limit, which the info
        // screen does not display.
        MeetingServer.PublicRoom room = room(100004);
        assertEquals("4321", room.password);
        assertEquals(8, room.maxUsers);
        phone.tap("btn_invite");
        // Invite fires a chooser intent; the simulated phone has no app for it, so it reports that
        // in the screen text instead of opening anything.
        assertTrue(phone.show().contains("phone: no app on this phone opens Intent { act=android.intent.action.CHOOSER"));

        // the joinable list's (i) shows the invitation; the created-by-me list's edits and deletes
        phone.back();
        // The target pairs the button id with a row's room name, so this taps the info button of
        // the "Weekly meeting" row.
        phone.tap("ib_room_info@Weekly meeting");
        screen = phone.show();
        assertTrue(screen, screen.contains("tv_meeting_name: Weekly meeting") && screen.contains("btn_invite: Invite"));
        assertFalse(screen, screen.contains("btn_edit"));
        phone.back();
        phone.tap("Created by me");
        phone.tap("ib_room_info@Sales review");
        screen = phone.show();
        // The dump lists views one per line, so this single substring also fixes their order:
        // Delete, then Edit, then the name.
        assertTrue(screen, screen.contains("btn_delete: Delete\n  btn_edit: Edit\n  tv_meeting_name: Sales review"));

        phone.tap("btn_edit");
        assertTrue(phone.show().contains("btn_login_type: Registered users only"));
        // A whitespace-only name must keep the create screen open with an error toast and leave
        // the server's name unchanged.
        phone.type("edtTxt_room_name", "   ");
        phone.tap("btn_complete");
        screen = phone.show();
        assertTrue(screen, screen.startsWith("[CreateMeetingActivity]") && screen.contains("toast: Network error"));
        assertEquals("Sales review", room(100004).name);
        phone.wait(Duration.ofSeconds(1));
        phone.type("edtTxt_room_name", "Sales weekly");
        phone.tap("btn_complete");
        screen = phone.show();
        assertTrue(screen, screen.contains("tv_meeting_name: Sales weekly"));
        assertTrue(screen, screen.contains("toast: Meeting room updated"));
        // Renaming alone must not clear the stored password.
        assertEquals("4321", room(100004).password);

        phone.wait(Duration.ofSeconds(1));
        phone.tap("btn_delete");
        // Delete needs a confirmation tap before anything is removed.
        phone.tap("btn_sure");
        screen = phone.show();
        assertTrue(screen, screen.startsWith("[RoomListActivity]"));
        assertTrue(screen, screen.contains("toast: Meeting room deleted"));
        assertFalse(screen, screen.contains("Sales"));
        // After deletion the room is gone from the server's public rooms, so the lookup yields
        // null.
        assertNull(room(100004));
    }

    /**
     * Scans the server's public rooms in order and returns the first whose id matches, or null
     * when none does.
     */
    private static MeetingServer.PublicRoom room(long roomId) {
        for (MeetingServer.PublicRoom room : MeetingServer.getInstance().getPublicRooms()) {
            if (room.roomID == roomId) {
                return room;
            }
        }
        return null;
    }
}
