/*
 * Stand-in for the native side of com.drabefen.nativeapi.interfaces.VncViewMP (watching a shared
 * screen): a Robolectric shadow over MeetingServer.
 */
package com.drabefen.engine;

import android.view.SurfaceView;

import com.drabefen.nativeapi.interfaces.VncViewMP;
import com.drabefen.nativeapi.interfaces.VncViewMPNotify;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(VncViewMP.class)
public class ShadowVncViewMP {

    private Registration<VncViewMPNotify> view;

    @Implementation
    protected int startVncViewMP(long destUserID, SurfaceView surface, VncViewMPNotify notify) {
        stopVncViewMP();
        view = MeetingServer.getInstance().startVncView(destUserID, notify);
        return view.handle;
    }

    @Implementation
    protected void stopVncViewMP() {
        if (view != null) {
            view.release();
            view = null;
        }
    }
}
