/*
 * Runs one document at a time through the native RemoteFileConvert upload-and-convert service, or
 * opens a supported image straight on a whiteboard, and then rebroadcasts the meeting layout so
 * the shared data is shown. A lazily built singleton registers itself as the converter's notify
 * callback. start() requests a conversion, and the upload, convert and save callbacks move the job
 * forward, report to a single UploadStateListener and retry failures. A Handler-based 30-second
 * watchdog is re-armed by each callback and cancels the job if no callback arrives in time. A
 * non-zero fileId marks a job in progress; cancel() clears it along with the failure counters.
 */
package com.drabefen.manager.model;

import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import com.drabefen.manager.share.DocManager;
import com.drabefen.manager.share.ShareBeanManager;
import com.drabefen.manager.share.WhiteBoardManager;
import com.drabefen.manager.share.WhiteBoardModel;
import com.drabefen.manager.util.FileShareUtils;
import com.drabefen.manager.util.LogUtil;
import com.drabefen.manager.util.ScreenUtil;
import com.drabefen.nativeapi.adaptor.FileConvertInfo;
import com.drabefen.nativeapi.adaptor.FileListItem;
import com.drabefen.nativeapi.adaptor.RoomWndState;
import com.drabefen.nativeapi.interfaces.RemoteFileConvert;
import com.drabefen.nativeapi.interfaces.RemoteFileConvertNotify;

import java.io.File;
import java.util.ArrayList;

public class UploadFileModel implements RemoteFileConvertNotify {

    private static final String TAG = "UploadFileModel";
    /**
     * Id returned by convert. 0 means no job, and while it is non-zero start() accepts no second
     * document.
     */
    private long fileId = 0;
    /**
     * Id that an upload callback reported with state 5; the delayed start message compares it with
     * fileId.
     */
    private long overLengthFileId = 0;
    /**
     * Upload and convert failures are counted separately; updateOrConvertFail retries until either
     * count reaches 3.
     */
    private int uploadFailTime = 0;
    private int convertFailTime = 0;
    /**
     * True from a successful start() until the first callback arms the watchdog, so that callback
     * keeps the pending start message.
     */
    private boolean startUpload = false;
    private String curFileName = "";
    private String filePath = "";
    private UploadStateListener uploadStateListener;
    /**
     * Created with the no-argument Handler constructor, so it runs on the Looper of the thread
     * that first calls getInstance().
     */
    private UploadHandler uploadHandler = new UploadHandler();

    private static UploadFileModel instance = null;

    private RemoteFileConvert remoteFileConvert = null;

    /**
     * 得到UploadFileModel对象
     * @return UploadFileModel对象
     */
    public static UploadFileModel getInstance() {
        // Not synchronized; the first call also initialises the native converter through create().
        if (instance == null) {
            instance = new UploadFileModel();
        }
        return instance;
    }

    private UploadFileModel() {
        remoteFileConvert = new RemoteFileConvert();
        create();
    }

    private void create() {
        remoteFileConvert.init(this);
    }

    /**
     * 注销对象
     */
    public void destroy() {
        // Aborts the remote job only when one is active, then releases the converter; the static
        // instance is cleared only by releaseObj().
        cancel(fileId != 0);
        remoteFileConvert.release();
    }

    /**
     * 分享文件
     * @param file 文件
     */
    public void start(File file) {
        // A missing file returns without any listener call.
        if (! file.exists()) return;
        // Formats accepted by FileShareUtils skip upload and conversion and go straight to the
        // whiteboard.
        if (FileShareUtils.isSupportFormatByFileName(file.getName())) {
            startSharePicture(file.getAbsolutePath());
            return;
        }

        //防止多次添加
        if (fileId != 0) return;

        // Kept so that retries in updateOrConvertFail resend the same path.
        filePath = file.getAbsolutePath();
        fileId = remoteFileConvert.convert(DocManager.getRootDirGuid(), filePath,
                true, "jpg", 320);
        LogUtil.i(TAG, "start upload fileId : " + fileId +", filePath: " +
                filePath + ", length:" + filePath.length());

        // A zero id means the request was refused; this is reported as uploadFail(false, 0) with
        // no retry.
        if (fileId == 0) {
            if (uploadStateListener != null) {
                uploadStateListener.uploadFail(false, 0);
            }
            return;
        }
        startUpload = true;
        curFileName = file.getName();
        // The 100 ms delay gives a state-5 upload callback time to arrive before
        // NOTIFY_START_UPLOAD decides whether the job goes on.
        uploadHandler.sendEmptyMessageDelayed(UploadHandler.NOTIFY_START_UPLOAD, 100);
    }

    private void startSharePicture(String filePath) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // Only the bounds are decoded, so outWidth and outHeight are read without loading pixels.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, opts);
        WhiteBoardModel.getInstance().openWb(filePath, opts.outWidth, opts.outHeight);
        broadcastLayoutContainData();
    }

    /**
     * 取消文件分享
     * @param isCancel 是否取消
     */
    public void cancel(boolean isCancel) {
        // Does nothing without an active job. isCancel true also aborts the remote conversion;
        // callers pass false when the converter has already ended the job.
        if (fileId != 0) {
            if (isCancel) {
                remoteFileConvert.cancel(fileId);
            }
            cancel();
        }
    }

    private void cancel() {
        fileId = 0;
        uploadFailTime = 0;
        convertFailTime = 0;
        // Drops every pending watchdog and start message.
        uploadHandler.removeCallbacksAndMessages(null);
        // The layout broadcast runs on the main thread, or is posted to the handler from any other
        // thread.
        if (ScreenUtil.isMainThread()) {
            broadcastLayoutContainData();
        } else {
            uploadHandler.post(new Runnable() {
                @Override
                public void run() {
                    broadcastLayoutContainData();
                }
            });
        }
    }

    // 培训模式下数据区全屏，否则恢复普通布局
    private void broadcastLayoutContainData() {
        if (MeetingModel.getInstance().getLayoutType() == MeetingModel.LayoutType.CULTIVATE_LAYOUT) {
            MeetingModel.getInstance().broadcastLayoutMode(RoomWndState.LayoutMode.LAYOUT_MODE_DATA);
            MeetingModel.getInstance().
                    broadcastFullScreenMode(MeetingModel.FullType.DATA_FULL_SCREEN, false);
        } else {
            MeetingModel.getInstance().
                    broadcastFullScreenMode(MeetingModel.FullType.NOT_FULL_SCREEN, false);
            MeetingModel.getInstance().broadcastLayoutMode(RoomWndState.LayoutMode.LAYOUT_MODE_NORMAL);
        }
    }

    public long getFileId() {
        return fileId;
    }

    public String getCurFileName() {
        return curFileName;
    }

    public boolean isStart() {
        return fileId != 0;
    }

    public int getUploadFailTime() {
        return uploadFailTime;
    }

    public int getConvertFailTime() {
        return convertFailTime;
    }

    @Override
    public void onFileUploadState(long fileId, long dwTotalBytes, long dwTransferedBytes, int state) {
        LogUtil.i(TAG, "Upload fileId: " + fileId + ", totalBytes: " + dwTotalBytes +
                ", UploadedBytes: " + dwTransferedBytes + ", state: " + state);
        if (uploadStateListener == null) return;
        sendOvertimeMsg(UploadHandler.NOTIFY_UPDATE_OVERTIME);

        if (state == FileConvertInfo.UploadState.UPLOAD_STATE_UNKNOWN.getValue()) {
            updateOrConvertFail(true);
            uploadStateListener.uploadFail(true, state);
            uploadStateListener.updateUploadInfo(dwTotalBytes, dwTransferedBytes);
        } else if (state == FileConvertInfo.UploadState.UPLOAD_STATE_UPLOADING.getValue()) {
            uploadStateListener.updateUploadInfo(dwTotalBytes, dwTransferedBytes);
        } else if (state == 5) {
            this.overLengthFileId = fileId;
        } else {
            uploadStateListener.uploadFail(false, state);
            cancel(false);
        }
    }

    @Override
    public void onFileConvertState(long fileId, String fileGuId, int state,
                                   int queueFiles, long remainTime) {
        LogUtil.i(TAG, "Convert fileId: " + fileId + ", state: " + state +
                ", queueFiles: " + queueFiles + ", remainTime: " + remainTime);
        if (uploadStateListener == null) return;

        sendOvertimeMsg(UploadHandler.NOTIFY_CONVERT_OVERTIME);

        if (state == FileConvertInfo.ConvertState.CONVERT_STATE_WAITNG.getValue()) {
            uploadStateListener.updateQueueInfo(queueFiles);
        } else if (state == FileConvertInfo.ConvertState.CONVERT_STATE_CONVERTING.getValue()) {
            uploadStateListener.updateConvertInfo(curFileName);
        } else if (state == FileConvertInfo.ConvertState.CONVERT_STATE_FAILED.getValue()) {
            updateOrConvertFail(false);
            uploadStateListener.convertFail(true);
        } else if (state == FileConvertInfo.ConvertState.CONVERT_STATE_CANCELED.getValue()) {
            uploadStateListener.convertFail(false);
            cancel(false);
        }
    }

    @Override
    public void onFileSaveState(long fileId, final String guId, long result) {
        LogUtil.i(TAG, "SaveState, fileId : " + fileId + ", id : " + guId + ", result : " + result);
        // Stops the watchdog before anything else. A non-zero result, or a full whiteboard set,
        // ends the job through openFail.
        uploadHandler.removeCallbacksAndMessages(null);
        if (result != 0) {
            openFail(false);
            return;
        }
        if (WhiteBoardManager.isFull()) {
            openFail(true);
            return;
        }

        // Looks for the saved guid in the root directory's document list; a miss is reported as an
        // open failure.
        ArrayList<FileListItem> fileListItemList = DocManager.getCurDocList(DocManager.getRootDirGuid());
        boolean found = false;
        for (final FileListItem fileItem : fileListItemList) {
            if (guId.equals(fileItem.guidFile)) {
                found = true;
                // Opening is posted to the handler's thread. If openWb returns a negative id,
                // openFail runs while fileId is still set, so its cancel resets the job.
                uploadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        long openWbId = WhiteBoardModel.getInstance().openWb(fileItem);
                        ShareBeanManager.setShowById(openWbId);
                        broadcastLayoutContainData();
                        if (openWbId < 0) {
                            openFail(false);
                        }
                        // On success fileId is cleared directly rather than through cancel, so the
                        // layout is broadcast only once.
                        getInstance().fileId = 0;
                    }
                });
                break;
            }
        }
        if (!found) {
            openFail(false);
        }
    }

    private void openFail(boolean fileNumIsFull) {
        if (uploadStateListener != null) {
            uploadStateListener.openFail(fileNumIsFull);
        }
        cancel(false);
    }

    private void updateOrConvertFail(boolean isUpdateFail) {
        // Example: the first UNKNOWN upload state makes uploadFailTime 1 and the second makes it
        // 2, and both retry. The third makes it 3 and ends the job, so each kind gets two retries.
        int failTime = isUpdateFail ? ++uploadFailTime : ++convertFailTime;
        if (failTime < 3) {
            // The new conversion replaces fileId. If it is refused, the private cancel resets
            // state without a remote abort.
            fileId = remoteFileConvert.convert(DocManager.getRootDirGuid(), filePath, true,
                    "jpg", 320);
            if (fileId == 0) {
                if (uploadStateListener != null) {
                    uploadStateListener.uploadFail(false, 0);
                }
                cancel();
            }
        } else {
            cancel(false);
        }
    }

    /**
     * Drops the listener and the singleton reference without calling destroy(); the next
     * getInstance() builds a new model and registers a new converter.
     */
    public static void releaseObj() {
        if (instance != null) {
            instance.uploadStateListener = null;
            instance = null;
        }
    }

    public void setUploadStateListener(UploadStateListener uploadStateListener) {
        this.uploadStateListener = uploadStateListener;
    }

    /**
     * Keeps one timeout pending. Every call clears all messages except the first after start(),
     * which keeps the pending start message. The delay is 1000 * 30 = 30000 ms.
     */
    private void sendOvertimeMsg(int msg) {
        if (startUpload) {
            startUpload = false;
        } else {
            uploadHandler.removeCallbacksAndMessages(null);
        }
        uploadHandler.sendEmptyMessageDelayed(msg, 1000 * 30);
    }

    /**
     * Receives progress and failure reports. The model holds one listener, and most callbacks do
     * nothing while it is null.
     */
    public interface UploadStateListener {
        /**
         * 更新上传数据
         * @param total 文件总大小
         * @param uploaded 已经上传的大小
         */
        void updateUploadInfo(long total, long uploaded);

        /**
         * 更新队列数据
         * @param queueFiles 队列文件数量
         */
        void updateQueueInfo(int queueFiles);

        /**
         * 更新正在转换的文件信息
         * @param fileName 文件名称
         */
        void updateConvertInfo(String fileName);

        /**
         * 上传失败
         * @param updateOrConvertFile 是否再次转换
         * @param state 文件上传状态
         */
        void uploadFail(boolean updateOrConvertFile, int state);

        /**
         * 转换失败
         * @param notTimeOut 是否不是超时导致
         */
        void convertFail(boolean notTimeOut);

        /**
         * 打开失败
         * @param isOverLength  是否文件过多
         */
        void openFail(boolean isOverLength);
    }

    /**
     * Static, so it reaches the model through getInstance() and holds no reference to a particular
     * instance; messages are ignored while no listener is set.
     */
    private static class UploadHandler extends Handler {
        static final int NOTIFY_UPDATE_OVERTIME = 1;
        static final int NOTIFY_CONVERT_OVERTIME = 2;
        static final int NOTIFY_START_UPLOAD = 3;

        @Override
        public void handleMessage(Message msg) {
            LogUtil.i(TAG, "UploadHandler msg : " + msg.what);
            UploadFileModel fileModel = UploadFileModel.getInstance();
            if (fileModel.uploadStateListener == null) return;
            switch (msg.what) {
                case NOTIFY_UPDATE_OVERTIME:
                    // A watchdog timeout reports failure and also aborts the remote job.
                    fileModel.uploadStateListener.uploadFail(false, 0);
                    fileModel.cancel(true);
                    break;
                case NOTIFY_CONVERT_OVERTIME:
                    fileModel.uploadStateListener.convertFail(false);
                    fileModel.cancel(true);
                    break;
                case NOTIFY_START_UPLOAD:
                    // If a state-5 callback named this job within the first 100 ms, the job is
                    // dropped. Both ids are cleared and the failure is reported with state 5.
                    if (fileModel.overLengthFileId == fileModel.fileId) {
                        removeCallbacksAndMessages(null);
                        fileModel.fileId = fileModel.overLengthFileId = 0;
                        fileModel.uploadStateListener.uploadFail(false, 5);
                    } else {
                        // Otherwise the upload watchdog is armed, the layout switches, and the
                        // listener gets total -1 and 0 uploaded before any real progress.
                        fileModel.sendOvertimeMsg(NOTIFY_UPDATE_OVERTIME);
                        fileModel.broadcastLayoutContainData();
                        fileModel.uploadStateListener.updateUploadInfo(-1, 0);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
