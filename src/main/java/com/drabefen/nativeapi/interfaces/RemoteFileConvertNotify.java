/*
 * Progress callbacks for one conversion task, each tagged with the task id: upload bytes,
 * conversion state and save result.
 */
package com.drabefen.nativeapi.interfaces;

public interface RemoteFileConvertNotify {

    void onFileUploadState(long taskId, long byteNow, long byteTotal, int result);

    void onFileConvertState(long taskId, String fileDst, int type, int process, long result);

    void onFileSaveState(long taskId, String fullDst, long result);
}
