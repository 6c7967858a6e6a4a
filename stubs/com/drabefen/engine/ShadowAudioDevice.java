/*
 * Stand-in for the native side of com.drabefen.nativeapi.interfaces.AudioDevice (echo detection and
 * playback sources): a Robolectric shadow over MeetingServer.
 */
package com.drabefen.engine;

import com.drabefen.nativeapi.interfaces.AudioDevice;
import com.drabefen.nativeapi.interfaces.AudioDeviceNotify;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(AudioDevice.class)
public class ShadowAudioDevice {

    private Registration<AudioDeviceNotify> detection;

    @Implementation
    protected int startDelayDetect(String audioFilePath, AudioDeviceNotify listener) {
        detection = MeetingServer.detectDelay(listener);
        return detection.handle;
    }

    @Implementation
    protected void destroy(int pObj) {
        if (detection != null && detection.handle == pObj) {
            detection.release();
        }
    }

    @Implementation
    protected int addSource() {
        return MeetingServer.getInstance().addSource();
    }
}
