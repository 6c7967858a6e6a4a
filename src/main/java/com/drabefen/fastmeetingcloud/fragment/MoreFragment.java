/*
 * Shows the "more" menu: a toolbar with main speaker, meeting info, share, settings and back
 * entries. Clicks go to the presenter, except settings, which opens a dialog here. The presenter
 * writes back through the state methods, such as the speaker icon and text or the visibility of
 * the share entry. The toolbar height follows screen orientation, and on a configuration change an
 * open meeting info dialog is rebuilt while the settings dialog only resizes its toolbar.
 * setPresenter must be called before the view is created, because initViews calls
 * presenter.start().
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseFragment;
import com.drabefen.fastmeetingcloud.contract.IMoreContract;
import com.drabefen.fastmeetingcloud.util.ResUtils;
import com.drabefen.fastmeetingcloud.util.ScreenUtils;
import com.drabefen.fastmeetingcloud.view.MeetingInfoDialog;
import com.drabefen.fastmeetingcloud.view.SettingDialog;

public class MoreFragment extends BaseFragment implements IMoreContract.IMoreView, View.OnClickListener {

    ImageView mainImageView;
    TextView mainTextView;
    RelativeLayout mainSpeakerLayout;
    RelativeLayout shareLayout;
    ImageView backImageView;
    TextView titleTextView;
    RelativeLayout meetingInfoLayout;
    Toolbar moreToolBar;
    RelativeLayout settingLayout;

    private IMoreContract.IMorePresenter presenter;
    /**
     * Created on demand and cleared when dismissed, so null means no meeting info dialog is open.
     */
    MeetingInfoDialog meetingInfoDialog;
    /**
     * Created once in initValues and reused for every opening.
     */
    SettingDialog settingDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        initViews(view);
        initValues();
        initListeners();
        return view;
    }

    @Override
    protected View loadLayout(LayoutInflater inflater, @Nullable ViewGroup container) {
        return inflater.inflate(R.layout.fragment_more, null);
    }

    @Override
    protected void initViews(View view) {

        backImageView = (ImageView) view.findViewById(R.id.back_imageview);
        mainImageView = (ImageView) view.findViewById(R.id.iv_more_main);
        mainTextView = (TextView) view.findViewById(R.id.tv_more_main);
        mainSpeakerLayout = (RelativeLayout) view.findViewById(R.id.layout_main);
        meetingInfoLayout = (RelativeLayout) view.findViewById(R.id.layout_info);
        shareLayout = (RelativeLayout) view.findViewById(R.id.layout_share);
        titleTextView = (TextView) view.findViewById(R.id.title_textview);
        moreToolBar = (Toolbar) view.findViewById(R.id.toolbar_more);
        settingLayout = (RelativeLayout) view.findViewById(R.id.layout_setting);
        titleTextView.setText(R.string.title_more);
        // start() runs before initValues and initListeners, so a synchronous callback can use the
        // views found above, but the settings dialog does not exist yet and no click listeners are
        // set.
        presenter.start();
    }

    @Override
    protected void initValues() {
        // Only phones set the height at creation; other devices keep the layout's height until
        // onConfigurationChanged sets it.
        if (ScreenUtils.isPhone()) {
            setToolBarHeight();
        }
        // The dialog is given the orientation at construction; later rotations only adjust its
        // toolbar height.
        settingDialog = new SettingDialog(getContext(), ScreenUtils.isPortrait(getContext()));
    }

    @Override
    protected void initListeners() {
        mainSpeakerLayout.setOnClickListener(this);
        meetingInfoLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        backImageView.setOnClickListener(this);
        settingLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.layout_main) {  //演讲者
            presenter.onMainSpeaker();
        } else if (id == R.id.layout_info) {  //会议信息
            presenter.onMeetingInfo();
        } else if (id == R.id.layout_share) { //分享
            presenter.onShare();
        } else if (id == R.id.back_imageview) {
            presenter.onBack();
        } else if (id == R.id.layout_setting) {
            showSettingDialog();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The presenter is told whether the menu is visible, which is the opposite of hidden.
        presenter.onMoreViewVisible(!hidden);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setToolBarHeight();
        // The dialog's orientation is fixed when it is built, so an open one is dismissed and
        // rebuilt for the new orientation.
        if(isMeetingInfoDialogShowing()) {
            meetingInfoDialog.dismiss();
            // Clearing the field makes isMeetingInfoDialogShowing false, so showMeetingInfoDialog
            // builds a new dialog instead of returning.
            meetingInfoDialog = null;
            showMeetingInfoDialog();
        }
        if(isSettingDialogShowing()) {
            settingDialog.setToolBarHeight();
        }
    }

    private void setToolBarHeight() {
        if (ScreenUtils.isPortrait(getContext())) {
            ViewGroup.LayoutParams params = moreToolBar.getLayoutParams();
            params.height = (int) getResources().getDimension(R.dimen.toolbarHeight);
            moreToolBar.setLayoutParams(params);
        } else {
            ViewGroup.LayoutParams params = moreToolBar.getLayoutParams();
            params.height = (int) getResources().getDimension(R.dimen.toolbarHeightLand);
            moreToolBar.setLayoutParams(params);
        }
    }

    @Override
    public void setPresenter(IMoreContract.IMorePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void setShareLayoutEnable(boolean enable) {
        shareLayout.setEnabled(enable);
    }

    @Override
    public void setMainSpeakerLayoutVisibility(boolean visibility) {
        mainSpeakerLayout.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setShareLayoutVisibility(boolean visibility) {
        shareLayout.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setMainSpeakerLayoutNone() {
        setMainSpeakerState(R.drawable.more_speaker, R.string.title_mainspeck);
    }

    @Override
    public void setMainSpeakerLayoutWait() {
        setMainSpeakerState(R.drawable.more_speaker_applying, R.string.title_mainspeck_appling);
    }

    @Override
    public void setMainSpeakerLayoutDone() {
        setMainSpeakerState(R.drawable.more_speaker_applied, R.string.title_mainspeck_applied);
    }

    @Override
    public void showMeetingInfo() {
        showMeetingInfoDialog();
    }

    @Override
    public void showShare(String attendUrl) {
        // The invite text is followed directly by the URL and offered as plain text through the
        // system chooser.
        String msg = getString(R.string.invite_msg) + attendUrl;
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, msg);
        sendIntent.setType("text/plain");

        startActivity(Intent.createChooser(sendIntent, getString(R.string.share_to)));
    }

    private void setMainSpeakerState(int drawableId, int textId) {
        mainImageView.setImageResource(drawableId);
        mainTextView.setText(textId);
        // Only the default state uses the normal text color; the applying and applied states both
        // use the speaker highlight color.
        if(textId == R.string.title_mainspeck) {
            mainTextView.setTextColor(ResUtils.getColor(R.color.more_text_color));
        } else {
            mainTextView.setTextColor(ResUtils.getColor(R.color.attend_speak_color));
        }
    }

    private void showMeetingInfoDialog() {
        // A dialog that is already open is left alone, so repeated taps open only one dialog.
        if (!isMeetingInfoDialogShowing()) {
            meetingInfoDialog = new MeetingInfoDialog(getContext(), ScreenUtils.isPortrait(getContext()));
            meetingInfoDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Android delivers the dismiss callback after dismiss() returns, by then a
                    // rebuilt dialog may already be in the field; the identity check keeps the old
                    // dialog's late callback from clearing the new one.
                    if (dialog == meetingInfoDialog) {
                        meetingInfoDialog = null;
                    }
                }
            });
            // The toolbar height is set before showing so it matches the current orientation.
            meetingInfoDialog.setToolBarHeight();
            meetingInfoDialog.show();
        }
    }

    private void showSettingDialog() {
        if(!isSettingDialogShowing()) {
            settingDialog.setToolBarHeight();
            settingDialog.show();
        }
    }

    private boolean isMeetingInfoDialogShowing() {
        return (meetingInfoDialog != null && meetingInfoDialog.isShowing());
    }

    private boolean isSettingDialogShowing() {
        return (settingDialog != null && settingDialog.isShowing());
    }
}
