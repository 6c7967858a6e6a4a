/*
 * Chats between the guest and a peer Dave made through the MeetingServer singleton, which records
 * what the app sends and injects what peers say. The test checks that both messages appear and
 * that the outgoing one is addressed to everyone. It then checks that a badge counts messages
 * arriving while the chat is closed and that opening the chat clears it. Last, forbidding chat
 * must disable the field and drop the send until chat is allowed again.
 */
package com.drabefen.fastmeetingcloud.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.drabefen.engine.MeetingServer;
import com.drabefen.phone.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Chatting with everyone in the meeting, the unread badge, and chat forbidden by the chair. */
@RunWith(RobolectricTestRunner.class)
public class MeetingChatTest {

    @Test
    public void messagesAreSentReceivedCountedWhileClosedAndRefusedWhenForbidden() {
        Phone phone = InMeeting.guest();
        MeetingServer server = MeetingServer.getInstance();
        server.peerJoin("Dave");
        InMeeting.toolbars(phone);
        phone.tap("meeting_chat_textview");
        phone.type("msg_edittext", "Hi all");
        phone.tap("send_msg_imagebutton");
        server.peerChat("Dave", "Hello Carol");
        phone.settle();
        String screen = phone.show();
        assertTrue(screen, screen.contains("tv_chatcontent: Hi all") && screen.contains("tv_chatcontent: Hello Carol"));
        assertTrue(screen, screen.contains("tv_chatobj: Dave to everyone"));
        MeetingServer.SentChat sent = server.getSentChats().get(0);
        assertEquals("Hi all", sent.text);
        // The outgoing chat to everyone carries destination user id 0.
        assertEquals(0, sent.dstUserId);

        phone.back();
        server.peerChat("Dave", "Are you there?");
        server.peerChat("Dave", "Carol?");
        InMeeting.toolbars(phone);
        // Two messages arrive after Back has closed the chat, so the badge under Chat reads 2.
        assertTrue(phone.show().contains("meeting_chat_textview: Chat\n  -: 2"));
        phone.tap("meeting_chat_textview");
        screen = phone.show();
        assertTrue(screen, screen.contains("tv_chatcontent: Carol?"));
        assertFalse(screen, screen.contains("-: 2"));

        phone.type("msg_edittext", "Yes");
        server.setRoomChat(false);
        phone.settle();
        phone.tap("send_msg_imagebutton");
        assertTrue(phone.show().contains("msg_edittext [field]:  (disabled)"));
        // Still one sent chat: the Yes typed before chat was forbidden was not sent, and the
        // disabled field shows empty.
        assertEquals(1, server.getSentChats().size());
        server.setRoomChat(true);
        phone.settle();
        // Once chat is allowed again the field is empty, and the newline right after it shows that
        // no (disabled) mark follows.
        assertTrue(phone.show().contains("msg_edittext [field]: \n"));
    }
}
