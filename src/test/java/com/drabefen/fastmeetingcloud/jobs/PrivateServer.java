package com.drabefen.fastmeetingcloud.jobs;

import com.drabefen.phone.Phone;

/** The steps many jobs start with: the app opened past its guide, set to the private meeting server. */
final class PrivateServer {

    /**
     * Typed into Server settings as text.
     */
    static final String ADDRESS = "localhost";
    static final String PORT = "1089";

    private PrivateServer() {
    }

    /** The home screen, after Settings > Server settings has set the private server. */
    static Phone home() {
        Phone phone = Phone.start();
        // Drag to the last guide page, where "Get started" appears.
        phone.drag("vp_guide", -200, 0);
        phone.tap("Get started");
        phone.tap("setting");
        phone.tap("rl_set_server");
        phone.tap("server_setting_switch");
        phone.type("server_address_edittext", ADDRESS);
        phone.type("server_port_edittext", PORT);
        // Two steps back: out of Server settings, then out of Settings to the home screen.
        phone.back();
        phone.back();
        return phone;
    }
}
