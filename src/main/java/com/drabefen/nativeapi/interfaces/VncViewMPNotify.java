/*
 * Single callback that receives an id and an error code.
 */
package com.drabefen.nativeapi.interfaces;

public interface VncViewMPNotify {
    void onVncViewMPNotify(long lID, long nErrCode);
}
