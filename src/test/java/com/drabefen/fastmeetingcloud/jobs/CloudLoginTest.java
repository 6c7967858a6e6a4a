package com.drabefen.fastmeetingcloud.jobs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.drabefen.phone.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** Logging in to the public cloud with an account: a wrong password is shown under the field, the right one lists the rooms. */
@RunWith(RobolectricTestRunner.class)
public class CloudLoginTest {

    @Test
    public void wrongPasswordIsShownUnderTheFieldAndTheRightOneListsTheRooms() {
        // "demo12" is one character short of the "demo123" the other jobs log in with, so the
        // phone stays on the login screen with the error under the password field.
        Phone phone = CloudAccount.roomList("demo", "demo12");
        String screen = phone.show();
        assertTrue(screen, screen.startsWith("[AccountLoginActivity]"));
        assertTrue(screen, screen.contains("-: Incorrect account or password"));

        phone.type("edtTxt_password", "demo123");
        // Typing in the field again clears the error before any new attempt.
        assertFalse(phone.show().contains("Incorrect account or password"));
        phone.wait(Duration.ofSeconds(1));
        phone.tap("btn_login");
        screen = phone.show();
        assertTrue(screen, screen.startsWith("[RoomListActivity]"));
        // Both of the account's joinable rooms are listed.
        assertTrue(screen, screen.contains("tv_room_name: Demo room") && screen.contains("tv_room_name: Weekly meeting"));
        assertTrue(screen, screen.contains("btn_create_room: Create meeting"));
    }
}
