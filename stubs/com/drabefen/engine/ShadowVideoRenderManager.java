/*
 * Stand-in for the native side of com.drabefen.nativeapi.interfaces.VideoRenderManager (renderers
 * of remote video): a Robolectric shadow over MeetingServer.
 */
package com.drabefen.engine;

import android.view.SurfaceView;

import com.drabefen.nativeapi.interfaces.VideoRenderManager;
import com.drabefen.nativeapi.interfaces.VideoRenderNotify;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(VideoRenderManager.class)
public class ShadowVideoRenderManager {

    @Implementation
    protected long addRemoteRender(long remoteUserId, byte videoIndex, SurfaceView surfaceView, VideoRenderNotify notify) {
        return MeetingServer.getInstance().addRender(notify);
    }

    @Implementation
    protected void setRemoteRenderWnd(long lID, SurfaceView surfaceView, VideoRenderNotify notify) {
        MeetingServer.getInstance().setRenderNotify(lID, notify);
    }

    @Implementation
    protected void removeRemoteRender(long lID) {
        MeetingServer.getInstance().removeRender(lID);
    }
}
