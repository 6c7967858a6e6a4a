/*
 * Implements the SettingLayout hooks for the settings page shown during a meeting. About opens a
 * dialog instead of an activity, and the server row is hidden. Video-type changes are forwarded to
 * ReceiveDataRules. The about dialog is built once in the constructor, and changeChildDialogLayout
 * resizes its toolbar if the screen rotates while it is open.
 */
package com.drabefen.fastmeetingcloud.view;

import android.content.Context;
import android.util.AttributeSet;

import com.drabefen.fastmeetingcloud.model.ReceiveDataRules;
import com.drabefen.fastmeetingcloud.util.ScreenUtils;

/**
 * 功能描述 - 会议中的设置页
 */
public class MeetingSettingLayout extends SettingLayout {

    private AboutDialog aboutDialog;

    public MeetingSettingLayout(Context context) {
        this(context, null);
    }

    public MeetingSettingLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MeetingSettingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        // defStyleAttr is not passed on, so the parent gets only context and attrs.
        super(context, attrs);
        // Built eagerly with the orientation at construction and reused for every later show.
        aboutDialog = new AboutDialog(getContext(), ScreenUtils.isPortrait(getContext()));
    }

    @Override
    protected void showAboutView() {
        showAboutDialog();
    }

    @Override
    protected void showFeedBackView() {
        showFeedbackDialog();
    }

    @Override
    protected void setServerVisibility() {
        // Hidden during a meeting, unlike JoinMeetingSettingLayout, which shows it.
        rlSetServer.setVisibility(GONE);
    }

    @Override
    protected void receiveVideoTypeChanged(int type) {
        // Passes the selected receive type on unchanged.
        ReceiveDataRules.notifyReceiveVideoTypeChanged(type);
    }

    /*****************************自定义函数***************************/
    
    public void changeChildDialogLayout() {
        // Only a visible dialog is adjusted here; a hidden one gets its toolbar height in
        // showAboutDialog just before it opens.
        if (isAboutDialogShowing()) {
            aboutDialog.setToolBarHeight();
        }
    }
    
    private void showAboutDialog() {
        // A repeated tap while the dialog is open does nothing. Before showing, the toolbar height
        // is set for the current orientation.
        if (!isAboutDialogShowing()) {
            aboutDialog.setToolBarHeight();
            aboutDialog.show();
        }
    }

    private void showFeedbackDialog() {
        if (!isFeedbackDialogShowing()) {
        }
    }

    private boolean isAboutDialogShowing() {
        return aboutDialog != null && aboutDialog.isShowing();
    }

    private boolean isFeedbackDialogShowing() {
        return false;
        
    }
}
