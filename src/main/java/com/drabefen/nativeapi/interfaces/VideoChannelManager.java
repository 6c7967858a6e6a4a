/*
 * Per-user channel table held in native code. initWithUserID allocates a native object for a
 * remote user id and keeps its handle, channel calls address channels by byte index, and release
 * destroys the handle. The class has no shared instance; each object holds its own handle.
 */
package com.drabefen.nativeapi.interfaces;

import com.drabefen.nativeapi.adaptor.VideoChannel;

public class VideoChannelManager {
    private int objId = 0;

    public void initWithUserID(long userID) {
        objId = allocObject(userID);
    }

    public void release() {
        if (objId != 0) {
            destroy(objId);
            objId = 0;
        }
    }

    public native int allocObject(long lRemoteID);
    public native void destroy(int objId);


    public native boolean isRecvVideo(byte index);


    public native boolean isHaveRecvVideo();


    public native void addChannel(VideoChannel channel);


    public native void removeChannel(byte index);


    public native void clear();


    public native boolean modifyChannel(byte index, VideoChannel channel);


    public native VideoChannel getChannel(byte index);


    public native byte getChannelState(byte index);

    public native boolean setChannelState(byte index, byte state);


    public native boolean hasStateDone();


    public native long getChannelCount();
}
