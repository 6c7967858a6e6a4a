/*
 * Builds and maintains one participant row in a meeting's user list: it inflates the row layout,
 * draws the name, role badge, main-speaker, microphone and camera icons from a BaseUser, and turns
 * taps on three of those icons into meeting actions. The constructor looks up the child views,
 * then calls setUserAndView, which stores the user and redraws each part in turn. Every state
 * helper reads that stored user field, so calling setUserAndView again rebinds the same row to an
 * updated or different user. For remote users, whether an icon is enabled depends on the local
 * user's control permission, read from the UserModel singleton.
 */
package com.drabefen.fastmeetingcloud.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.model.ReceiveDataRules;
import com.drabefen.fastmeetingcloud.util.DensityUtil;
import com.drabefen.fastmeetingcloud.util.ResUtils;
import com.drabefen.fastmeetingcloud.util.UserAction;
import com.drabefen.manager.model.AudioModel;
import com.drabefen.manager.model.MeetingModel;
import com.drabefen.manager.model.UserModel;
import com.drabefen.manager.model.user.BaseUser;
import com.wbtech.ums.UmsAgent;

public class UserItemViewHolder implements OnClickListener {

    @SuppressWarnings("unused")
    private static final String TAG = "UserItemViewHolder";

    private Context context;
    private View rootView;
    private BaseUser user;

    ImageView roleImageView;
    ImageView videoImageView;
    ImageView audioImageView;
    ImageView mainImageView;
    TextView userNameTextView;


    public UserItemViewHolder(Context context, BaseUser user, ViewGroup viewGroup) {
        this.context = context;
        // Inflating with attachToRoot false applies the parent's layout params but leaves adding
        // the view to the caller, which gets it through getRootView.
        rootView = LayoutInflater.from(this.context).inflate(R.layout.item_user, viewGroup, false);
        roleImageView = (ImageView) rootView.findViewById(R.id.iv_role);
        videoImageView = (ImageView) rootView.findViewById(R.id.iv_video);
        audioImageView = (ImageView) rootView.findViewById(R.id.iv_audio);
        mainImageView = (ImageView) rootView.findViewById(R.id.iv_main);
        userNameTextView = (TextView) rootView.findViewById(R.id.tv_username);
        // The views must be looked up before binding, because every set...ViewState helper writes
        // into them. Listeners are attached once and read the user field at click time, so
        // rebinding needs no new listeners.
        setUserAndView(user);
        initListeners();
    }

    public View getRootView() {
        return rootView;
    }

    private void initListeners() {
        videoImageView.setOnClickListener(this);
        audioImageView.setOnClickListener(this);
        mainImageView.setOnClickListener(this);
    }

    public void setUserAndView(BaseUser user) {
        this.user = user;
        setUserNameViewState();
        setRoleViewState();
        setMainSpeakViewState();
        setAudioViewState();
        setVideoViewState();
    }

    private void setUserNameViewState() {
        String userNickname = user.getNickName();
        // start marks where the suffix begins. For a non-local user no suffix is added, so start
        // equals end and the two suffix spans cover an empty range. For a local "Ann", start is 3,
        // and the space plus the mark get the gray 10sp styling.
        int start = userNickname.length();
        if (user.isLocalUser()) {
            userNickname = userNickname + " " + context.getString(R.string.local_user_mark);
        }
        int end = userNickname.length();
        SpannableString spanString = new SpannableString(userNickname);
        // 文字颜色
        int nameColor = getUserNameTextColor();
        // 后缀的颜色
        int markColor = ResUtils.getColor(R.color.textColorGray_8);
        // 后缀文字的字号
        int size = DensityUtil.sp2px(context, 10.0F);
        spanString.setSpan(new ForegroundColorSpan(nameColor), 0, start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanString.setSpan(new ForegroundColorSpan(markColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanString.setSpan(new AbsoluteSizeSpan(size), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        userNameTextView.setText(spanString);
    }

    private int getUserNameTextColor() {
        int color;
        // The checks run in priority order, so a chair who is also the finished main speaker gets
        // the speaker color.
        if (user.isMainSpeakerDone()) {
            // 主讲人
            color = ResUtils.getColor(R.color.attend_speak_color);
        } else if (user.isChair()) {
            // 主持人
            color = ResUtils.getColor(R.color.attend_chair_color);
        } else {
            // 普通用户
            color = ResUtils.getColor(R.color.attend_noraml_color);
        }
        return color;
    }

    private void setRoleViewState() {
        int resId = getRoleDrawableId();
        // A result of 0 means the user has no role. INVISIBLE rather than GONE keeps the badge's
        // layout space, so the row width stays the same.
        if (resId > 0) {
            roleImageView.setImageResource(resId);
            roleImageView.setVisibility(View.VISIBLE);
        } else {
            roleImageView.setVisibility(View.INVISIBLE);
        }
    }

    private int getRoleDrawableId() {
        int resId = 0;
        // Priority runs main speaker, then telephone user, then chair, so a chair dialing in by
        // phone shows the telephone badge.
        if (user.isMainSpeakerDone()) {
            // 主讲人
            resId = R.drawable.ul_role_speaker;
        } else if (user.isTelephoneUser()) {
            // 电话接入用户
            resId = R.drawable.ul_role_telphone;
        } else if (user.isChair()) {
            resId = R.drawable.ul_role_host;
        }
        return resId;
    }

    private void setMainSpeakViewState() {
        // Unlike the other icons, this one uses GONE and takes no space unless a main-speaker
        // request is pending.
        int visibility = user.isMainSpeakerWait() ? View.VISIBLE : View.GONE;
        mainImageView.setVisibility(visibility);
    }

    private void setAudioViewState() {
        if (isAudioViewVisible()) {
            // 可见
            audioImageView.setVisibility(View.VISIBLE);
            // 设置可用和disabled状态的显示
            setAudioViewResAndEnable(isAudioViewEnable());
        } else {
            audioImageView.setVisibility(View.INVISIBLE);
        }
    }

    private boolean isAudioViewVisible() {
        return user.checkAudioPermission() && user.isAudioDeviceConnected();
    }

    private boolean isAudioViewEnable() {
        // && binds tighter than ||, so the result is: local user, or else (not a telephone user
        // and the local user may control others).
        boolean hasControlPermission = UserModel.getInstance().getLocalUser().checkControlRemotePermission();
        // 本端用户麦克风图标永远为能点击状态,电话接入用户不能操控，非本端用户没有权限的话不能操控
        return user.isLocalUser() || !user.isTelephoneUser() && hasControlPermission;
    }

    private void setAudioViewResAndEnable(boolean enable) {
        // 根据enable状态设置麦克风图标的选中效果
        if (enable) {
            setAudioViewEnableRes();
        } else {
            setAudioViewDisableRes();
        }
        audioImageView.setEnabled(enable);
    }

    private void setAudioViewDisableRes() {
        // A speech that is done and a speech that is waiting map to the same disabled drawable.
        // Only the enabled state tells them apart.
        if (user.isSpeechDone()) {
            audioImageView.setImageResource(R.drawable.ul_microphone_applied_disable);
        } else if (user.isSpeechWait()) {
            audioImageView.setImageResource(R.drawable.ul_microphone_applied_disable);
        } else {
            audioImageView.setImageResource(R.drawable.ul_microphone_disable);
        }
    }

    private void setAudioViewEnableRes() {
        // 已经发言
        if (user.isSpeechDone()) {
            audioImageView.setImageResource(R.drawable.ul_microphone_applied);
        }
        // 申请发言
        else if (user.isSpeechWait()) {
            audioImageView.setImageResource(R.drawable.ul_microphone_appling);
        }
        // 未发送申请
        else {
            audioImageView.setImageResource(R.drawable.ul_microphone);
        }
    }

    private void setVideoViewState() {
        if (isVideoViewVisible()) {
            videoImageView.setVisibility(View.VISIBLE);
            setVideoViewResAndEnable(isVideoViewEnable());
        } else {
            videoImageView.setVisibility(View.INVISIBLE);
        }
    }

    private boolean isVideoViewVisible() {
        // An audio-only meeting hides the camera icon for every user, whatever their device or
        // permission.
        boolean isAudioProduct = MeetingModel.getInstance().isAudioMeeting();
        return user.isVideoDeviceConnected() && user.checkVideoPermission() && !isAudioProduct;
    }

    private boolean isVideoViewEnable() {
        return user.isLocalUser() || UserModel.getInstance().getLocalUser().checkControlRemotePermission();
    }

    private void setVideoViewResAndEnable(boolean enabled) {
        int resId;
        // The plain camera icon appears when the user has no video, or when this is the local user
        // and receiving video is turned off. Otherwise the "applied" icon shows. For example, a
        // remote user who is sending video with an enabled icon gets ul_camera_applie.
        if (enabled) {
            // 图标可用状态
            resId = user.isVideoNone() || (user.isLocalUser() && !ReceiveDataRules.isReceiveVideoEnable()) ? R.drawable.ul_camera : R.drawable.ul_camera_applie;
        } else {
            // 图标不可用状态
            resId = user.isVideoNone() || (user.isLocalUser() && !ReceiveDataRules.isReceiveVideoEnable()) ? R.drawable.ul_camera_disable : R.drawable.ul_camera_applied_disable;
        }
        videoImageView.setImageResource(resId);
        videoImageView.setEnabled(enabled);
    }

    @Override
    public void onClick(View view) {
        // The role image never gets this listener, so only these three ids arrive here.
        int vId = view.getId();
        // 申请主讲人
        if (vId == R.id.iv_main) {
            onMainClick();
        }
        // 控制用户的视频
        else if (vId == R.id.iv_video) {
            onVideoClick();
        }
        // 控制用户的音频
        else if (vId == R.id.iv_audio) {
            onAudioClick();
        }
    }

    private void onMainClick() {
        UserModel.getInstance().dealMainSpeaker(user);
    }

    private void onVideoClick() {
        // The analytics event is logged before any branch, so every camera tap is counted, even
        // one that ends in a dialog or in no action.
        UmsAgent.onEvent(context, "attendees_list_cam");
        // A local attender who is not the main speaker only gets the main-speaker dialog, and only
        // when their video is off. With video on, the tap does nothing. Only users outside this
        // case and the settings case reach UserAction.onVideo.
        if (isLocalAttenderAndRemoteMainSpeaker()) {
            if (user.isVideoNone()) {
                new ApplyMainDialog(context).setMsgText(R.string.has_main_operate).show();
            }
        } else if (!ReceiveDataRules.isReceiveVideoEnable() && user.isLocalUser()) {
            ReceiveDataRules.showGotoSettingDialog(context);
        } else {
            UserAction.onVideo(context, user);
        }
    }

    private void onAudioClick() {
        // Icons disabled by setAudioViewResAndEnable do not deliver clicks. So a tap that reaches
        // broadcastAudio comes either from the local user or from a permitted controller tapping a
        // non-telephone user.
        UmsAgent.onEvent(context, "attendees_list_mic");
        // 使用者点击音频时的逻辑处理
        AudioModel.getInstance().broadcastAudio(user);
    }

    private boolean isLocalAttenderAndRemoteMainSpeaker() {
        // This tests the row's own user: true only when that user is local, is an attender, and is
        // not yet the main speaker.
        return user.isLocalUser() && user.isAttender() && !user.isMainSpeakerDone();
    }

}
