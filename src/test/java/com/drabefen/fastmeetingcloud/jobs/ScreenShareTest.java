/*
 * As presenter, starts sharing the phone's screen, accepts the system's capture prompt, checks the
 * local user's share state, and stops. A peer then joins on the meeting server and shares their
 * screen, and the presenter switches to that share in the viewer.
 */
package com.drabefen.fastmeetingcloud.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.drabefen.engine.MeetingServer;
import com.drabefen.nativeapi.adaptor.RoomUserInfo;
import com.drabefen.nativeapi.interfaces.UserManager;
import com.drabefen.phone.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The presenter shares the phone's screen and stops; then watches another participant's screen share. The phone
 * grants no capture token, so the app hosts the share without frames.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenShareTest {

    @Test
    public void presenterSharesThePhonesScreenThenWatchesAnothers() {
        Phone phone = Presenter.inProjectRoom();
        phone.tap("meeting_share_textview");
        phone.tap("send_vnc_textview");
        // Starting a share first sends the system's media-projection intent, which no app on the
        // phone opens; phone.allow() then lets the share go ahead.
        assertTrue(phone.show().contains("no app on this phone opens Intent { cmp=com.android.systemui/.mediaprojection"));
        phone.allow();
        String screen = phone.show();
        assertTrue(screen, screen.contains("vnc_stop_button: Stop sharing"));
        // While the share runs, the local user's vncState is STATE_DONE; stopping sets it back to
        // STATE_NONE.
        assertEquals(RoomUserInfo.STATE_DONE, UserManager.getInstance().getLocalUser().vncState);
        phone.tap("vnc_stop_button");
        assertEquals(RoomUserInfo.STATE_NONE, UserManager.getInstance().getLocalUser().vncState);

        MeetingServer server = MeetingServer.getInstance();
        server.peerJoin("Dave");
        server.peerScreen("Dave", true);
        // Dave joins and starts sharing on the server; the phone is settled before the viewer's
        // show and switch buttons are tapped to pick his share.
        phone.settle();
        phone.tap("ib_show");
        phone.tap("ib_switch");
        assertTrue(phone.show().contains("tv_title: Dave的屏幕共享"));
    }
}
