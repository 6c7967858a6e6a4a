/*
 * Settings panel that shows the server-setting and receive-video state and routes row taps to the
 * server settings screen, a receive-video choice dialog, or subclass hooks for about and feedback.
 * The constructor inflates the views, then wires listeners and loads the stored receive-video
 * type. updateSettingState re-reads ServerManager and the stored type to refresh the labels. The
 * receiveVideoType field is shared by the dialog, its radio listener and the label, and each radio
 * choice goes to ReceiveDataRules and then to the subclass hook.
 */
package com.drabefen.fastmeetingcloud.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.activity.ServerSettingActivity;
import com.drabefen.fastmeetingcloud.model.ReceiveDataRules;
import com.drabefen.fastmeetingcloud.model.login.ServerManager;
import com.drabefen.fastmeetingcloud.util.XmlUtil;
import com.wbtech.ums.UmsAgent;

/**
 * Subclasses supply the about, feedback and server-visibility behaviour and a hook for type
 * changes. The context passed in must be an Activity, because tapping the server row casts it to
 * one.
 */
abstract public class SettingLayout extends RelativeLayout implements View.OnClickListener {

    public Context context;

    public RelativeLayout rlSetServer;
    private RelativeLayout rlReceiveVideo;
    private RelativeLayout rlAbout;
    private RelativeLayout rlFeedback;

    private TextView tvSetServer;
    private TextView tvReceiveVideo;

    private Dialog receiveVideoTypeDialog;
    private View receiveVideoTypeDialogView;
    private RadioGroup rgReceiveVideo;
    private RadioButton rbReceiveNo;
    private RadioButton rbReceiveWifi;
    private RadioButton rbReceiveWifiAndData;

    // 0: no video, 1: wifi only, 2: wifi and mobile data
    private int receiveVideoType = 2;

    public SettingLayout(Context context) {
        this(context, null);
    }

    /**
     * initView must run before initData, because initData attaches listeners to the views that
     * initView finds and reads state into them. Both run inside this constructor, so the abstract
     * setServerVisibility executes before any subclass constructor body or field initializer.
     */
    public SettingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
        initData();
    }

    private void initView() {
        View settingView = LayoutInflater.from(context).inflate(R.layout.view_setting_layout, this, true);
        rlSetServer = (RelativeLayout) settingView.findViewById(R.id.rl_set_server);
        rlReceiveVideo = (RelativeLayout) settingView.findViewById(R.id.rl_receive_video);
        rlAbout = (RelativeLayout) settingView.findViewById(R.id.rl_about);
        tvSetServer = (TextView) settingView.findViewById(R.id.tv_set_server);
        tvReceiveVideo = (TextView) settingView.findViewById(R.id.tv_receive_video);
        rlFeedback = (RelativeLayout) settingView.findViewById(R.id.rl_feedback);

        receiveVideoTypeDialogView = LayoutInflater.from(context).inflate(R.layout.dialog_receive, null);
        rgReceiveVideo = (RadioGroup) receiveVideoTypeDialogView.findViewById(R.id.rg_receive_video);
        rbReceiveNo = (RadioButton) receiveVideoTypeDialogView.findViewById(R.id.rb_receive_video_no);
        rbReceiveWifi = (RadioButton) receiveVideoTypeDialogView.findViewById(R.id.rb_receive_video_wifi);
        rbReceiveWifiAndData = (RadioButton) receiveVideoTypeDialogView.findViewById(R.id.rb_receive_video_wifi_and_data);
    }

    private void initData() {
        setServerVisibility();

        rlSetServer.setOnClickListener(this);
        rlReceiveVideo.setOnClickListener(this);
        rlAbout.setOnClickListener(this);
        rlFeedback.setOnClickListener(this);

        receiveVideoTypeDialog = new Dialog(context, R.style.inputRoomPasswordDialog);
        receiveVideoTypeDialog.setContentView(receiveVideoTypeDialogView);

        // The stored type is checked before the change listener is attached, so this first
        // selection does not log an event, dismiss the dialog or call receiveVideoTypeChanged.
        receiveVideoType = XmlUtil.getReceiveVideo(context);
        setRadioButtonCheck(receiveVideoType);
        rgReceiveVideo.setOnCheckedChangeListener(new ReceiveVideoChangeListener());
    }

    /**
     * The feedback row is shown only when ServerManager reports the current FM server, and is
     * hidden otherwise.
     */
    public void updateSettingState() {
        if (ServerManager.getInstance().isUserServerSetting()) {
            tvSetServer.setText(context.getString(R.string.setting_server_opened));
        } else {
            tvSetServer.setText(context.getString(R.string.setting_server_closed));
        }
        receiveVideoType = XmlUtil.getReceiveVideo(context);
        displayReceiveVideoType(receiveVideoType);
        if (!ServerManager.getInstance().isCurFMServer()) {
            rlFeedback.setVisibility(GONE);
        } else {
            rlFeedback.setVisibility(VISIBLE);
        }
    }

    /**
     * Dispatches by the tapped row's id. Every branch except the server row records a UmsAgent
     * event first.
     */
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_set_server) {
            // 设置服务器地址
            Intent intent = new Intent(context, ServerSettingActivity.class);
            // The Activity cast requires a context that is an Activity. The transition is applied
            // right after startActivity so that it affects this launch.
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.activity_translate6, R.anim.activity_translate5);
        } else if (id == R.id.rl_receive_video) {
            UmsAgent.onEvent(context, "setting_receive");
            // 接收视频类型
            showReceiveVideoTypeDialog();
        } else if (id == R.id.rl_about) {
            UmsAgent.onEvent(context, "setting_about");
            // 关于
            showAboutView();
        } else if (id == R.id.rl_feedback) {
            UmsAgent.onEvent(context, "setting_feedback");
            showFeedBackView();
        }
    }

    /**
     * Acts as a toggle: a tap while the dialog is showing closes it. Otherwise the radios are
     * re-synced with receiveVideoType before showing, since updateSettingState may have changed
     * it.
     */
    private void showReceiveVideoTypeDialog() {
        if (receiveVideoTypeDialog.isShowing()) {
            receiveVideoTypeDialog.dismiss();
        } else {
            UmsAgent.onEvent(context, "setting_receive_load");
            setRadioButtonCheck(receiveVideoType);
            receiveVideoTypeDialog.show();
        }

    }

    protected abstract void showAboutView();

    protected abstract void showFeedBackView();

    protected abstract void setServerVisibility();

    /**
     * Maps the checked radio to 0, 1 or 2. For example, the Wi-Fi radio gives 1; the label then
     * shows the Wi-Fi text, ReceiveDataRules gets 1, the dialog closes and
     * receiveVideoTypeChanged(1) runs. An id that matches none of the three keeps the previous
     * type but still runs those four steps.
     */
    private class ReceiveVideoChangeListener implements RadioGroup.OnCheckedChangeListener {

        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if (checkedId == R.id.rb_receive_video_no) {
                receiveVideoType = 0;
                UmsAgent.onEvent(context, "setting_receive_no");
            } else if (checkedId == R.id.rb_receive_video_wifi) {
                UmsAgent.onEvent(context, "setting_receive_wifi");
                receiveVideoType = 1;
            } else if (checkedId == R.id.rb_receive_video_wifi_and_data) {
                UmsAgent.onEvent(context, "setting_receive_wifiandmobile");
                receiveVideoType = 2;
            }
            displayReceiveVideoType(receiveVideoType);
            ReceiveDataRules.setReceiveType(receiveVideoType);
            receiveVideoTypeDialog.dismiss();
            receiveVideoTypeChanged(receiveVideoType);
        }

    }


    abstract protected void receiveVideoTypeChanged(int type);

    /**
     * No case matches values outside 0 to 2, so such a type leaves the label text unchanged.
     */
    private void displayReceiveVideoType(int type) {
        switch (type) {
            case 0:
                tvReceiveVideo.setText(context.getString(R.string.receive_video_no));
                break;

            case 1:
                tvReceiveVideo.setText(context.getString(R.string.receive_video_wifi));
                break;

            case 2:
                tvReceiveVideo.setText(context.getString(R.string.receive_video_wifi_and_data));
                break;

        }
    }

    /**
     * Checking one radio in the group unchecks the others. Values outside 0 to 2 change nothing.
     */
    private void setRadioButtonCheck(int receiveVideoType) {
        switch (receiveVideoType) {
            case 0:
                rbReceiveNo.setChecked(true);
                break;
            case 1:
                rbReceiveWifi.setChecked(true);
                break;
            case 2:
                rbReceiveWifiAndData.setChecked(true);
                break;
        }
    }

}
