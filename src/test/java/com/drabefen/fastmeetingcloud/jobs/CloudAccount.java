package com.drabefen.fastmeetingcloud.jobs;

import com.drabefen.phone.Phone;

/** The steps the cloud's jobs start with: the app opened past its guide, logged in with a cloud account. */
final class CloudAccount {

    private CloudAccount() {
    }

    /** After Account login with the account on the home screen (the public cloud is the app's default server). */
    static Phone roomList(String account, String password) {
        Phone phone = Phone.start();
        phone.drag("vp_guide", -200, 0);
        phone.tap("Get started");
        phone.tap("btn_account_login");
        phone.type("edtTxt_account", account);
        phone.type("edtTxt_password", password);
        phone.tap("btn_login");
        return phone;
    }
}
