/*
 * Single shared gateway to native terminal data. init takes a TerminalConnectInfo, and getters and
 * setters move connect and device info objects between Java and native code.
 */
package com.drabefen.nativeapi.interfaces;

import com.drabefen.nativeapi.adaptor.TerminalConnectInfo;
import com.drabefen.nativeapi.adaptor.TerminalDeviceInfo;

public class TerminalOnlineDataContainer
{
    static private TerminalOnlineDataContainer instance = new TerminalOnlineDataContainer();
    /**
     * The private constructor keeps the static instance the only one.
     */
    private TerminalOnlineDataContainer() { }
    public static TerminalOnlineDataContainer getInstance() { return instance;}

    public native boolean init(TerminalConnectInfo connectInfo);

    public native TerminalConnectInfo getTerminalConnectInfo();

    public native void setTerminalConnectInfo(TerminalConnectInfo connectInfo);

    public native TerminalDeviceInfo getTerminalDeviceInfo();

    public native void setTerminalDeviceInfo(TerminalDeviceInfo deviceInfo);
}
