/*
 * Shared native video device: it feeds captured samples with a timestamp, byte buffer and length,
 * counts capture devices, starts or stops recording, and enables or clears devices.
 */
package com.drabefen.nativeapi.interfaces;

public class VideoDevice {
    public static VideoDevice instance = new VideoDevice();

    public static VideoDevice getInstance() {
        return instance;
    }

    public native void writeVideoSample(double time, byte[] data, int len);

    public native int getCapDevicesCount();

    public native void startRecordCapEnc();

    public native void stopRecordCapEnc();

    public native void enableVideoDevices(boolean enable);

    public native void clearVideoDevice();

}
