/*
 * Walks a new user through registration on the simulated phone, from the guide pages to the room
 * list, and checks each step against the text that phone.show() returns. It asks the cloud for an
 * SMS code, then reads back the code the cloud server recorded for that number. It tries a
 * different code first to see the refusal, then the real one, and finally starts the trial.
 */
package com.drabefen.fastmeetingcloud.jobs;

import static org.junit.Assert.assertTrue;

import com.drabefen.cloud.CloudServer;
import com.drabefen.phone.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Registering on the cloud by phone number and the SMS verify code, then starting the trial. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    @Test
    public void verifyCodeRegistersATrialAccountThatLogsIn() {
        Phone phone = Phone.start();
        // Swiping the guide pager 200 pixels left brings up the page with the "Get started"
        // button.
        phone.drag("vp_guide", -200, 0);
        phone.tap("Get started");
        phone.tap("btn_account_login");
        phone.tap("btn_apply_account");
        phone.tap("btn_register_continue");
        // With no phone number typed yet, the code button is disabled.
        assertTrue(phone.show().contains("btn_get_password: Get code (disabled)"));
        phone.type("edtTxt_phone_number", "13912345678");
        phone.tap("btn_get_password");
        String screen = phone.show();
        assertTrue(screen, screen.contains("toast: Verification code sent"));
        // Once a code is sent, the button shows a countdown in seconds and stays disabled; the
        // regex accepts any count.
        assertTrue(screen, screen.matches("(?s).*btn_get_password: \\d+s \\(disabled\\).*"));

        String code = CloudServer.getInstance().getSentCode("13912345678");
        // Picks a code that differs from the real one: if the real code is 000000 it types 111111,
        // otherwise 000000.
        phone.type("edtTxt_password", code.equals("000000") ? "111111" : "000000");
        phone.tap("btn_register");
        screen = phone.show();
        // A wrong code keeps the user on the register screen instead of moving on.
        assertTrue(screen, screen.startsWith("[RegisterActivity]"));
        assertTrue(screen, screen.contains("-: The verify code is wrong"));

        phone.type("edtTxt_password", code);
        phone.tap("btn_register");
        screen = phone.show();
        assertTrue(screen, screen.contains("tv_product_name: FastMeeting Trial"));
        assertTrue(screen, screen.contains("tv_time: 30") && screen.contains("tv_user_count: 5"));

        phone.tap("btn_start_tryout");
        screen = phone.show();
        assertTrue(screen, screen.startsWith("[RoomListActivity]"));
        // The trial account's room takes its name from the registered phone number.
        assertTrue(screen, screen.contains("tv_room_name: 13912345678's room"));
    }
}
