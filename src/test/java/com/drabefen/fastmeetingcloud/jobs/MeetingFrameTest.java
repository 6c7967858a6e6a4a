/*
 * Follows the title's online count as a peer joins and leaves, and the toolbars hiding after a
 * six-second wait and returning on a touch. It then follows the connection events the
 * MeetingServer raises. A reconnect cycle shows two toasts, while a reconnect that ends in a
 * closed session raises a Network unavailable dialog whose Exit returns home.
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

/** The meeting screen's frame: its title and toolbars, and what it tells of the connection to the server. */
@RunWith(RobolectricTestRunner.class)
public class MeetingFrameTest {

    @Test
    public void titleCountsTheOnlineToolbarsHideAndConnectionLossIsTold() {
        Phone phone = InMeeting.guest();
        MeetingServer server = MeetingServer.getInstance();
        server.peerJoin("Dave");
        phone.settle();
        // The title is the room name with the online count in parentheses: Carol plus Dave gives
        // 2.
        assertTrue(phone.show().contains("meeting_title_textview: Project room(2)"));
        phone.wait(Duration.ofSeconds(6));
        String screen = phone.show();
        assertFalse(screen, screen.contains("meeting_title_textview") || screen.contains("meeting_chat_textview"));
        // Dave leaves while the toolbars are hidden, so the touch that shows them again must show
        // the count dropped to 1.
        server.peerLeave("Dave");
        phone.tap("meeting_content_layout");
        screen = phone.show();
        assertTrue(screen, screen.contains("meeting_title_textview: Project room(1)"));
        assertTrue(screen, screen.contains("meeting_chat_textview: Chat"));

        server.sessionReconnecting();
        phone.settle();
        assertTrue(phone.show().contains("toast: Connection lost. Reconnecting..."));
        server.sessionReconnected();
        phone.settle();
        assertTrue(phone.show().contains("toast: Reconnected"));
        server.sessionReconnecting();
        // Closing the session during reconnection must yield the dialog rather than a toast.
        server.sessionClosed();
        phone.settle();
        assertTrue(phone.show().contains("msg_textview: Network unavailable"));
        phone.tap("Exit");
        assertTrue(phone.show().startsWith("[JoinMeetingActivity]"));
    }
}
