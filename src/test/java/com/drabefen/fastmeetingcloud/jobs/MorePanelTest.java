/*
 * Opens More, then the info layout, as the guest with Dave joined.
 */
package com.drabefen.fastmeetingcloud.jobs;

import static org.junit.Assert.assertTrue;

import com.drabefen.engine.MeetingServer;
import com.drabefen.phone.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The meeting's More panel: the meeting's information. */
@RunWith(RobolectricTestRunner.class)
public class MorePanelTest {

    @Test
    public void meetingsInformationIsShown() {
        Phone phone = InMeeting.guest();
        MeetingServer.getInstance().peerJoin("Dave");
        InMeeting.toolbars(phone);
        phone.tap("meeting_more_textview");
        phone.tap("layout_info");
        String screen = phone.show();
        // The four rows must appear next to each other in this order: room name, room id 20001,
        // online count 2 for Carol plus Dave, and the role Attendee.
        assertTrue(screen, screen.contains("meeting_name_textview: Project room\n  meeting_id_textview: 20001\n"
                + "  online_user_num_textview: 2\n  my_role_textview: Attendee"));
    }
}
