/*
 * Stand-in for the native side of com.drabefen.nativeapi.interfaces.WBCore (the whiteboards and
 * documents shared in the room): a Robolectric shadow over MeetingServer. Each WBCore is one
 * whiteboard client; the boards belong to the room. The app's own operations are not echoed back
 * to it. Pages are 1-based.
 */
package com.drabefen.engine;

import com.drabefen.nativeapi.adaptor.FileListItem;
import com.drabefen.nativeapi.adaptor.WBGraphics;
import com.drabefen.nativeapi.adaptor.WbData;
import com.drabefen.nativeapi.interfaces.MultiWhiteBroadNotify;
import com.drabefen.nativeapi.interfaces.WBCore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(WBCore.class)
public class ShadowWBCore {

    private Registration<MultiWhiteBroadNotify> registration;

    @Implementation
    protected void setNotify(MultiWhiteBroadNotify notify) {
        destroy();
        registration = new Registration<>(notify);
        MeetingServer.getInstance().replayBoards(registration);
    }

    @Implementation
    protected void destroy() {
        if (registration != null) {
            registration.release();
        }
    }

    /**
     * Where the client keeps the pages of documents it receives
     */
    @Implementation
    protected void setWBFolder(String path) {
        MeetingServer.getInstance().setWbFolder(path);
    }

    @Implementation
    protected void closeAll() {
        MeetingServer.getInstance().closeAllBoards();
    }

    @Implementation
    protected void close(long lWBID) {
        MeetingServer.getInstance().closeBoard(lWBID);
    }

    @Implementation
    protected long open1(FileListItem fileItem) {
        return MeetingServer.getInstance().openDocument(registration, fileItem);
    }

    /**
     * A blank board: (name, null, 0); a picture: (local path, its size, its byte count)
     */
    @Implementation
    protected long open2(String nameOrPath, WbData.Size size, long byteCount) {
        return MeetingServer.getInstance().openBoard(registration, nameOrPath, size);
    }

    @Implementation
    protected void setCurPage(long lWBID, int page) {
        MeetingServer.getInstance().setCurPage(lWBID, page);
    }

    @Implementation
    protected void setActive(long lWBID, boolean bActive) {
        MeetingServer.getInstance().setActiveBoard(lWBID, bActive);
    }

    @Implementation
    protected long addObject(long lWBID, int page, WBGraphics.WBGraphicsObj data) {
        return MeetingServer.getInstance().addObject(lWBID, page, data);
    }

    @Implementation
    protected void modifyObject(long lWBID, int page, WBGraphics.WBGraphicsObj data) {
        MeetingServer.getInstance().modifyObject(lWBID, page, data);
    }

    @Implementation
    protected void delObject(long lWBID, int page, long objId) {
        MeetingServer.getInstance().deleteObject(lWBID, page, objId);
    }
}
