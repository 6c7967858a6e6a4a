/*
 * Drives the UI of an APK download. onStart shows a horizontal progress dialog from 0 to 100, and
 * onProgress moves it. onSuccess or onFailure closes the dialog: success launches the package
 * installer and failure shows a toast. Each outcome, including cancelling the dialog, reports at
 * most once to the optional DismissCallback whether the caller may continue; this is false for a
 * forced update. onStart must run before onProgress has any effect.
 */
package com.drabefen.fastmeetingcloud.callback;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.util.LogUtil;
import com.drabefen.fastmeetingcloud.util.ToastUtils;

import java.io.File;

/**
 * 新版本 APK 下载的回调（DownloadManager.downloadAPK 在主线程调用）：
 * 显示下载进度，下载完成后安装，失败时提示，并告知更新弹框的调用者能否继续后续流程
 */
public class DownloadAPKCallback {

    private static final String TAG = "DownloadAPKCallback";

    private static final String APK_MIME_TYPE = "application/vnd.android.package-archive";

    /**
     * Used to build the dialog, read its strings and start the installer.
     */
    private final Activity activity;

    /**
     * 是否为强制更新：强制更新时进度框不可取消，下载结束后也不能继续后续流程
     */
    private final boolean isForceUpdate;

    private ProgressDialog progressDialog;

    private DismissCallback dismissCallback;

    /**
     * 是否已通知过 dismissCallback
     */
    private boolean dismissNotified = false;

    public DownloadAPKCallback(Activity activity, boolean isForceUpdate) {
        this.activity = activity;
        this.isForceUpdate = isForceUpdate;
    }

    public void setDismissCallback(DismissCallback dismissCallback) {
        this.dismissCallback = dismissCallback;
    }

    /**
     * 开始下载：显示进度框
     */
    public void onStart() {
        LogUtil.i(TAG, "download apk start, force update: " + isForceUpdate);
        // The reference is kept so onProgress and the outcome methods can update and close this
        // dialog.
        progressDialog = new ProgressDialog(activity);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMessage(activity.getString(R.string.apk_downloading));
        progressDialog.setMax(100);
        progressDialog.setProgress(0);
        progressDialog.setCanceledOnTouchOutside(false);
        // For a forced update Back cannot close the dialog, so it stays until success or failure.
        progressDialog.setCancelable(!isForceUpdate);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // 非强制更新时隐藏进度框，下载在后台继续
                notifyDismiss();
            }
        });
        progressDialog.show();
    }

    /**
     * 下载进度
     *
     * @param percent 百分比 0~100
     */
    public void onProgress(int percent) {
        if (progressDialog != null) {
            // Max is 100, so a percent of 45 fills 45% of the bar; calls made before onStart are
            // ignored.
            progressDialog.setProgress(percent);
        }
    }

    /**
     * 下载成功：安装 APK
     *
     * @param apk 下载好的 APK 文件
     */
    public void onSuccess(File apk) {
        LogUtil.i(TAG, "download apk success: " + apk.getAbsolutePath());
        // The dialog is closed before the installer starts, so it is not left over this activity.
        dismissProgressDialog();
        installApk(apk);
        // If the user already cancelled the dialog, the callback was told at that point and this
        // call does nothing.
        notifyDismiss();
    }

    /**
     * 下载失败
     */
    public void onFailure() {
        LogUtil.e(TAG, "download apk failed");
        dismissProgressDialog();
        ToastUtils.shortToast(R.string.apk_download_fail);
        notifyDismiss();
    }

    private void installApk(File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apk), APK_MIME_TYPE);
        // Starts the installer in its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    private void dismissProgressDialog() {
        // isShowing covers the case where the user already cancelled the dialog.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void notifyDismiss() {
        // Fires at most once: if the user cancels and the download then succeeds, only the cancel
        // reports.
        if (dismissNotified) {
            return;
        }
        dismissNotified = true;
        if (dismissCallback != null) {
            // Passes true for an optional update and false for a forced one.
            dismissCallback.canContinueAfterDismiss(!isForceUpdate);
        }
    }

    /**
     * 下载进度框消失后的回调
     */
    public interface DismissCallback {
        /**
         * @param canContinueAfterDismiss 进度框消失后是否可以继续后续流程（强制更新时为 false）
         */
        void canContinueAfterDismiss(boolean canContinueAfterDismiss);
    }
}
