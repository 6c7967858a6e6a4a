/*
 * Stand-in for the native side of com.drabefen.nativeapi.interfaces.MultiAvmp (receiving audio and
 * video streams): a Robolectric shadow over MeetingServer.
 */
package com.drabefen.engine;

import com.drabefen.nativeapi.interfaces.MultiAvmp;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(MultiAvmp.class)
public class ShadowMultiAvmp {

    /**
     * For video (media type 2) data is the render id
     */
    @Implementation
    protected void startRecvMedia(long userId, byte mediaType, byte index, long data) {
        MeetingServer.getInstance().startRecvMedia(userId, mediaType, index, data);
    }
}
