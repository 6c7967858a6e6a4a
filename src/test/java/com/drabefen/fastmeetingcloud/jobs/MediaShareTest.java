/*
 * A peer Dave joins and starts a media share through the MeetingServer singleton. The guest opens
 * the list with ib_show and ib_switch and checks the share's title entry, then checks again after
 * Dave stops sharing.
 */
package com.drabefen.fastmeetingcloud.jobs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.drabefen.engine.MeetingServer;
import com.drabefen.phone.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Watching another participant's media share, from its start to its end. */
@RunWith(RobolectricTestRunner.class)
public class MediaShareTest {

    @Test
    public void guestWatchesAnothersMediaShare() {
        Phone phone = InMeeting.guest();
        MeetingServer server = MeetingServer.getInstance();
        server.peerJoin("Dave");
        server.peerMedia("Dave", true);
        phone.settle();
        phone.tap("ib_show");
        phone.tap("ib_switch");
        assertTrue(phone.show().contains("tv_title: 媒体共享"));
        // btn_complete closes the list, so the second check opens it anew instead of reading the
        // old one.
        phone.tap("btn_complete");

        server.peerMedia("Dave", false);
        phone.settle();
        phone.tap("ib_show");
        phone.tap("ib_switch");
        assertFalse(phone.show().contains("媒体共享"));
    }
}
