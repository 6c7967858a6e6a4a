package com.drabefen.fastmeetingcloud.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.drabefen.engine.MeetingServer;
import com.drabefen.fastmeetingcloud.model.ReceiveDataRules;
import com.drabefen.phone.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The meeting's More panel: the meeting's information, the receive-video setting and About. */
@RunWith(RobolectricTestRunner.class)
public class MorePanelTest {

    @Test
    public void infoSettingsAndAboutAreShownAndVideoStopsWhenNeverReceived() {
        Phone phone = InMeeting.guest();
        MeetingServer.getInstance().peerJoin("Dave");
        MeetingServer.getInstance().peerVideo("Dave", true);
        InMeeting.toolbars(phone);
        assertTrue(phone.show().contains("-: Dave"));
        phone.tap("meeting_more_textview");
        phone.tap("layout_info");
        String screen = phone.show();
        assertTrue(screen, screen.contains("meeting_name_textview: Project room\n  meeting_id_textview: 20001\n"
                + "  online_user_num_textview: 2\n  my_role_textview: Attendee"));
        phone.back();

        phone.tap("layout_setting");
        phone.tap("rl_receive_video");
        phone.tap("rb_receive_video_no");
        assertTrue(phone.show().contains("tv_receive_video: Never"));
        assertEquals(0, ReceiveDataRules.getReceiveType());
        phone.tap("About");
        assertTrue(phone.show().contains("tv_version: V3.15.3.6"));
        phone.back();
        phone.back();
        phone.back();
        screen = phone.show();
        assertFalse(screen, screen.contains("-: Dave") || screen.contains("-: Carol"));
    }
}
