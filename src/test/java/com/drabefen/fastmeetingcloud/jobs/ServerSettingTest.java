/*
 * Turns on a custom server in settings and tries invalid addresses and ports. It checks that each
 * is refused with a toast, that the screen stays open and that nothing is written to the
 * "android_server_config" preferences. A valid address and port are then saved as strings, and the
 * settings screen shows them again when reopened.
 */
package com.drabefen.fastmeetingcloud.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.drabefen.phone.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Setting a private server's address and port; an address or port that cannot be is refused. */
@RunWith(RobolectricTestRunner.class)
public class ServerSettingTest {

    @Test
    public void privateServerIsSavedAndBadAddressesAreRefused() {
        Phone phone = Phone.start();
        phone.drag("vp_guide", -200, 0);
        phone.tap("Get started");
        phone.tap("setting");
        phone.tap("rl_set_server");
        phone.tap("server_setting_switch");
        // Port 1089 is valid, so in the loop only the address can be at fault.
        phone.type("server_port_edittext", "1089");
        // Each address is invalid: an octet above 255, an underscore in a host name, and only
        // three octets.
        for (String address : new String[] {"300.1.2.3", "local_host", "10.0.0"}) {
            phone.type("server_address_edittext", address);
            // Going back is what tries to save the settings; with bad input the app stays on the
            // screen and shows a toast.
            phone.back();
            String screen = phone.show();
            assertTrue(screen, screen.startsWith("[ServerSettingActivity]"));
            assertTrue(screen, screen.contains("toast: Invalid server address or port"));
        }
        phone.type("server_address_edittext", "localhost");
        // 70000 is above the largest TCP port, 65535, so a valid address with this port is still
        // refused.
        phone.type("server_port_edittext", "70000");
        phone.back();
        assertTrue(phone.show().contains("toast: Invalid server address or port"));
        SharedPreferences saved = RuntimeEnvironment.getApplication()
                .getSharedPreferences("android_server_config", Context.MODE_PRIVATE);
        // After every refusal, no server address has been stored.
        assertFalse(saved.contains("serverIp"));

        phone.type("server_port_edittext", "1089");
        phone.back();
        String screen = phone.show();
        assertTrue(screen, screen.startsWith("[SettingActivity]"));
        assertTrue(screen, screen.contains("tv_set_server: On"));
        assertEquals("localhost", saved.getString("serverIp", null));
        assertEquals("1089", saved.getString("serverPort", null));
        // With the custom server saved, isSaveDefaultServer is stored as the string "0".
        assertEquals("0", saved.getString("isSaveDefaultServer", null));

        phone.tap("rl_set_server");
        screen = phone.show();
        assertTrue(screen, screen.contains("server_setting_switch: Use custom server (on)"));
        // Reopening the screen reads the saved preferences back into the switch and the address
        // field.
        assertTrue(screen, screen.contains("server_address_edittext [field]: localhost"));
    }
}
