/*
 * Exposes whiteboard operations that are all implemented natively, so this class holds no Java
 * fields or logic. setNotify registers the MultiWhiteBroadNotify that receives whiteboard events.
 * open1 and open2 return a long of the same type as the lWBID that the per-whiteboard methods
 * take.
 */
package com.drabefen.nativeapi.interfaces;

import com.drabefen.nativeapi.adaptor.FileListItem;
import com.drabefen.nativeapi.adaptor.WBGraphics;
import com.drabefen.nativeapi.adaptor.WbData;

public class WBCore {
    public native void setNotify(MultiWhiteBroadNotify notify);

    public native void destroy();

    public native void setAccessMode(long access);

    public native void setParentGuid(String parentGuid);

    public native String getFileFilter(int category);

    public native int getCount();

    public native void setWBFolder(String path);

    public native void setDefaultConvertDocOutType(int type);

    public native void closeAll();

    public native void close(long lWBID);

    /**
     * There are two ways to open a whiteboard: from a file list item, or from a name or path
     * together with a size and a byte count.
     */
    public native long open1(FileListItem fileItem);

    public native long open2(String nameOrPath, WbData.Size size, long byteCount);

    public native void uploadDocument(long lWBID, boolean bConverted);

    public native void setBkColorIndex(long lWBID, int colorIndex);

    public native void setCurPage(long lWBID, int page);

    public native void setCurZoom(long lWBID, int zoom);

    public native void setRotateAngle(long lWBID, int angle);

    public native void setScroll(long lWBID, long scrolX, long scrolY);

    public native void setActive(long lWBID, boolean bActive);

    public native void setIndicator(long lWBID, long x, long y);

    /**
     * addObject returns a long, the same type as the objId that delObject takes, while
     * modifyObject passes the whole object again.
     */
    public native long addObject(long lWBID, int page, WBGraphics.WBGraphicsObj data);

    public native void modifyObject(long lWBID, int page, WBGraphics.WBGraphicsObj data);

    public native void delObject(long lWBID, int page, long objId);
}
