package com.drabefen.fastmeetingcloud.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.drabefen.manager.model.UserModel;
import com.drabefen.phone.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** Logging in to a private server with an account, its room list, and entering a room from it. */
@RunWith(RobolectricTestRunner.class)
public class AccountLoginTest {

    @Test
    public void eachAccountListsItsRoomsAndEntersOneWithItsRight() {
        Phone phone = PrivateServer.home();
        phone.tap("btn_account_login");
        phone.type("edtTxt_account", "bob");
        phone.type("edtTxt_password", "alice123");
        phone.tap("btn_login");
        String screen = phone.show();
        assertTrue(screen, screen.startsWith("[AccountLoginActivity]"));
        assertTrue(screen, screen.contains("-: Incorrect account or password"));

        phone.type("edtTxt_password", "bob123");
        phone.wait(Duration.ofSeconds(1));
        phone.tap("btn_login");
        screen = phone.show();
        assertTrue(screen, screen.startsWith("[RoomListActivity]"));
        assertTrue(screen, screen.contains("tv_room_name: Project room") && screen.contains("tv_room_name: Training room"));
        assertFalse(screen, screen.contains("Board room"));

        phone.back();
        phone.tap("Log out");
        phone.type("edtTxt_account", "alice");
        phone.type("edtTxt_password", "alice123");
        phone.wait(Duration.ofSeconds(1));
        phone.tap("btn_login");
        screen = phone.show();
        assertTrue(screen, screen.contains("tv_room_name: Board room"));
        assertEquals(screen, 3, screen.split("tv_room_name").length - 1);

        phone.tap("Project room");
        screen = phone.show();
        assertTrue(screen, screen.contains("meeting_title_textview: Project room(1)"));
        assertTrue(screen, screen.contains("-: Alice"));
        assertTrue(UserModel.getInstance().getLocalUser().isChair());
    }
}
