/*
 * Stand-in for the native side of com.drabefen.nativeapi.interfaces.RemoteFileConvert (uploading a
 * local file into the room's documents, converted by the server): a Robolectric shadow over
 * MeetingServer.
 */
package com.drabefen.engine;

import com.drabefen.nativeapi.interfaces.RemoteFileConvert;
import com.drabefen.nativeapi.interfaces.RemoteFileConvertNotify;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(RemoteFileConvert.class)
public class ShadowRemoteFileConvert {

    private Registration<RemoteFileConvertNotify> registration;

    @Implementation
    protected int create(RemoteFileConvertNotify notify) {
        registration = new Registration<>(notify);
        return registration.handle;
    }

    @Implementation
    protected void destroy(int nObjId) {
        registration.release();
    }

    /**
     * The app passes (the target folder's guid, the local file's path, ...)
     */
    @Implementation
    protected long convert(String folderGuid, String localPath, boolean pollEnabled, String outType, int timeout) {
        return MeetingServer.getInstance().convert(registration, folderGuid, localPath);
    }

    @Implementation
    protected void cancel(long taskId) {
        MeetingServer.getInstance().cancelTask(taskId);
    }
}
