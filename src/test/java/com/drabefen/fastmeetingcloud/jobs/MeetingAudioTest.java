/*
 * Checks speech toggling from the toolbar, and how simulated call states drive the MeetingServer's
 * microphone and playback flags. A ringing call mutes the microphone and stops playback, and idle
 * restores both. A speaker muted by the user before a call stays muted after it, while the
 * microphone comes back.
 */
package com.drabefen.fastmeetingcloud.jobs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.telephony.TelephonyManager;

import com.drabefen.engine.MeetingServer;
import com.drabefen.phone.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Speaking, the speaker's mute, and a phone call pausing the meeting's sound. */
@RunWith(RobolectricTestRunner.class)
public class MeetingAudioTest {

    @Test
    public void speechTogglesAndACallPausesTheSoundTillItEnds() {
        Phone phone = InMeeting.guest();
        InMeeting.toolbars(phone);
        phone.tap("meeting_speech_textview");
        // The guest already holds speech on entry, so the first tap stops it and the second grants
        // it again.
        assertTrue(phone.show().contains("toast: You stopped speaking"));
        phone.tap("meeting_speech_textview");
        assertTrue(phone.show().contains("toast: You are speaking"));

        MeetingServer server = MeetingServer.getInstance();
        phone.call(TelephonyManager.CALL_STATE_RINGING);
        assertTrue(server.isMicrophoneMuted());
        assertFalse(server.isAudioPlaying());
        phone.call(TelephonyManager.CALL_STATE_IDLE);
        assertFalse(server.isMicrophoneMuted());
        assertTrue(server.isAudioPlaying());

        // the speaker muted before a call stays muted after it
        InMeeting.toolbars(phone);
        phone.tap("volume_image_button");
        assertFalse(server.isAudioPlaying());
        // OFFHOOK then IDLE walks a picked-up call to its end; the assertions require playback to
        // stay off afterwards because the user muted it first.
        phone.call(TelephonyManager.CALL_STATE_OFFHOOK);
        phone.call(TelephonyManager.CALL_STATE_IDLE);
        assertFalse(server.isMicrophoneMuted());
        assertFalse(server.isAudioPlaying());
        phone.tap("volume_image_button");
        assertTrue(server.isAudioPlaying());
    }
}
