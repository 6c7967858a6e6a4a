/*
 * Drives the app through a freshly started Phone under Robolectric, where each screen dump begins
 * with the foreground activity in brackets. A leftward drag on the guide pager reaches the page
 * that offers Get started. Tapping it lands on the join screen and writes the has_show_guide flag,
 * so a second Phone.start skips the guide.
 */
package com.drabefen.fastmeetingcloud.jobs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.drabefen.phone.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The first start shows the guide pages; from then on the app opens on the home screen. */
@RunWith(RobolectricTestRunner.class)
public class FirstStartTest {

    @Test
    public void guideLeadsToHomeScreenOnce() {
        Phone phone = Phone.start();
        String screen = phone.show();
        assertTrue(screen, screen.startsWith("[GuideActivity]"));
        assertTrue(screen, screen.contains("Join a meeting with just the room number"));
        assertFalse(screen, screen.contains("Get started"));

        phone.drag("vp_guide", -200, 0);
        assertTrue(phone.show().contains("Share documents, whiteboards and your screen"));
        phone.tap("Get started");
        screen = phone.show();
        assertTrue(screen, screen.startsWith("[JoinMeetingActivity]"));
        assertTrue(screen, screen.contains("btn_join_meeting: Join meeting (disabled)"));
        // The flag is read straight from shared preferences, so renaming the file or key fails
        // here even if the screens still behave.
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("Guide2Activity", Context.MODE_PRIVATE)
                .getBoolean("has_show_guide", false));

        // Back from the home screen leaves no activity, so the next Phone.start is a cold start
        // that must read the stored flag.
        phone.back();
        assertTrue(phone.show().startsWith("[no activity]"));
        screen = Phone.start().show();
        assertTrue(screen, screen.startsWith("[JoinMeetingActivity]"));
    }
}
