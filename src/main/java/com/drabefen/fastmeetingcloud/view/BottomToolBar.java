package com.drabefen.fastmeetingcloud.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.model.BottomToolModel;
import com.drabefen.fastmeetingcloud.model.ReceiveDataRules;
import com.drabefen.fastmeetingcloud.util.ScreenUtils;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.fastmeetingcloud.util.UiHelper;

/**
 * 会议界面底部工具栏
 */
public class BottomToolBar extends InterruptibleLinearLayout implements View.OnClickListener {

    private Context context;

    TextView speechTextView;

    TextView videoTextView;

    RelativeLayout videoContainer;

    TextView shareTextView;

    TextView usersTextView;

    TextView chatTextView;

    TextView moreTextView;

    private BadgeView unreadMsgTextView;

    private BottomToolModel bottomToolModel;

    private CamerasMenuDialog camerasMenuDialog;

    private ShareMenuDialog shareMenuDialog;
    private ViewState.ShareState shareState;

    private DialogStateListener dialogStateListener;

    /**
     * 显示的最大未读消息条数
     */
    private static final int MAX_SHOW_UNREAD_MSG_COUNT = 99;

    /**
     * 上次显示 获取主讲的toast 的时间
     */
    private long mainSpeakerToastShowTime = 0;

    public BottomToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        LayoutInflater.from(context).inflate(R.layout.main_bottom_toolbar, this, true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
        initListeners();
    }

    private void initViews() {
        speechTextView = findViewById(R.id.meeting_speech_textview);
        videoTextView = findViewById(R.id.meeting_video_textview);
        videoContainer = findViewById(R.id.layout_video);
        shareTextView = findViewById(R.id.meeting_share_textview);
        usersTextView = findViewById(R.id.meeting_users_textview);
        chatTextView = findViewById(R.id.meeting_chat_textview);
        moreTextView = findViewById(R.id.meeting_more_textview);

        unreadMsgTextView = new BadgeView(getContext(), chatTextView);
        unreadMsgTextView.setBadgePosition(BadgeView.POSITION_TOP_CENTER_RIGHT);
        unreadMsgTextView.hide();
    }

    private void initListeners() {
        speechTextView.setOnClickListener(this);
        videoTextView.setOnClickListener(this);
        shareTextView.setOnClickListener(this);
        usersTextView.setOnClickListener(this);
        chatTextView.setOnClickListener(this);
        moreTextView.setOnClickListener(this);
    }

    public void setCameraLayoutVisible(int visible) {
        videoContainer.setVisibility(visible);
    }

    public void setDialogStateListener(DialogStateListener dialogStateListener) {
        this.dialogStateListener = dialogStateListener;
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();

        if (viewId == R.id.meeting_speech_textview) {
            bottomToolModel.dealSpeech();
        } else if (viewId == R.id.meeting_video_textview) {
            bottomToolModel.dealVideo();
        } else if (viewId == R.id.meeting_share_textview) {
            bottomToolModel.dealShare();
        } else if (viewId == R.id.meeting_users_textview) {
            bottomToolModel.dealUser();
        } else if (viewId == R.id.meeting_chat_textview) {
            bottomToolModel.dealChat();
        } else if (viewId == R.id.meeting_more_textview) {
            bottomToolModel.dealMore();
        }
    }

    public void setBottomToolModel(BottomToolModel bottomToolModel) {
        this.bottomToolModel = bottomToolModel;
    }


    public void showNormalMainSpeakerDialog() {
        new ApplyMainDialog(context)
                .setMsgText(R.string.has_main_operate)
                .show();
    }

    public void showShareMainSpeakerDialog() {
        new ApplyMainDialog(context).show();
    }

    public void showCameraMenu() {
        getCamerasMenuDialog().show(ScreenUtils.isPortrait(context));
        notifyDialogState(true);
    }

    public void showShareMenu() {
        getShareMenuDialog().show(ScreenUtils.isPortrait(context));
        notifyDialogState(true);
    }

    public void showSpeechStateToast(ViewState.SpeechState speechState) {
        if ((System.currentTimeMillis() - mainSpeakerToastShowTime) > 500) {
            ToastUtils.shortToast(speechState.getToastStrResId());
        }
    }

    public void showListenerNoPermissionToast() {
        ToastUtils.shortToast(R.string.wb_wbnoapplicationforpermissiontoattendSpeaker);
    }

    public void showReceiveVideoDisableToast() {
        ToastUtils.shortToast(R.string.reveive_video_disable_toast);
    }

    public void showMainSpeakerToast(ViewState.MainSpeakerState mainSpeakerState) {
        mainSpeakerToastShowTime = System.currentTimeMillis();
        ToastUtils.shortToast(mainSpeakerState.getToastResId());
    }

    public void setSpeechButtonState(ViewState.SpeechState speechState) {
        setTextViewState(speechState, speechTextView);
    }

    public void setVideoButtonView(ViewState.VideoState videoState) {
        setTextViewState(videoState, videoTextView);
    }

    public void setShareButtonState(ViewState.ShareState shareState) {
        this.shareState = shareState;
        setTextViewState(shareState, shareTextView);
    }

    public boolean isShareButtonSharingState() {
        return shareState != null && shareState.isSharingState();
    }

    public void setUnreadMsgViewState(int unReadMsgCount) {
        if (unReadMsgCount > MAX_SHOW_UNREAD_MSG_COUNT) {
            unreadMsgTextView.setText(getResources().getString(R.string.max_unread_chat_msg));
        } else {
            unreadMsgTextView.setText(String.valueOf(unReadMsgCount));
        }

        unreadMsgTextView.show();
    }

    public void hideUnreadMsgView(int unReadMsgCount) {
        unreadMsgTextView.setText(String.valueOf(unReadMsgCount));
        unreadMsgTextView.hide();
    }

    public void showGotoSettingDialog() {
        ReceiveDataRules.showGotoSettingDialog(context);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            updateCameraDialogIfShowing(true);
            updateShareDialogIfShowing(true);
        } else {
            updateCameraDialogIfShowing(false);
            updateShareDialogIfShowing(false);
        }
    }

    private void updateCameraDialogIfShowing(boolean isPortrait) {
        if (UiHelper.isShowing(camerasMenuDialog)) {
            camerasMenuDialog.updateLayoutByOrientation(isPortrait);
        }
    }

    private void updateShareDialogIfShowing(boolean isPortrait) {
        if (UiHelper.isShowing(shareMenuDialog)) {
            shareMenuDialog.updateLayoutByOrientation(isPortrait);
        }
    }

    private CamerasMenuDialog getCamerasMenuDialog() {
        if (camerasMenuDialog == null) {
            camerasMenuDialog = new CamerasMenuDialog(context);
            camerasMenuDialog.setOnDismissListener(new DialogDismissListener());
        }

        return camerasMenuDialog;
    }

    private ShareMenuDialog getShareMenuDialog() {
        if (shareMenuDialog == null) {
            shareMenuDialog = new ShareMenuDialog(context);
            shareMenuDialog.setOnDismissListener(new DialogDismissListener());
        }

        return shareMenuDialog;
    }

    private void notifyDialogState(boolean isShowing) {
        if (dialogStateListener != null) {
            dialogStateListener.onCameraOrShareDialogStateChanged(isShowing);
        }
    }

    private class DialogDismissListener implements DialogInterface.OnDismissListener {

        @Override
        public void onDismiss(DialogInterface dialog) {
            notifyDialogState(false);
        }
    }

    public interface DialogStateListener {
        /**
         * 打开/关闭 相机／共享状态菜单时的回调
         *
         * @param isShowing true:菜单已经打开 false:菜单关闭
         */
        void onCameraOrShareDialogStateChanged(boolean isShowing);
    }

    private void setTextViewState(ViewState.BasicState viewState,TextView textView) {
        textView.setTextColor(context.getResources().getColor(viewState.getStateTextColorId()));
        Drawable topDrawable = context.getResources().getDrawable(viewState.getStateDrawableResId());
        topDrawable.setBounds(
                0,
                0,
                topDrawable.getMinimumWidth(),
                topDrawable.getMinimumHeight());
        textView.setCompoundDrawables(null, topDrawable, null, null);
    }

}
