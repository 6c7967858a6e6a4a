/*
 * Shows an app update held as an UpdateResultDto; an UpdateResponse can be converted into one
 * through the second setter. Data must be set before show(), which fills the title, description
 * and cancel-button label. Closing never finishes the activity itself. It reports through
 * DismissCallback whether the flow may continue, and the download callback forwards its own result
 * through that same listener. Download URLs are used as-is on the FM server and prefixed with
 * GlobalData's private address otherwise.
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
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.model.login.ServerManager;
import com.drabefen.fastmeetingcloud.model.update.UpdateResponse;
import com.drabefen.fastmeetingcloud.model.updatecenter.UpdateResultDto;
import com.drabefen.fastmeetingcloud.util.DownloadManager;
import com.drabefen.fastmeetingcloud.util.SDUtils;
import com.drabefen.fastmeetingcloud.util.ToastUtils;

import java.io.File;

public class PublicUpdateDialog extends Dialog implements View.OnClickListener {

    private Button btnUpdateLater;
    private Button btnUpdateNow;

    private TextView tvTitle;
    private TextView tvDesc;

    private Activity activity;
    /**
     * Null means show() leaves the layout's default text, and a close reports that the flow can
     * continue.
     */
    private UpdateResultDto updateResultDto;

    public PublicUpdateDialog(Activity context, int themeResId) {
        super(context, themeResId);
        this.activity = context;
        // Outside touches are ignored; the back key still cancels through the overridden
        // dismiss().
        setCanceledOnTouchOutside(false);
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
            dismissWithFinishActivity(true);
        } else if (id == R.id.btn_update_now) {
            // finish false closes the dialog without notifying anyone; the outcome arrives later
            // through the download callback.
            dismissWithFinishActivity(false);
            downloadAPK();
        }
    }

    @Override
    public void dismiss() {
        // Routes system and back-key closes through the same reporting as the later/quit button.
        dismissWithFinishActivity(true);
    }

    /**
     * Examples: finish true with a mandatory update reports false; finish true with an optional
     * update or no data reports true; finish false reports nothing.
     */
    private void dismissWithFinishActivity(boolean finish) {
        super.dismiss();

        if (finish) {
            if (updateResultDto != null && !updateResultDto.isOptionalUpdate()) {
                if (dismissCallback != null) {
                    dismissCallback.canContinueAfterDismiss(false);
                }
            } else {
                if (dismissCallback != null) {
                    dismissCallback.canContinueAfterDismiss(true);
                }
            }
        }


    }

    private void setTitle(String title) {
        if (TextUtils.isEmpty(title)) {
            title = updateResultDto.getTitle();
        }
        tvTitle.setText(title);
    }

    /**
     * For a mandatory update the fixed prefix is always shown, followed by a blank line and the
     * given text if there is any. For example, desc "Fixes" becomes the prefix, "\n\n", then
     * "Fixes". An optional update shows the given text, or default text when it is empty.
     */
    private void setDesc(String desc) {
        //如果是非强制更新,隐藏'必须更新'前缀
        if (updateResultDto.isOptionalUpdate()){
            if (TextUtils.isEmpty(desc)) {
                desc = activity.getString(R.string.find_new_version_optional_update);
            }
        }else {
            //如果是强制更新
            desc = activity.getString(R.string.find_new_version_must_update) +
                    (TextUtils.isEmpty(desc) ? "" : "\n\n" + desc);
        }

        tvDesc.setText(desc);
    }

    // 直接设置更新信息
    public void setUpdateResponse(UpdateResultDto updateResultDto) {
        this.updateResultDto = updateResultDto;
    }

    // 将 UpdateResponse 包装为 UpdateResultDto 后设置
    public void setUpdateResponse(UpdateResponse updateResponse) {
        UpdateResultDto updateResultDto = new UpdateResultDto();
        updateResultDto.setDesc(updateResponse.desc);
        updateResultDto.setUpdateUrl(updateResponse.downloadUrl);
        updateResultDto.setNewVersion(updateResponse.newVersion);
        updateResultDto.setOptionalUpdate(updateResponse.optionalUpdate);
        updateResultDto.setTitle(updateResponse.title);
        this.updateResultDto = updateResultDto;
    }

    /**
     * Like the button path, each early return leaves the dialog closed with no download and no
     * report.
     */
    private void downloadAPK() {
        //下载apk
        if (updateResultDto == null) {
            return;
        }
        String url = updateResultDto.getUpdateUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        //下载条件中添加SD卡是否存在的判断
        if (!SDUtils.isExistSD()) {
            ToastUtils.shortToast(activity.getString(R.string.no_sd_card));
            return;
        }
        // Saves to fsmeeting.apk at the external storage root, deleting any earlier copy first.
        File file = new File(Environment.getExternalStorageDirectory().getPath(),
                "fsmeeting.apk");
        if (file.exists()) {
            file.delete();
        }

        DownloadAPKCallback apkCallback = new DownloadAPKCallback(activity, !updateResultDto.isOptionalUpdate());
        apkCallback.setDismissCallback(new DownloadAPKCallbackDismissCallback());

        // On the FM server the URL is used as given. Otherwise it is treated as relative:
        // "/app.apk" becomes the private address followed by "/app.apk".
        if (ServerManager.getInstance().isCurFMServer()) {
            DownloadManager.downloadAPK(url, file, apkCallback);
        } else {
            DownloadManager.downloadAPK(GlobalData.getPrivateAddress() + url, file, apkCallback);
        }
    }

    @Override
    public void show() {
        // super.show() first so onCreate has created the views before they are filled.
        super.show();
        //没有更新信息时不展示数据
        if (null != updateResultDto) {
            setTitle(updateResultDto.getTitle());
            setDesc(updateResultDto.getDesc());
            setCancelButtonText();
        }
    }

    private void setCancelButtonText() {
        if (updateResultDto.isOptionalUpdate()) {
            btnUpdateLater.setText(activity.getString(R.string.updateLater));
        } else {
            btnUpdateLater.setText(activity.getString(R.string.update_quit));
        }
    }


    // region 更新弹框消失后的逻辑
    DismissCallback dismissCallback = null;

    public interface DismissCallback {
        /**
         * false 时，不能继续后续流程
         * true 时，可以继续后续流程
         *
         * @param canContinueAfterDismiss 弹框消失后是否可以继续
         */
        void canContinueAfterDismiss(boolean canContinueAfterDismiss);
    }

    /**
     * Only one listener is held. It receives both the close outcome and the forwarded download
     * outcome.
     */
    public void setDismissCallback(DismissCallback dismissCallback) {
        this.dismissCallback = dismissCallback;
    }
    // endregion

    class DownloadAPKCallbackDismissCallback implements DownloadAPKCallback.DismissCallback {

        @Override
        public void canContinueAfterDismiss(boolean canContinueAfterDismiss) {
            // Passes the download's result through unchanged, so callers handle closing and
            // download completion through one signal.
            if (dismissCallback != null) {
                dismissCallback.canContinueAfterDismiss(canContinueAfterDismiss);
            }
        }
    }
}
