package com.drabefen.fastmeetingcloud.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.drabefen.cloud.FeedbackServer;
import com.drabefen.phone.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** Sending feedback from the cloud's settings: a failed upload can be retried, a sent one is thanked for. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    @Test
    public void failedUploadIsRetriedUntilSent() {
        Phone phone = CloudAccount.roomList("demo", "demo123");
        phone.tap("rb_setting");
        phone.tap("rl_feedback");
        assertTrue(phone.show().contains("btn_send: Send (disabled)"));
        // emoji alone leave nothing to send
        phone.type("edtTxt_feedback", "\uD83D\uDE00");
        phone.tap("btn_send");
        // The emoji are dropped, so the send fails at once and leaves the form open.
        assertTrue(phone.show().contains("-: Failed to send feedback."));
        phone.tap("btn_cancel");

        phone.type("edtTxt_feedback", "The video froze twice");
        phone.type("edtTxt_phone", "13800001111");
        // "The video froze twice" is 21 characters of the 400 allowed; the emoji from before count
        // for nothing.
        assertTrue(phone.show().contains("tv_number: 21/400"));

        // the feedback server has no folder to take uploads
        File home = FeedbackServer.getHome();
        // File.delete removes a directory only when it is empty, so this also checks that no
        // feedback was stored yet.
        assertTrue(home.delete());
        phone.tap("btn_send");
        String screen = phone.show();
        assertTrue(screen, screen.contains("-: Failed to send feedback."));

        assertTrue(home.mkdirs());
        // Retry sends the same text again once the folder is back.
        phone.tap("btn_tryout");
        screen = phone.show();
        assertTrue(screen, screen.contains("-: Thank you for your feedback."));
        // Exactly one file: the failed attempt stored nothing.
        assertEquals(1, new File(home, "feedback").list().length);
        phone.tap("btn_ok");
        assertTrue(phone.show().startsWith("[RoomListActivity]"));
    }
}
