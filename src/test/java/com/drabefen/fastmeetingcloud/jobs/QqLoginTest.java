package com.drabefen.fastmeetingcloud.jobs;

import static org.junit.Assert.assertTrue;

import com.drabefen.fastmeetingcloud.activity.AccountLoginActivity;
import com.drabefen.phone.Phone;
import com.tencent.tauth.Tencent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * QQ login and binding the QQ account to a company account. The login screen keeps its QQ button hidden, so the test
 * starts the sign-in the button would (the QQ SDK answers the login screen's IUiListener) and goes on as the user.
 */
@RunWith(RobolectricTestRunner.class)
public class QqLoginTest {

    @Test
    public void unboundQqAccountIsBoundOnceThenLogsStraightIn() {
        // demo has used this phone before: the engine lists rooms for the account the app last logged in with
        Phone phone = CloudAccount.roomList("demo", "demo123");
        // signInWithQq casts the current screen to AccountLoginActivity, so these two steps must
        // end on the login screen.
        phone.back();
        phone.tap("right_button");
        signInWithQq(phone);
        String screen = phone.show();
        assertTrue(screen, screen.startsWith("[LoginSuccessActivity]"));
        assertTrue(screen, screen.contains("btn_bind_company_account: Bind company account"));

        phone.tap("btn_bind_company_account");
        phone.type("edtTxt_account", "demo");
        // A wrong password first: the binding screen must keep the form and show the error, so a
        // retry can follow.
        phone.type("edtTxt_password", "demo12");
        phone.tap("btn_binding");
        screen = phone.show();
        assertTrue(screen, screen.startsWith("[BindingActivity]"));
        assertTrue(screen, screen.contains("-: Incorrect account or password"));
        phone.type("edtTxt_password", "demo123");
        phone.tap("btn_binding");
        screen = phone.show();
        assertTrue(screen, screen.contains("tv_tip: Your QQ account has been bound."));
        phone.tap("btn_i_know");
        assertTrue(phone.show().contains("tv_room_name: Weekly meeting"));

        // The same QQ identity again: now that it is bound, it skips the bind offer and opens the
        // room list.
        phone.back();
        phone.tap("right_button");
        signInWithQq(phone);
        screen = phone.show();
        assertTrue(screen, screen.startsWith("[RoomListActivity]"));
        assertTrue(screen, screen.contains("tv_room_name: Demo room"));
    }

    private static void signInWithQq(Phone phone) {
        AccountLoginActivity login = (AccountLoginActivity) phone.current();
        // The login screen is passed as the listener too, so the SDK's answer reaches it as if its
        // hidden button had been tapped.
        Tencent.createInstance("YOUR_QQ_APP_ID", login).login(login, "all", login);
        // Lets the SDK's answer and the screen it opens arrive before the caller reads the phone.
        phone.settle();
    }
}
