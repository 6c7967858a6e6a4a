/*
 * Checks that ProtocolError.switchResult maps engine result codes to the app's error messages, and
 * that any unknown code maps to the generic message.
 */
package com.drabefen.fastmeetingcloud.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A failed login or join shows the message that the engine's result code names. */
@RunWith(RobolectricTestRunner.class)
public class ProtocolErrorTest {

    @Test
    public void resultCodeBecomesItsMessageAndUnknownCodesTheUnknownOne() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("Room number does not exist",
                ProtocolError.switchResult(context, ProtocolError.WPROTOCOL_RESULT_ROOM_NOT_EXIST));
        assertEquals("Invalid room number or password",
                ProtocolError.switchResult(context, ProtocolError.WPROTOCOL_RESULT_PASSWORDERROR));
        // 12345 is not a known result code, so it falls back to "Unknown error".
        assertEquals("Unknown error", ProtocolError.switchResult(context, 12345));
    }
}
