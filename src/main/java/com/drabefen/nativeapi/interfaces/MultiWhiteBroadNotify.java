/*
 * Declares the whiteboard event callbacks: connection and login results, whiteboard lifecycle,
 * view changes such as page, zoom, scroll and rotation, file send and receive progress, document
 * conversion, and drawing objects on each page. WBCore.setNotify accepts an implementation of this
 * interface. Except for the connect, login, logout, document and close-all callbacks, each method
 * takes an lWBID naming the whiteboard it concerns.
 */
package com.drabefen.nativeapi.interfaces;

import com.drabefen.nativeapi.adaptor.WBGraphics;
import com.drabefen.nativeapi.adaptor.WbData;

public interface MultiWhiteBroadNotify {

    void onConnectFail();

    void onLoginRep(int err);

    void onLogout(boolean kicked);


    void onGetDocRep();

    void onCloseAllWB();

    void onAddWB(long lWBID, String name, int docType);

    void onInitWB(long lWBID, WbData.PWBData pwbData);

    void onWBReady(long lWBID);

    void onActiveWB(long lWBID);

    void onCloseWB(long lWBID);

    void onSetTotalPage(long lWBID, int total);

    void onSetScrollPosition(long lWBID, long scrollX, long scrollY);

    void onSetWBBkColor(long lWBID, int mode, long color);

    void onSetCurZoom(long lWBID, int zoom);

    void onSetRotateAngle(long lWBID, int angle);

    void onSetCurPage(long lWBID, int page);

    void onMessage(long lWBID, long lReplyID, String message);

    void onAction(long lWBID, String guid);

    void onSetIndicator(long lWBID, long x, long y);

    /**
     * The file transfer callbacks pass a guid string along with the lWBID, so several files on one
     * whiteboard can be told apart.
     */
    void onWillRecvFile(long lWBID, String guid);

    void onRecvFileProgress(long lWBID, String guid, int byReadPercent);

    void onRecvSubFileComplete(long lWBID, String guid, long id, WBGraphics.WBPictureGraphics pGraphics);

    void onRecvFileComplete(long lWBID, String guid);

    void onStopRecvFile(long lWBID, String guid);

    void onCanSendFile(long lWBID, String guid);

    void onSendFileProgress(long lWBID, String guid, int dwWritePercent);

    void onSendFileComplete(long lWBID, String guid);

    void onWBFileConvertProgress(long lWBID, int percent);

    void onWBFileConvertComplete(long lWBID);

    /**
     * Objects are addressed by whiteboard and page. Add and modify pass the whole graphics object,
     * while removal passes only its id.
     */
    void onAddWBObject(long lWBID, int page, WBGraphics.WBGraphicsObj pGraphicsObj);

    void onModifyWBObject(long lWBID, int page, WBGraphics.WBGraphicsObj pGraphicsObj);

    void onRemoveWBObject(long lWBID, int page, long objID);
}
