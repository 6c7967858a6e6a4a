/*
 * Full-screen settings dialog made of a back toolbar and a MeetingSettingLayout. The constructor
 * sets the content view before the init steps so that findViewById finds both views. Each show()
 * refreshes the settings state after the dialog is shown, and the toolbar's back action dismisses
 * the dialog.
 */
package com.drabefen.fastmeetingcloud.view;

import android.content.Context;

import com.drabefen.fastmeetingcloud.R;

public class SettingDialog extends FullScreenWithStatusBarDialog implements BackToolBar.BackListener {
    BackToolBar settingToolbar;
    MeetingSettingLayout settingLayout;

    public SettingDialog(Context context, boolean isPortrait) {
        super(context, isPortrait);
        setContentView(R.layout.dialog_setting);
        initViews();
        initValues();
        initListener();
    }

    @Override
    protected void initViews() {
        settingToolbar = (BackToolBar) findViewById(R.id.dialog_setting_toolbar);
        settingLayout = (MeetingSettingLayout) findViewById(R.id.dialog_setting_layout);
        settingToolbar.setTitleTextView(context.getString(R.string.setting));
    }

    @Override
    protected void initValues() {

    }

    @Override
    protected void initListener() {
        settingToolbar.setBackListener(this);
    }

    /**
     * 调整toolBar 的高度，并更新设置布局中子对话框的布局
     */
    public void setToolBarHeight() {
        // The toolbar and the child dialogs of the settings layout are resized in one call, so
        // both follow the same height change.
        settingToolbar.setToolBarHeight();
        settingLayout.changeChildDialogLayout();
    }

    @Override
    public void show() {
        super.show();
        // Runs after super.show(), so the state is refreshed each time the dialog opens, not only
        // once in the constructor.
        settingLayout.updateSettingState();
    }

    /**
     * 返回
     */
    @Override
    public void onBack() {
        dismiss();
    }
}
