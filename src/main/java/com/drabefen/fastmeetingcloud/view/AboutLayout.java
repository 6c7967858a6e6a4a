package com.drabefen.fastmeetingcloud.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.dialog.PrivateUpdateDialog;
import com.drabefen.fastmeetingcloud.dialog.PublicUpdateDialog;
import com.drabefen.fastmeetingcloud.dialog.SureDialog;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.model.login.ServerManager;
import com.drabefen.fastmeetingcloud.model.update.CheckUpdateHelper;
import com.drabefen.fastmeetingcloud.model.update.CheckUpdateManager;
import com.drabefen.fastmeetingcloud.model.update.UpdateResponse;
import com.drabefen.fastmeetingcloud.util.LogUtil;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.fastmeetingcloud.util.UiHelper;
import com.wbtech.ums.UmsAgent;

public class AboutLayout extends RelativeLayout implements View.OnClickListener {

    private static final String TAG = "AboutLayout";

    private Context context;

    private RelativeLayout rlCheckUpgrade;
    private RelativeLayout rlServicePhone;

    private TextView tvVersion;
    private TextView tvPhoneNumber;
    private ImageView ivRedPoint;
    private TextView copyrightText;
    private Button btnPrivacy;

    private CheckUpdateProgressDialog checkUpdateDialog;
    private SureDialog callSureDialog;

    public AboutLayout(Context context) {
        this(context, null);
    }

    public AboutLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
        initData();
    }

    private void initView() {
        View layout = LayoutInflater.from(context).inflate(R.layout.view_about_layout, this, true);
        rlCheckUpgrade = layout.findViewById(R.id.rl_check_upgrade);
        rlServicePhone = layout.findViewById(R.id.rl_service_phone);

        tvVersion = layout.findViewById(R.id.tv_version);
        tvPhoneNumber = layout.findViewById(R.id.tv_service_phone);

        ivRedPoint = layout.findViewById(R.id.iv_upgrade_red_point);

        copyrightText = layout.findViewById(R.id.about_copyright_text);

        btnPrivacy = layout.findViewById(R.id.btn_privacy);

        if (!ServerManager.getInstance().isCurFMServer()) {
            btnPrivacy.setVisibility(INVISIBLE);
        }
        btnPrivacy.setVisibility(GONE);
        rlServicePhone.setVisibility(GONE);
        copyrightText.setVisibility(INVISIBLE);
    }

    private void initData() {
        rlCheckUpgrade.setOnClickListener(this);
        rlServicePhone.setOnClickListener(this);
        btnPrivacy.setOnClickListener(this);

        displayAPPVersion();
        setRedPointVisibility(CheckUpdateManager.isUpdatable());
        callSureDialog = new SureDialog(context, R.style.inputRoomPasswordDialog);
        callSureDialog.setClickListener(callSureClick);

        initCheckUpdateProgressDialog();
    }

    private void initCheckUpdateProgressDialog() {
        checkUpdateDialog = new CheckUpdateProgressDialog(context);
        checkUpdateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                rlCheckUpgrade.setClickable(true);
            }
        });

        checkUpdateDialog.setOnBackPressedCallback(new CheckUpdateProgressDialog.OnBackPressedCallback() {
            @Override
            public void onBackPressed() {
                checkUpdateDialog.setMessage(context.getString(R.string.cancel_check_update_tips));
                checkUpdateDialog.setCanceling(true);
                CheckUpdateManager.cancelCheckUpdate();
            }
        });
    }

    /**
     * 根据横竖屏参数调整布局
     * @param newConfig
     */
    protected void onConfigurationChanged(Configuration newConfig) {
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT
                || newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setPrivacyBtnMarginBottom();
        }
    }

    public void setPrivacyBtnMarginBottom() {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) btnPrivacy.getLayoutParams();
        params.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.marginBottom);
        btnPrivacy.setLayoutParams(params);
    }

    public void setUpdateItemVisibility(int visibility) {
        rlCheckUpgrade.setVisibility(visibility);
    }

    public void onClick(View view) {
        int viewId = view.getId();

        if (viewId == R.id.rl_check_upgrade) {//检测升级
            onCheckUpdate();
        } else if (viewId == R.id.rl_service_phone) {//联系客服
            callSureDialog.show();
            callSureDialog.setMessage(context.getString(R.string.callSure) + ":" + tvPhoneNumber.getText().toString() + "?");

        } else if (viewId == R.id.btn_privacy){
            UmsAgent.onEvent(context, "setting_about_privacy");
            startPrivacyActivity();
        }
    }

    private SureDialog.ClickListener callSureClick = new SureDialog.ClickListener() {
        @Override
        public void sure(SureDialog dialog) {
            callServicePhone();
        }
    };


    private void onCheckUpdate() {
        if (rlCheckUpgrade.isClickable()) {
            rlCheckUpgrade.setClickable(false);
            checkUpdate();
        }
    }

    /**
     * 检查更新
     */
    private void checkUpdate() {
        checkUpdateDialog.setMessage(context.getString(R.string.checkingUpdate));
        checkUpdateDialog.show();

        CheckUpdateManager.checkUpdate(new CheckUpdateManager.CheckUpdateCallBack() {

            @Override
            public void checkSuccess(UpdateResponse updateResponse) {
                checkUpdateDialog.dismiss();
                CheckUpdateHelper.setUpdatable(true);
                setRedPointVisibility(true);
                showUpdateDialog(updateResponse);
            }

            @Override
            public void checkFail(CheckUpdateManager.CheckUpdateState errorCode) {
                checkUpdateDialog.dismiss();
                switch (errorCode) {
                    case LOCAL_VERSION_LATEST:
                        showTipDialog(context.getString(R.string.noNeedUpdate));
                        setRedPointVisibility(false);
                        CheckUpdateHelper.setUpdatable(false);
                        break;
                    default:
                        showTipDialog(context.getString(R.string.checkUpdateFail));
                        break;
                }
            }

            @Override
            public void checkCanceled() {
                checkUpdateDialog.dismiss();
            }
        });
    }

    private void callServicePhone() {
        if (TelephonyManager.SIM_STATE_READY != getSIMStatus()) {
            ToastUtils.shortToast(context.getString(R.string.simError));
            return;
        }
        String phoneNumber = context.getString(R.string.servicePhoneNumber);
        UiHelper.turnToPhone(context, phoneNumber);
    }

    /**
     * 跳转到浏览器打开隐私政策链接
     */
    private void startPrivacyActivity() {
        try {
            Uri uri = Uri.parse("http://www.meeting-vendor.example/Privacy.html");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtil.e(TAG, e);
            ToastUtils.shortToast(R.string.has_no_browser);
        }
    }

    /**
     * 获取SIM卡的状态
     *
     * @return
     */
    private int getSIMStatus() {
        TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        return telManager.getSimState();
    }

    /**
     * 显示APP版本号
     */
    private void displayAPPVersion() {
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            if (!TextUtils.isEmpty(packageInfo.versionName)) {
                tvVersion.setText("V" + packageInfo.versionName);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新检测升级项的红点
     */
    private void setRedPointVisibility(boolean isShow){
        int visibility = isShow ? View.VISIBLE : View.INVISIBLE;
        ivRedPoint.setVisibility(visibility);
    }

    private void showUpdateDialog(UpdateResponse updateResponse) {
        if(ServerManager.getInstance().isCurFMServer() || !GlobalData.isOldPrivateServer()){
            PublicUpdateDialog updateDialog = new PublicUpdateDialog((Activity) context, R.style.inputRoomPasswordDialog);
            updateDialog.setUpdateResponse(updateResponse);
            updateDialog.show();
        }else{
            PrivateUpdateDialog updateDialog = new PrivateUpdateDialog((Activity) context, R.style.inputRoomPasswordDialog);
            updateDialog.setUpdateResponse(updateResponse);
            updateDialog.show();
        }
    }

    /**
     * 显示提示对话框
     *
     * @param strMsg 消息内容
     */
    private void showTipDialog(String strMsg) {
        if(null == strMsg){
            strMsg = "";
        }
        final Dialog tipDialog  = new Dialog(context, R.style.inputRoomPasswordDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_tip, null);
        tipDialog.setContentView(view);
        tipDialog.show();
        final TextView tvTip = view.findViewById(R.id.tv_tip);
        final Button btnOk = view.findViewById(R.id.btn_ok);

        tvTip.setText(strMsg);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipDialog.dismiss();
            }
        });
    }

}
