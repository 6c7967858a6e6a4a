/*
 * As a guest on a private server, tries to join a room number the server lacks and checks that the
 * join is refused on the join screen. It then joins a password-protected room, enters a wrong
 * password and checks the error, then enters the right one and reaches the meeting.
 */
package com.drabefen.fastmeetingcloud.jobs;

import static org.junit.Assert.assertTrue;

import com.drabefen.phone.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** A guest joining a room the server does not have, then a room with a password. */
@RunWith(RobolectricTestRunner.class)
public class RoomPasswordTest {

    @Test
    public void unknownRoomIsRefusedAndAWrongPasswordIsAskedAgain() {
        Phone phone = PrivateServer.home();
        // Room 20009 is not on the server, so the app stays on the join screen and shows a toast.
        phone.type("meeting_room_number_edittext", "20009");
        phone.type("nick_name_edittext", "Carol");
        phone.tap("btn_join_meeting");
        String screen = phone.show();
        assertTrue(screen, screen.startsWith("[JoinMeetingActivity]"));
        assertTrue(screen, screen.contains("toast: Meeting room does not exist"));

        phone.type("meeting_room_number_edittext", "20002");
        phone.wait(Duration.ofSeconds(1));
        phone.tap("btn_join_meeting");
        screen = phone.show();
        // The password dialog's OK button is disabled until a password is typed.
        assertTrue(screen, screen.contains("btn_ok: OK (disabled)"));
        phone.type("edtTxt_room_password", "654321");
        phone.tap("btn_ok");
        screen = phone.show();
        // After a wrong password the app stays on the loading screen and shows the error, so the
        // password can be entered again.
        assertTrue(screen, screen.startsWith("[LoadingActivity]"));
        assertTrue(screen, screen.contains("-: Incorrect password"));

        phone.type("edtTxt_room_password", "123456");
        phone.tap("btn_ok");
        screen = phone.show();
        // The title shows the room name followed by the attendee count, here 1.
        assertTrue(screen, screen.contains("meeting_title_textview: Board room(1)"));
    }
}
