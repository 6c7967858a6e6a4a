/*
 * As presenter, opens a whiteboard, draws one mark on it and checks that the server stores that
 * object. It opens a second board, switches back to the first, closes the second, and hits the
 * limit on open boards. Tapping Share then closes every board on the server and on screen.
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

import java.util.List;

/** The presenter's whiteboards: open one, mark (draw) on it, open others, switch back, close them. */
@RunWith(RobolectricTestRunner.class)
public class WhiteboardTest {

    @Test
    public void presenterMarksABoardSwitchesBoardsAndClosesThem() {
        Phone phone = Presenter.inProjectRoom();
        MeetingServer server = MeetingServer.getInstance();
        phone.tap("meeting_share_textview");
        phone.tap("new_white_board_textview");
        // A board's title is its name followed by the current page over the page count.
        assertTrue(phone.show().contains("tv_title: 电子白板 1(1/1)"));

        phone.tap("ib_show");
        phone.tap("ib_mark");
        phone.tap("Draw on the screen to annotate");
        // In mark mode, one drag across the board draws one stroke, which the server stores as one
        // object on page 1 of the first board.
        phone.drag("ll_white_board", 120, 60);
        phone.tap("btn_complete");
        // The first board's id from the server is used to look up its page objects.
        long first = server.getBoards().get(0).id;
        assertEquals(1, server.getBoardObjects(first, 1).length);

        phone.tap("ib_show");
        phone.tap("ib_new");
        assertTrue(phone.show().contains("tv_title: 电子白板 2(1/1)"));
        phone.tap("ib_show");
        phone.tap("ib_switch");
        // Touching the first board's thumbnail in the switcher makes it the shown board.
        phone.touch("ll_white_board@电子白板 1");
        phone.tap("btn_complete");
        String screen = phone.show();
        assertTrue(screen, screen.contains("tv_title: 电子白板 1(1/1)"));
        List<MeetingServer.OpenBoard> boards = server.getBoards();
        // After the switch, the server marks board 1 active and board 2 inactive.
        assertTrue(boards.get(0).active);
        assertFalse(boards.get(1).active);

        phone.tap("ib_show");
        phone.tap("ib_switch");
        phone.tap("ib_close@电子白板 2");
        phone.tap("btn_complete");
        // Closing board 2 leaves one board open.
        assertEquals(1, server.getBoards().size());
        // five boards at most
        for (int i = 0; i < 5; i++) {
            phone.tap("ib_show");
            phone.tap("ib_new");
        }
        assertTrue(phone.show().contains("toast: The maximum number of whiteboards is open"));
        assertEquals(5, server.getBoards().size());

        // Share, as boards are open, closes them all
        InMeeting.toolbars(phone);
        phone.tap("meeting_share_textview");
        // Tapping Share while boards are open closes all of them on the server, and no board title
        // is left on screen.
        assertTrue(server.getBoards().isEmpty());
        assertFalse(phone.show().contains("电子白板"));
    }
}
