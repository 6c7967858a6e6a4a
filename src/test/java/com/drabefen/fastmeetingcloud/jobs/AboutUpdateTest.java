package com.drabefen.fastmeetingcloud.jobs;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;

import com.drabefen.cloud.CloudServer;
import com.drabefen.engine.MeetingServer;
import com.drabefen.phone.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * About and checking for an update from the room list's settings, on the cloud and on a private server; a newer
 * version is downloaded and installed.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutUpdateTest {

    @Test
    public void cloudsNewerVersionIsInstalledAndAPrivateServerOffersItsOwn() {
        Phone phone = CloudAccount.roomList("demo", "demo123");
        phone.tap("rb_setting");
        phone.tap("rl_about");
        phone.tap("rl_check_upgrade");
        String screen = phone.show();
        assertTrue(screen, screen.contains("tv_version: V3.15.3.6"));
        assertTrue(screen, screen.contains("tv_tip: You are using the latest version"));
        phone.tap("btn_ok");

        CloudServer.getInstance().publishRelease("3.16.0.1", true);
        phone.tap("rl_check_upgrade");
        screen = phone.show();
        assertTrue(screen, screen.contains("tv_title: A new FastMeeting Cloud is out"));
        assertTrue(screen, screen.contains("btn_update_later: Later"));
        phone.tap("btn_update_now");
        File apk = new File(Environment.getExternalStorageDirectory(), "fsmeeting.apk");
        assertTrue(apk.length() > 0);
        screen = phone.show();
        assertTrue(screen, screen.startsWith("[AboutActivity]"));
        assertTrue(screen, screen.contains("phone: no app on this phone opens Intent { act=android.intent.action.VIEW "
                + "dat=file:///... typ=application/vnd.android.package-archive"));

        // a private server's own client, from an account login that another app hands over
        phone.deliver(new Intent("intent_account_password").putExtra("userName", "bob").putExtra("userPwd", "bob123")
                .putExtra("svrAddress", PrivateServer.ADDRESS).putExtra("svrPort", PrivateServer.PORT));
        phone.tap("rb_setting");
        phone.tap("rl_about");
        phone.tap("rl_check_upgrade");
        screen = phone.show();
        assertTrue(screen, screen.contains("tv_tip: You are using the latest version"));
        phone.tap("btn_ok");

        MeetingServer.getInstance().publishClient("3.16.0.1", "http://localhost/FastMeetingCloud-3.16.0.1.apk");
        phone.tap("rl_check_upgrade");
        screen = phone.show();
        assertTrue(screen, screen.contains("btn_update_now"));
    }
}
