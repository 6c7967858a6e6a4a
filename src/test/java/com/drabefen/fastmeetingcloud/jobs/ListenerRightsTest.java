/*
 * Logs in as bob and enters Training room, where he is a listener, then checks what the meeting
 * refuses him. The toolbars are shown afresh before each group of taps because they hide a few
 * seconds after showing.
 */
package com.drabefen.fastmeetingcloud.jobs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.drabefen.phone.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A listener's meeting: no speech, no camera, no presenter role to ask for. */
@RunWith(RobolectricTestRunner.class)
public class ListenerRightsTest {

    @Test
    public void listenerIsRefusedSpeechAndCameraAndOfferedNoPresenterRole() {
        Phone phone = InMeeting.account("bob", "bob123", "Training room");
        String screen = phone.show();
        assertTrue(screen, screen.contains("meeting_title_textview: Training room(1)"));
        // On entry, bob's own entry and the speech toast must both be missing.
        assertFalse(screen, screen.contains("-: Bob") || screen.contains("toast: You are speaking"));
        InMeeting.toolbars(phone);
        phone.tap("meeting_speech_textview");
        assertTrue(phone.show().contains("toast: Listeners are not allowed to do this"));
        phone.tap("meeting_video_textview");
        assertTrue(phone.show().contains("toast: Listeners are not allowed to do this"));

        InMeeting.toolbars(phone);
        phone.tap("meeting_more_textview");
        screen = phone.show();
        assertTrue(screen, screen.contains("-: Meeting info"));
        // The More panel still lists Meeting info, but it has no tv_more_main entry, which is how
        // the missing presenter request is checked.
        assertFalse(screen, screen.contains("tv_more_main"));
    }
}
