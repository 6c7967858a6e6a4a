package com.drabefen.fastmeetingcloud.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** What the server setting accepts as a meeting server's address and port. */
public class StringUtilTest {

    @Test
    public void serverAddressIsAnIpv4AddressOrAHostName() {
        assertTrue(StringUtil.isLegalServerAddress("127.0.0.1"));
        assertTrue(StringUtil.isLegalServerAddress("meeting.example.org"));
        assertFalse(StringUtil.isLegalServerAddress("256.1.1.1"));
        assertFalse(StringUtil.isLegalServerAddress("10.0.0"));
        assertFalse(StringUtil.isLegalServerAddress("meeting server"));
        assertFalse(StringUtil.isLegalServerAddress(""));
    }

    @Test
    public void serverPortIsANumberFrom1To65535() {
        assertTrue(StringUtil.isLegalServerPort("1089"));
        assertTrue(StringUtil.isLegalServerPort("65535"));
        assertFalse(StringUtil.isLegalServerPort("0"));
        assertFalse(StringUtil.isLegalServerPort("65536"));
        assertFalse(StringUtil.isLegalServerPort("80a"));
    }
}
