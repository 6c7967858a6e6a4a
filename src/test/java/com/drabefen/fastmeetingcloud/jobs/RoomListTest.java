/*
 * Logs in as demo and checks the two room lists, their tabs, and a refresh by pulling down after
 * the server changed a room. It then switches to the sunset account, whose product is close to
 * expiry, and checks that the reminder appears. Tapping the reminder's call button clears the
 * reminder.
 */
package com.drabefen.fastmeetingcloud.jobs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.drabefen.engine.MeetingServer;
import com.drabefen.phone.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The cloud's room lists ("can join" and "created by me"), pulling them to refresh, and the product expiry reminder. */
@RunWith(RobolectricTestRunner.class)
public class RoomListTest {

    @Test
    public void listsRefreshAndAProductAboutToExpireIsReminded() {
        Phone phone = CloudAccount.roomList("demo", "demo123");
        String screen = phone.show();
        // The two tabs are listed in this order, as siblings at the same indent.
        assertTrue(screen, screen.contains("-: Joinable\n  -: Created by me"));
        // the company's two rooms can be joined; demo created one of them
        assertTrue(screen, screen.contains("tv_room_name: Demo room") && screen.contains("tv_room_name: Weekly meeting"));
        // The demo account's product is not near expiry, so no reminder text is on screen.
        assertFalse(screen, screen.contains("tv_content"));
        phone.tap("Created by me");
        screen = phone.show();
        // The "Created by me" tab filters the list down to the room demo made, leaving out the
        // colleague's room.
        assertTrue(screen, screen.contains("tv_room_name: Demo room") && !screen.contains("Weekly meeting"));
        phone.tap("Joinable");

        // a colleague renames a room; pulling the list down shows it
        MeetingServer.getInstance().changePublicRoom(100002, "Weekly sync", null, 12);
        // Dragging 400 pixels down from a list row is the pull that reloads the list.
        phone.drag("Demo room", 0, 400);
        screen = phone.show();
        // The refreshed row shows the new name, zero people online and the new maximum of 12.
        assertTrue(screen, screen.contains("tv_room_name: Weekly sync\n  tv_online_number: 0\n  tv_max_number: 12"));
        assertFalse(screen, screen.contains("Weekly meeting"));

        phone.back();
        phone.tap("right_button");
        phone.type("edtTxt_account", "sunset");
        phone.type("edtTxt_password", "sunset123");
        phone.wait(Duration.ofSeconds(1));
        // Going back and tapping right_button leads to the login form, where the second account
        // signs in.
        phone.tap("btn_login");
        screen = phone.show();
        assertTrue(screen, screen.contains("tv_room_name: Trial room"));
        assertTrue(screen, screen.contains("tv_content: Your product FastMeeting Standard expires on "));
        // The sunset product has three days left, which is close enough to expiry for the reminder
        // to show.
        assertTrue(screen, screen.contains("(3 days left)"));
        phone.tap("btn_call");
        screen = phone.show();
        // The call button sends a DIAL intent that no app on the test phone handles; the reminder
        // is gone afterwards.
        assertTrue(screen, screen.contains("phone: no app on this phone opens Intent { act=android.intent.action.DIAL"));
        assertFalse(screen, screen.contains("tv_content"));
    }
}
