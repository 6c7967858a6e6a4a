/*
 * Checks how HstLinkParser reads the app's launch links: the role, room, password, user and server
 * list from a private guest link, and the password from a public account link. It also checks the
 * links it must refuse.
 */
package com.drabefen.fastmeetingcloud.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.drabefen.fastmeetingcloud.model.login.ServerParam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** How a meeting link that opens the app is read. */
@RunWith(RobolectricTestRunner.class)
public class HstLinkParserTest {

    @Test
    public void privateGuestLinkGivesRoomPasswordAndServersInOrder() {
        HstLinkParser parser = new HstLinkParser();
        // The launcher.fment scheme marks a private server. Fields are separated by "/", uname is
        // percent-decoded, and link lists servers separated by ";" in the form ip:host:port.
        assertTrue(parser.parserUri(Uri.parse("launcher.fment://rid=1003/rpwd=888/utype=0/uname=Ann%20Lee/upwd=/"
                + "action=onetouch/link=ip:127.0.0.1:9201;ip:localhost:1089/")));

        assertTrue(parser.isPrivateServer());
        assertTrue(parser.isGuestLogin());
        assertFalse(parser.isAccountLogin());
        // rid is read as a number, while the password stays a string.
        assertEquals(1003, parser.getRoomId());
        assertEquals("888", parser.getRoomPassword());
        assertEquals("Ann Lee", parser.getUserName());
        List<ServerParam> servers = parser.getServers();
        assertEquals(2, servers.size());
        assertEquals("127.0.0.1", servers.get(0).mServerAddress);
        assertEquals("9201", servers.get(0).mServerPort);
        assertEquals("localhost", servers.get(1).mServerAddress);
        assertEquals("1089", servers.get(1).mServerPort);
    }

    @Test
    public void publicAccountLinkNeedsNoServer() {
        HstLinkParser parser = new HstLinkParser();
        // The launcher.fsm scheme is public, so no link is needed; utype=1 is an account login,
        // which takes its password from upwd.
        assertTrue(parser.parserUri(Uri.parse("launcher.fsm://rid=1003/utype=1/uname=ann/upwd=secret/")));

        assertFalse(parser.isPrivateServer());
        assertTrue(parser.isAccountLogin());
        assertEquals("secret", parser.getUserPassword());
    }

    @Test
    public void linkIsRefusedWithoutUserOrPrivateServerOrPassword() {
        // Each link is refused: one has no uname, one is a private link with no server list, one
        // is an account login with no password, and the last has no "//" and so no fields.
        assertFalse(new HstLinkParser().parserUri(Uri.parse("launcher.fsm://rid=1003/utype=0/")));
        assertFalse(new HstLinkParser().parserUri(Uri.parse("launcher.fment://rid=1003/utype=0/uname=ann/")));
        assertFalse(new HstLinkParser().parserUri(Uri.parse("launcher.fsm://rid=1003/utype=1/uname=ann/")));
        assertFalse(new HstLinkParser().parserUri(Uri.parse("launcher.fsm:rid=1003")));
    }
}
