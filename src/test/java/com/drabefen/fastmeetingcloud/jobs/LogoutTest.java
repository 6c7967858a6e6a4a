/*
 * Starts from the room list after CloudAccount.roomList has logged demo in. Back raises a
 * confirmation whose left button keeps the user on the list. Settings' logout button, confirmed
 * with the right button, lands on AccountLoginActivity.
 */
package com.drabefen.fastmeetingcloud.jobs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.phone.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Logging out of the cloud's room list, by Back or from Settings, after confirming. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    @Test
    public void logOutAsksFirstAndLeavesTheRoomList() {
        Phone phone = CloudAccount.roomList("demo", "demo123");
        phone.back();
        assertTrue(phone.show().contains("msg_textview: Log out and leave the meeting room list?"));
        phone.tap("left_button");
        String screen = phone.show();
        assertTrue(screen, screen.startsWith("[RoomListActivity]"));
        // The dialog must be gone, not just the activity kept.
        assertFalse(screen, screen.contains("msg_textview"));

        phone.tap("rb_setting");
        phone.tap("btn_exit_login");
        phone.tap("right_button");
        screen = phone.show();
        assertTrue(screen, screen.startsWith("[AccountLoginActivity]"));
        // The account field keeps demo after logout, while GlobalData reports no account login.
        assertTrue(screen, screen.contains("edtTxt_account [field]: demo"));
        assertFalse(GlobalData.isAccountLogin());
    }
}
