/*
 * Native entry points to start, stop or pause receiving a media stream, each keyed by user id,
 * media type and index.
 */
package com.drabefen.nativeapi.interfaces;

public class MultiAvmp {
    static MultiAvmp instance = new MultiAvmp();
    public static MultiAvmp getInstance() { return instance; }

    public native void startRecvMedia(long userId, byte mediaType, byte index, long data );

    public native void stopRecvMedia(long userId, byte mediaType, byte index);

    public native void pauseRecvMedia(long userId, byte mediaType, byte index, boolean pause);
}
