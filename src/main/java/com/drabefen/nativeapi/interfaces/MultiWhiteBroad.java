/*
 * Wraps a native drawing-board engine behind one shared instance. initWB creates the native object
 * with a notify sink and host and keeps its handle. Board calls then take a long board id returned
 * by openFromLocal, openFromSvr or openNew, and route drawing, paging, touch input, tool settings
 * and zoom to native code. release or releaseJniObj destroys the handle.
 */
package com.drabefen.nativeapi.interfaces;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.SurfaceView;

import com.drabefen.nativeapi.adaptor.FileListItem;

public class MultiWhiteBroad {
    private static MultiWhiteBroad instance = new MultiWhiteBroad();

    private MultiWhiteBroad() {}

    public static MultiWhiteBroad getInstance() {
        return instance;
    }

    /**
     * Native handle returned by init; 0 means no native object is held.
     */
    private int objId = 0;

    public void initWB(MultiWhiteBroadNotify notify, String host) {
        objId = init(notify, host);
    }

    /**
     * Destroys only a nonzero handle and then zeroes it, so a second call does nothing until
     * initWB runs again.
     */
    public void release() {
        if (objId != 0) {
            destroy(objId);

            objId = 0;
        }
    }

    /**
     * Same guarded destroy-and-reset as release.
     */
    public void releaseJniObj() {
        if (objId != 0) {
            destroy(objId);
            objId = 0;
        }
    }

    private native int init(MultiWhiteBroadNotify notify, String host);

    private native void destroy(int nObjId);

    public native void setParentGuid(String guid);

    public native long openFromLocal(String fullName);

    public native long openFromSvr(FileListItem item);

    public native long openNew();

    public native void draw(long lWBID, SurfaceView surface, Rect viewRect);

    public native void drawImage(long lWBID, Canvas memCanvas, Rect drawRect);

    public native void sizeChanged(long lWBID, Rect viewRect);

    public native int getTotalPage(long lWBID);

    public native int getCurrPage(long lWBID);

    public native void setCurrPage(long lWBID, int page);

    /**
     * Touch input is split into separate native calls for down, move and up, each taking the board
     * id plus x and y coordinates.
     */
    public native void touchDown(long lWBID, int x, int y);

    public native void touchUp(long lWBID, int x, int y);

    public native void touchMove(long lWBID, int x, int y);

    public native void selectTool(long lWBID, int toolType);

    public native void setLineWidth(long lWBID, int lineWidth);

    public native void setColor(long lWBID, int color);

    public native void selectWB(long lWBID);

    public native void closeWB(long lWBID);

    public native void setDefaultWBName(long lWBID, String defaultName);

    public native void zoomViewSize(long lWBID, int w, int h);

    public native void moveViewPos(long lWBID, int mapx, int mapy, int x, int y);

    public native void resetZoom(long lWBID);

    public native boolean isCanvasOnEdge(long lWBID, int caBound);
}
