/*
 * As chair with two peers added on the server, opens the attendee list and checks its count and
 * order. It turns on a peer's camera, searches by name, turns on that peer's microphone and
 * removes him, checking each change against the server's peer state. It then takes the presenter
 * role and gives it back from the "more" menu.
 */
package com.drabefen.fastmeetingcloud.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.drabefen.engine.MeetingServer;
import com.drabefen.nativeapi.adaptor.AudioChannel;
import com.drabefen.phone.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The attendee list: who is in, search, the chair's control of the others, and the presenter role. */
@RunWith(RobolectricTestRunner.class)
public class UserListTest {

    @Test
    public void chairFindsControlsAndRemovesAttendeesAndTakesThePresenterRole() {
        Phone phone = InMeeting.chair();
        MeetingServer server = MeetingServer.getInstance();
        server.peerJoin("Erin");
        server.peerJoin("Dave");
        // InMeeting.toolbars is called before each toolbar button is tapped.
        InMeeting.toolbars(phone);
        phone.tap("meeting_users_textview");
        // The count of 3 includes the chair, who is listed first and marked "(me)"; Dave is listed
        // before Erin although Erin joined first.
        assertTrue(phone.show().contains(
                "user_list_title_textview: Attendees(3)\n  tv_username: Alice (me)\n  tv_username: Dave\n  tv_username: Erin"));
        // the chair opens Dave's camera and turns on his microphone
        phone.tap("iv_video@Dave");
        phone.back();
        // Back in the meeting, Dave's opened camera puts his name on the meeting screen.
        assertTrue(phone.show().contains("-: Dave"));
        InMeeting.toolbars(phone);
        phone.tap("meeting_users_textview");
        phone.tap("user_list_search_imageview");
        phone.type("search_keyword_edittext", "x");
        phone.tap("right_one_imageview");
        // "x" matches no attendee, so a toast is shown instead of results.
        assertTrue(phone.show().contains("toast: No matching attendees"));
        phone.type("search_keyword_edittext", "DA");
        phone.tap("right_one_imageview");
        String screen = phone.show();
        // "DA" matches Dave regardless of case, and he is the only row under the search field.
        assertTrue(screen, screen.endsWith("search_keyword_edittext [field]: DA\n  tv_username: Dave\n"));
        phone.tap("iv_audio");
        // The audio button on the one result turns on Dave's microphone, which the server records
        // as AUDIO_STATE_DONE.
        assertEquals(AudioChannel.AUDIO_STATE_DONE, server.getPeer("Dave").audioChannel.state);
        phone.tap("Dave");
        phone.tap("Remove");
        // Removing Dave takes him off the server, so getPeer returns null.
        assertNull(server.getPeer("Dave"));
        phone.back();
        screen = phone.show();
        // The list drops to 2 once Dave is removed.
        assertTrue(screen, screen.contains("Attendees(2)\n  tv_username: Alice (me)\n  tv_username: Erin"));
        assertFalse(screen, screen.contains("Dave"));

        phone.back();
        InMeeting.toolbars(phone);
        phone.tap("meeting_more_textview");
        phone.tap("tv_more_main");
        // The same menu item toggles the role: taking it shows "Stop presenting", and tapping
        // again shows "Become presenter".
        assertTrue(phone.show().contains("tv_more_main: Stop presenting"));
        phone.tap("tv_more_main");
        assertTrue(phone.show().contains("tv_more_main: Become presenter"));
    }
}
