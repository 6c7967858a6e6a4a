/*
 * Wraps a native VNC viewer in a single shared instance. startVncMP stores the int handle returned
 * by startVncViewMP, and release passes that handle to destroy and then resets it to zero. The
 * remaining methods are direct native calls that keep no Java-side state.
 */
package com.drabefen.nativeapi.interfaces;

import android.graphics.Rect;
import android.view.SurfaceView;

import java.nio.ByteBuffer;

public class VncViewMP {
    /**
     * Zero means no native viewer is held, and release checks for it so that destroy runs at most
     * once per stored handle.
     */
    private int objId = 0;

    /**
     * Created eagerly when the class loads, and the private constructor keeps it the only
     * instance.
     */
    private static VncViewMP instance = new VncViewMP();
    private VncViewMP()
    {
    }

    public static VncViewMP getInstance() {
        return instance;
    }

    public void release() {
        if (objId != 0) {
            destroy(objId);
            objId = 0;
        }
    }

    public void startVncMP(long destUserID, SurfaceView surface, VncViewMPNotify notify) {
        objId = startVncViewMP(destUserID, surface, notify);
    }

    public native void setBuff(ByteBuffer pixBuf, int width, int height, int bpp);
    public native void setData(byte[] cbBuf);
    public native void startVncHost(int width, int height);
    public native void setVncConfig(int width, int height);
    public native void stopVncHost();
    /**
     * Returns the int handle that startVncMP stores and that destroy later takes.
     */
    public native int  startVncViewMP(long destUserID, SurfaceView surface, VncViewMPNotify notify);
    public native void destroy(int objId);
    public native void setView(SurfaceView surface);
    public native void setViewRect(Rect rect);
    public native Rect getViewRect();

    public native void stopVncViewMP();
    public native void moveViewPos(int mapx, int mapy, int w, int h);
    public native void zoomViewSize(int w, int h, int nx, int ny);
}
