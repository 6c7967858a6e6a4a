/*
 * Opens Settings past the guide and checks the receive-video choice. It starts at Wi-Fi and mobile
 * data, then is set to Never and then Wi-Fi only, each shown in the settings summary and stored
 * where ReceiveDataRules reads it. Reopening Settings shows Never still selected, so the choice
 * outlives the screen.
 */
package com.drabefen.fastmeetingcloud.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.drabefen.fastmeetingcloud.model.ReceiveDataRules;
import com.drabefen.phone.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Settings' choice of when to receive video. */
@RunWith(RobolectricTestRunner.class)
public class ReceiveVideoSettingTest {

    @Test
    public void chosenReceiveVideoRuleIsShownAndKept() {
        Phone phone = Phone.start();
        phone.drag("vp_guide", -200, 0);
        phone.tap("Get started");
        phone.tap("setting");
        assertTrue(phone.show().contains("tv_receive_video: Wi-Fi and mobile data"));

        phone.tap("rl_receive_video");
        assertTrue(phone.show().contains("rb_receive_video_wifi_and_data: Wi-Fi and mobile data (on)"));
        phone.tap("rb_receive_video_no");
        assertTrue(phone.show().contains("tv_receive_video: Never"));
        // Never is stored as receive type 0; Wi-Fi only, below, is stored as 1.
        assertEquals(0, ReceiveDataRules.getReceiveType());

        phone.back();
        phone.tap("setting");
        phone.tap("rl_receive_video");
        String screen = phone.show();
        // The chooser marks the stored option as on when it opens again.
        assertTrue(screen, screen.contains("rb_receive_video_no: Never (on)"));
        phone.tap("rb_receive_video_wifi");
        assertTrue(phone.show().contains("tv_receive_video: Wi-Fi only"));
        assertEquals(1, ReceiveDataRules.getReceiveType());
    }
}
