/*
 * Creates a native converter bound to a notify sink and keeps its handle until release destroys
 * it. convert returns a task id that cancel takes and that the notify callbacks report.
 */
package com.drabefen.nativeapi.interfaces;

public class RemoteFileConvert {

    private int objId = 0;

    public void init(RemoteFileConvertNotify notify)
    {
        objId = create(notify);
    }

    public void release()
    {
        if (objId != 0)
        {
            destroy(objId);
            objId = 0;
        }
    }

    public native int create(RemoteFileConvertNotify notify);
    public native void destroy(int nObjId);

    public native long convert(String src, String fullDst, boolean pollEnabled, String outType, int timeout);
    public native void cancel(long taskId);
}
