/*
 * Runs one update check through the native ClientUpdate object and turns its three possible
 * callbacks into a single result on the main thread. checkUpdate stores the callback and starts
 * the query. The notify object maps a failure, an up-to-date answer or a new version to
 * finishCheck, which posts the delivery to the main looper. The inherited isCheckFinished flag
 * lets only the first finishing post report, and tells cancelCheckUpdate whether a cancel notice
 * is still due. Both finishing and cancelling release the native object, so it lives only while a
 * check runs.
 */
package com.drabefen.fastmeetingcloud.model.update;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.drabefen.fastmeetingcloud.util.LogUtil;
import com.drabefen.nativeapi.interfaces.ClientUpdate;
import com.drabefen.nativeapi.interfaces.ClientUpdateNotify;

/**
 * 私有云服务器的检测更新：通过底层 ClientUpdate 向当前服务器查询
 */
class PrivateCheckUpdate extends BaseCheckUpdate {

    private static final String TAG = "PrivateCheckUpdate";

    private ClientUpdate clientUpdate;

    /**
     * Bound to the main looper so every result reaches the callback on the UI thread, whatever
     * thread the native notify arrives on.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * @param callBack 检测更新
     */
    @Override
    void checkUpdate(CheckUpdateManager.CheckUpdateCallBack callBack) {
        mCallBack = callBack;
        clientUpdate = new ClientUpdate();
        clientUpdate.checkUpdate(updateNotify);
    }

    @Override
    public void cancelCheckUpdate() {
        // Stopping and releasing first means a later finishCheck finds no native object left to
        // release.
        if (clientUpdate != null) {
            clientUpdate.stop();
            releaseClientUpdate();
        }
        // A cancel is reported only while no result has been delivered; clearing the callback
        // afterwards makes any finish posted later end silently.
        if (mCallBack != null && !isCheckFinished) {
            mCallBack.checkCanceled();
        }
        mCallBack = null;
    }

    private void releaseClientUpdate() {
        if (clientUpdate != null) {
            clientUpdate.release();
            clientUpdate = null;
        }
    }

    /**
     * 在主线程中结束检测并通知结果
     *
     * @param response 有新版本时的更新信息，否则为 null
     * @param state    没有新版本或失败时的状态
     */
    private void finishCheck(final UpdateResponse response, final CheckUpdateManager.CheckUpdateState state) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Only the first finish counts, so a second notify from the native side is dropped
                // here.
                if (isCheckFinished) {
                    return;
                }
                isCheckFinished = true;
                releaseClientUpdate();
                // Null after cancelCheckUpdate; the check is still marked finished, but nothing is
                // reported.
                if (mCallBack == null) {
                    return;
                }
                if (response != null) {
                    mCallBack.checkSuccess(response);
                } else {
                    mCallBack.checkFail(state);
                }
            }
        });
    }

    private ClientUpdateNotify updateNotify = new ClientUpdateNotify() {

        @Override
        public void onCheckUpdateFail(int nError) {
            LogUtil.i(TAG, "onCheckUpdateFail() nError=" + nError);
            finishCheck(null, CheckUpdateManager.CheckUpdateState.CHECK_UPDATE_FAIL);
        }

        @Override
        public void onNotNeedUpdate() {
            LogUtil.i(TAG, "onNotNeedUpdate()");
            finishCheck(null, CheckUpdateManager.CheckUpdateState.LOCAL_VERSION_LATEST);
        }

        @Override
        public void onNeedUpdate(boolean bForce, String version, String[] downinfo) {
            LogUtil.i(TAG, "onNeedUpdate() bForce=" + bForce + " version=" + version);
            // Takes the first non-empty entry as the download address, e.g. {"", "u1", "u2"}
            // yields "u1"; a null or all-empty array leaves it null.
            String downloadUrl = null;
            if (downinfo != null) {
                for (String url : downinfo) {
                    if (!TextUtils.isEmpty(url)) {
                        downloadUrl = url;
                        break;
                    }
                }
            }
            // 服务器上没有可下载的安装包
            if (downloadUrl == null) {
                finishCheck(null, CheckUpdateManager.CheckUpdateState.VERSION_NO_EXIST);
                return;
            }
            UpdateResponse updateResponse = new UpdateResponse();
            updateResponse.newVersion = version;
            updateResponse.downloadUrl = downloadUrl;
            // bForce true means the update is mandatory, so it becomes optionalUpdate false; title
            // and desc stay null on this path.
            updateResponse.optionalUpdate = !bForce;
            finishCheck(updateResponse, null);
        }
    };
}
