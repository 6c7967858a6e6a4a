/*
 * Exposes native read and write calls for login, network, client, system, video, audio and OEM
 * settings through an eagerly created singleton with a private constructor. Each pair uses a
 * parameter class from the adaptor package. Only the video pair takes an extra argument, a byte
 * videoType. isEqualOEMInfo, saveConfig and setDeviceID are separate native calls.
 */
package com.drabefen.nativeapi.interfaces;

import com.drabefen.nativeapi.adaptor.AudioParam;
import com.drabefen.nativeapi.adaptor.ClientConfig;
import com.drabefen.nativeapi.adaptor.LoginParam;
import com.drabefen.nativeapi.adaptor.NetworkParam;
import com.drabefen.nativeapi.adaptor.OemInfo;
import com.drabefen.nativeapi.adaptor.SysParam;
import com.drabefen.nativeapi.adaptor.VideoParam;

public class ConfConfig {

    private static ConfConfig instance = new ConfConfig();

    private ConfConfig(){

    }

    public static ConfConfig getInstance() {
        return instance;
    }

    //写配置
    public native void writeLoginParam(LoginParam param);
    //读配置
    public native LoginParam readLoginParam();

    public native void writeNetworkParam(NetworkParam param);

    public native NetworkParam readNetworkParam();

    public native void writeClientConfig(ClientConfig param);

    public native ClientConfig readClientConfig();

    public native SysParam readSysParam();

    public native void writeSysParam(SysParam param);

    public native VideoParam readVideoParam(byte videoType);

    public native void writeVideoParam(VideoParam param, byte videoType);

    public native AudioParam readAudioParam();

    public native void writeAudioParam(AudioParam param);

    public native OemInfo readOEMInfoParam();

    public native void writeOEMInfoParam(OemInfo param);

    public native boolean isEqualOEMInfo(OemInfo param);

    public native void saveConfig();

    public native void setDeviceID(String devId);

}
