/*
 * Switches the simulated network type under a guest in a meeting and watches the mobile data
 * warning, found by its Continue text. Moving back to Wi-Fi removes the warning, and choosing
 * do-not-remind before Continue suppresses it on later moves to mobile data. The last part leaves,
 * rejoins while still on mobile data and uses the warning's Exit.
 */
package com.drabefen.fastmeetingcloud.jobs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.ConnectivityManager;

import com.drabefen.phone.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The meeting's warning when the phone moves to mobile data while video is received. */
@RunWith(RobolectricTestRunner.class)
public class MobileDataWarningTest {

    @Test
    public void mobileDataIsWarnedOfUntilWifiOrDoNotRemindAndItsExitLeaves() {
        Phone phone = InMeeting.guest();
        phone.network(ConnectivityManager.TYPE_MOBILE);
        assertTrue(phone.show().contains("continue_textview: Continue"));
        phone.network(ConnectivityManager.TYPE_WIFI);
        String screen = phone.show();
        assertFalse(screen, screen.contains("continue_textview"));

        phone.network(ConnectivityManager.TYPE_MOBILE);
        phone.tap("no_tip_radiobutton");
        phone.tap("continue_textview");
        phone.network(ConnectivityManager.TYPE_WIFI);
        // After do-not-remind, going to Wi-Fi and back to mobile must keep the meeting open with
        // no warning.
        phone.network(ConnectivityManager.TYPE_MOBILE);
        screen = phone.show();
        assertTrue(screen, screen.startsWith("[MeetingActivity]"));
        assertFalse(screen, screen.contains("continue_textview"));

        // entering on mobile data warns at once; Exit there leaves the meeting
        phone.back();
        phone.tap("Leave");
        // The join button keeps the earlier room and nickname and the network is still mobile, so
        // entering raises the warning at once.
        phone.tap("btn_join_meeting");
        assertTrue(phone.show().contains("continue_textview: Continue"));
        phone.tap("Exit");
        assertTrue(phone.show().startsWith("[JoinMeetingActivity]"));
    }
}
