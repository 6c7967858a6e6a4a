/*
 * Shared native render registry. Local renders are keyed by video index and remote ones by user id
 * and index. Each add returns a long id that the display-mode, window, snapshot and remove calls
 * take.
 */
package com.drabefen.nativeapi.interfaces;

import android.graphics.Bitmap;
import android.view.SurfaceView;

public class VideoRenderManager {
    private static VideoRenderManager instance = new VideoRenderManager();
    public static VideoRenderManager getInstance() { return instance; };


    /**
     * Later local render calls need both the video index and the id returned here.
     */
    public native long addLocalRender(byte videoIndex, SurfaceView surfaceView, VideoRenderNotify notify);

    public native void setLocalRenderDisplayMode(byte videoIndex, long lID, int mode);

    public native void removeLocalRender(byte videoIndex, long lID);

    public native long addRemoteRender(long remoteUserId, byte videoIndex, SurfaceView surfaceView, VideoRenderNotify notify);

    public native void setRemoteRenderWnd(long lID, SurfaceView surfaceView, VideoRenderNotify notify);

    public native void setRemoteRenderDisplayMode(long lID, int mode);

    /**
     * Returns a Bitmap of the remote render found by its id.
     */
    public native Bitmap getRemoteRenderPicture(long lID);

    public native void removeRemoteRender(long lID);

    /**
     * 设置视频一直渲染或不再渲染
     * @param lDestID  发言者的id
     * @param isPause true为不再渲染，false为一直渲染
     */
    public native void pauseRender(long lDestID, boolean isPause);

    public native void setDisplayMode(long lUserID, int DisplayMode);

}
