/*
 * Shows an app update described by an UpdateResponse and, on confirmation, downloads the APK to
 * external storage. setUpdateResponse must be called before show(), because show() fills the
 * title, description and cancel-button label from it and skips them when it is null. Every close
 * path goes through dismissWithFinishActivity. For a mandatory update (optionalUpdate false),
 * closing finishes the host activity; otherwise the DialogDismissCallback is told, except when the
 * close happens because a download is starting. The download callback later reports back through
 * the inner DismissCallback, which reuses the same close logic.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.callback.DownloadAPKCallback;
import com.drabefen.fastmeetingcloud.model.update.UpdateResponse;
import com.drabefen.fastmeetingcloud.util.DownloadManager;
import com.drabefen.fastmeetingcloud.util.SDUtils;
import com.drabefen.fastmeetingcloud.util.ToastUtils;

import java.io.File;

public class PrivateUpdateDialog extends Dialog implements View.OnClickListener {

    private Button btnUpdateLater;      // 取消按钮，如果新版本不是强制更新，则是稍后更新，否则为退出
    private Button btnUpdateNow;        // 立即更新按钮

    private TextView tvTitle;
    private TextView tvDesc;

    private Activity activity;
    private UpdateResponse updateResponse;
    private DialogDismissCallback dialogDismissCallback;               // 弹框关闭后通知 activity

    public PrivateUpdateDialog(Activity context, int themeResId) {
        this(context, themeResId, null);
    }

    public PrivateUpdateDialog(Activity context, int themeResId, DialogDismissCallback dialogDismissCallback) {
        super(context, themeResId);
        this.activity = context;
        // Touches outside the dialog are ignored. The back key still cancels, which reaches the
        // overridden dismiss().
        setCanceledOnTouchOutside(false);
        this.dialogDismissCallback = dialogDismissCallback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_update);
        initView();
        initData();
    }

    private void initView() {
        btnUpdateLater = (Button) findViewById(R.id.btn_update_later);
        btnUpdateNow = (Button) findViewById(R.id.btn_update_now);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvDesc = (TextView) findViewById(R.id.tv_desc);
    }

    private void initData() {
        btnUpdateLater.setOnClickListener(this);
        btnUpdateNow.setOnClickListener(this);
        // 支持滚动
        tvDesc.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_update_later) {
            // For a mandatory update this button reads "quit" and finishes the activity; for an
            // optional one it just notifies the dismiss callback.
            dismissWithFinishActivity(true);
        } else if (id == R.id.btn_update_now) {
            // isDownloading true keeps the activity alive and the callback silent while the
            // download starts.
            dismissWithFinishActivity(false, true);
            downloadAPK();
        }
    }

    @Override
    public void dismiss() {
        // Sends system and back-key closes through the same finish-aware path as the later/quit
        // button.
        dismissWithFinishActivity(true);
    }

    private void dismissWithFinishActivity(boolean finish) {
        super.dismiss();
        dismissWithFinishActivity(finish, false);
    }

    /**
     * Examples: optionalUpdate false with finish true finishes the activity; optionalUpdate true
     * with finish true and not downloading calls dialogDismissCallback.dismiss(); finish false
     * while downloading only closes the dialog. With no updateResponse, only the callback branch
     * can run.
     */
    private void dismissWithFinishActivity(boolean finish, boolean isDownloading) {
        super.dismiss();

        // 强制更新
        if (updateResponse != null && !updateResponse.optionalUpdate && finish) {
            // 直接关闭当前 activity
            activity.finish();
        } else if (dialogDismissCallback != null && !isDownloading){
            // 否则通知回调。下载更新时，不调用此方法。
            dialogDismissCallback.dismiss();
        }
    }

    private void setTitle(String title) {
        if (TextUtils.isEmpty(title)) {
            // An empty title falls back to the version string. updateResponse is non-null here
            // because only show() calls this, after its null check.
            title = updateResponse.newVersion;
        }
        tvTitle.setText(title);
    }

    private void setDesc(String desc) {
        //如果没有描述
        if (TextUtils.isEmpty(desc)) {
            // An empty description is replaced by default text chosen by whether the update is
            // optional.
            if (updateResponse.optionalUpdate) {
                //非强制更新
                desc = activity.getString(R.string.find_new_version_optional_update);
            } else {
                //强制更新
                desc = activity.getString(R.string.find_new_version_must_update);
            }
        }
        tvDesc.setText(desc);
    }

    public void setUpdateResponse(UpdateResponse updateResponse) {
        this.updateResponse = updateResponse;
    }

    private void downloadAPK() {
        //下载apk
        if (updateResponse == null) {
            return;
        }
        String url = updateResponse.downloadUrl;
        if (TextUtils.isEmpty(url)) {
            return;
        }
        //下载条件中添加SD卡是否存在的判断
        if (!SDUtils.isExistSD()) {
            ToastUtils.shortToast(activity.getString(R.string.no_sd_card));
            return;
        }
        // The APK always goes to the fixed name fsmeeting.apk at the external storage root. An
        // existing copy is deleted first so the download writes a fresh file.
        File file = new File(Environment.getExternalStorageDirectory().getPath(),
                "fsmeeting.apk");
        if (file.exists()) {
            file.delete();
        }

        // The second argument tells the download callback that the update is mandatory.
        DownloadAPKCallback apkCallback = new DownloadAPKCallback(activity, !updateResponse.optionalUpdate);
        apkCallback.setDismissCallback(new DownloadAPKCallbackDismissCallback());
        DownloadManager.downloadAPK(url, file, apkCallback);
    }

    /**
     * 显示更新信息
     */
    @Override
    public void show() {
        // Calling super.show() first runs onCreate on the first show, so the views exist before
        // their text is set.
        super.show();
        //没有更新信息时不展示数据
        if (null != updateResponse) {
            setTitle(updateResponse.title);
            setDesc(updateResponse.desc);
            setCancelButtonText();
        }
    }

    private void setCancelButtonText() {
        if (updateResponse.optionalUpdate) {
            btnUpdateLater.setText(activity.getString(R.string.updateLater));
        } else {
            btnUpdateLater.setText(activity.getString(R.string.update_quit));
        }
    }


    public interface DialogDismissCallback {
        void dismiss();
    }

    class DownloadAPKCallbackDismissCallback implements DownloadAPKCallback.DismissCallback {

        @Override
        public void canContinueAfterDismiss(boolean canContinueAfterDismiss) {
            // true maps to finish false, which notifies the dismiss callback; false maps to finish
            // true, which finishes the activity for a mandatory update.
            if (canContinueAfterDismiss) {
                dismissWithFinishActivity(false);
            } else {
                dismissWithFinishActivity(true);
            }
        }
    }

}
