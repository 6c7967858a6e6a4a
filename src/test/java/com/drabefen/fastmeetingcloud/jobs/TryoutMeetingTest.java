package com.drabefen.fastmeetingcloud.jobs;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Build;

import com.drabefen.phone.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The try-out meeting (network.xml's tryoutRoomId, a room of the public cloud, password 111111), entered by the
 * intent the home screen's hidden menu item sends, here from outside the app as the item stays hidden; it needs no
 * web service, only the meeting server.
 */
@RunWith(RobolectricTestRunner.class)
public class TryoutMeetingTest {

    @Test
    public void tryoutRoomIsEnteredOnTheCloudAndMissingOnAPrivateServer() {
        // The try-out room is not on the private server, so joining it is refused.
        Phone phone = PrivateServer.home();
        tryout(phone);
        String screen = phone.show();
        assertTrue(screen, screen.startsWith("[JoinMeetingActivity]"));
        assertTrue(screen, screen.contains("toast: Room number does not exist"));

        phone.tap("setting");
        phone.tap("rl_set_server");
        // Turns the custom server off, back to the public cloud; the two backs return home.
        phone.tap("server_setting_switch");
        phone.back();
        phone.back();
        tryout(phone);
        screen = phone.show();
        assertTrue(screen, screen.contains("meeting_title_textview: Trial room(1)"));
        // The guest nickname is built from the device model.
        assertTrue(screen, screen.contains("-: " + Build.MODEL + "用户"));
    }

    private static void tryout(Phone phone) {
        // The action string must match the one the app's hidden menu item sends.
        phone.deliver(new Intent("INTENT_ACTION_TRYOUT_MEETING"));
    }
}
