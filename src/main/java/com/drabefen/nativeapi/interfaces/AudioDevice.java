/*
 * Wraps a native delay detector in an eagerly created singleton. startEchoDetect stores the native
 * handle, and release passes it to destroy and resets it to 0, so a second release does nothing.
 */
package com.drabefen.nativeapi.interfaces;

/* 检测音频设备*/
public class AudioDevice {
    private static AudioDevice instance = new AudioDevice();

    private int objId = 0;

    public static AudioDevice getInstance() {
        return instance;
    }

    public void release() {
        if(objId != 0) {
            destroy(objId);
            objId = 0;
        }
    }

    public void startEchoDetect(String audioFilePath, AudioDeviceNotify callBack) {
        objId = startDelayDetect(audioFilePath, callBack);
    }

    // 音频设备检测
    public native int startDelayDetect(String audioFilePath, AudioDeviceNotify listener);

    public native void destroy(int pObj);

    public native int addSource();

}
