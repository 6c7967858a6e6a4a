/*
 * Wraps a native RoomUserInfo and answers role, permission and media-state questions about one
 * meeting user. Each query reads the current record, which setRoomUserInfo swaps in place, so a
 * BaseUser held by the UI keeps reflecting the latest data. Local-user checks and some permissions
 * consult the UserModel and MeetingModel singletons. getUserPriority combines these checks into a
 * sort key for the user list.
 */
package com.drabefen.manager.model.user;

import com.drabefen.manager.model.MeetingModel;
import com.drabefen.manager.model.UserModel;
import com.drabefen.nativeapi.adaptor.AudioChannel;
import com.drabefen.nativeapi.adaptor.RoomUserInfo;
import com.drabefen.nativeapi.adaptor.VideoChannel;
import com.drabefen.nativeapi.adaptor.VideoChannelManager;

import java.util.List;

/**
 * 会议中的用户，包装底层的 RoomUserInfo。
 * <p>
 * 角色由 userRight 决定（听众 1 / 发言者 2 / 主持人 3），各种状态取 RoomUserInfo 中的值：
 * 0 无，1 申请中（暂停），2 已完成。UserModel 在底层通知用户变化时替换其中的 RoomUserInfo，对象本身保持不变。
 */
public abstract class BaseUser {

    /**
     * 用户列表中的排序优先级，数值大的排在前面
     */
    private static final int PRIORITY_LOCAL_USER = 4;
    private static final int PRIORITY_MAIN_SPEAKER = 3;
    private static final int PRIORITY_CHAIR = 2;
    private static final int PRIORITY_ATTENDER = 1;
    private static final int PRIORITY_LISTENER = 0;

    private RoomUserInfo roomUserInfo;

    /**
     * The constructor is package-private, so outside code cannot build a BaseUser directly;
     * UserModel gets its users from a UserFactory.
     */
    BaseUser(RoomUserInfo roomUserInfo) {
        this.roomUserInfo = roomUserInfo;
    }

    /**
     * 更新用户信息（底层最新的 RoomUserInfo）
     */
    public void setRoomUserInfo(RoomUserInfo roomUserInfo) {
        // The record is replaced, not merged, so every getter afterwards reads only the new
        // values.
        this.roomUserInfo = roomUserInfo;
    }

    public long getUserID() {
        return roomUserInfo.userID;
    }

    public String getNickName() {
        return roomUserInfo.strNickName;
    }

    public VideoChannelManager getVideoManager() {
        return roomUserInfo.vclmgr;
    }

    /**
     * Goes straight to vclmgr, so a record without a video manager fails here and in the other
     * video methods.
     */
    public List<VideoChannel> getVideoChannelList() {
        return roomUserInfo.vclmgr.getChannelList();
    }

    public byte getVncAudioId() {
        return roomUserInfo.vncAudioId;
    }

    /**
     * 用户列表中的排序优先级：本地用户、主讲人、主持人、发言者、听众
     */
    public int getUserPriority() {
        // The checks run in fixed order and the first match wins. A local user who is also chair
        // and main speaker gets 4, and a remote chair who is main speaker gets 3.
        if (isLocalUser()) {
            return PRIORITY_LOCAL_USER;
        } else if (isMainSpeakerDone()) {
            return PRIORITY_MAIN_SPEAKER;
        } else if (isChair()) {
            return PRIORITY_CHAIR;
        } else if (isAttender()) {
            return PRIORITY_ATTENDER;
        }
        return PRIORITY_LISTENER;
    }

    /*********************************** 角色 ***********************************/

    public boolean isLocalUser() {
        // Compares ids, not object identity, so another BaseUser with the local user's id also
        // counts as local. When UserModel has no local user yet, the result is false.
        BaseUser localUser = UserModel.getInstance().getLocalUser();
        return localUser != null && localUser.getUserID() == getUserID();
    }

    public boolean isOnline() {
        return roomUserInfo.userState == RoomUserInfo.USER_ONLINE;
    }

    public boolean isListener() {
        return roomUserInfo.userRight == RoomUserInfo.USERRIGHT_LISTENER;
    }

    public boolean isAttender() {
        return roomUserInfo.userRight == RoomUserInfo.USERRIGHT_ATTENDER;
    }

    public boolean isChair() {
        return roomUserInfo.userRight == RoomUserInfo.USERRIGHT_CHAIR;
    }

    public boolean isTelephoneUser() {
        return roomUserInfo.terminalType == RoomUserInfo.TERMINAL_TELEPHONE;
    }

    /**
     * PC端用于共享屏幕的虚拟用户
     */
    public boolean isVirtualShareScreen() {
        return roomUserInfo.terminalType == RoomUserInfo.VIRTUAL_SHARESCREEN;
    }

    /*********************************** 权限 ***********************************/

    /**
     * 能否发言（听众不能）
     */
    public boolean checkAudioPermission() {
        return !isListener();
    }

    /**
     * 能否广播视频（听众不能）
     */
    public boolean checkVideoPermission() {
        return !isListener();
    }

    /**
     * 能否申请主讲人（听众不能）
     */
    public boolean checkMainSpeakPermission() {
        return !isListener();
    }

    /**
     * 能否操作其他用户的音视频：主持人或主讲人
     */
    public boolean checkControlRemotePermission() {
        // This has the same condition as checkHighestPermission: chair, or data state STATE_DONE.
        return isChair() || isMainSpeakerDone();
    }

    /**
     * 最高权限：主持人或主讲人
     */
    public boolean checkHighestPermission() {
        return isChair() || isMainSpeakerDone();
    }

    /**
     * 能否公聊：主持人总是可以，其他用户取决于会议室的聊天和公聊开关
     */
    public boolean checkPubChatPermission() {
        // The chair skips both switches below.
        if (isChair()) {
            return true;
        }
        MeetingModel meetingModel = MeetingModel.getInstance();
        // Both the chat switch and the public-chat switch must be on for a non-chair.
        return meetingModel.chatEnable() && meetingModel.pubChatEnable();
    }

    /*********************************** 主讲人 ***********************************/

    public boolean isMainSpeakerNone() {
        return roomUserInfo.dataState == RoomUserInfo.STATE_NONE;
    }

    public boolean isMainSpeakerWait() {
        return roomUserInfo.dataState == RoomUserInfo.STATE_WAITING;
    }

    public boolean isMainSpeakerDone() {
        return roomUserInfo.dataState == RoomUserInfo.STATE_DONE;
    }

    /*********************************** 音频 ***********************************/

    public boolean isAudioDeviceConnected() {
        return roomUserInfo.audioChannel.hasAudio == AudioChannel.AUDIO_HAS;
    }

    public boolean isSpeechNone() {
        return roomUserInfo.audioChannel.state == AudioChannel.AUDIO_STATE_NONE;
    }

    public boolean isSpeechWait() {
        return roomUserInfo.audioChannel.state == AudioChannel.AUDIO_STATE_WAITING;
    }

    public boolean isSpeechDone() {
        return roomUserInfo.audioChannel.state == AudioChannel.AUDIO_STATE_DONE;
    }

    /*********************************** 视频 ***********************************/

    public boolean isVideoDeviceConnected() {
        return roomUserInfo.vclmgr.getChannelCount() > 0;
    }

    /**
     * 是否有正在广播的视频通道
     */
    public boolean isVideoDone() {
        // True when the video manager reports any channel in the done state, even if other
        // channels are idle.
        return roomUserInfo.vclmgr.hasStateDone();
    }

    public boolean isVideoNone() {
        return !isVideoDone();
    }

    /**
     * Compares that channel's state with RoomUserInfo.STATE_DONE, the same code used for the
     * main-speaker state.
     */
    public boolean isVideoChannelDone(byte channelId) {
        return roomUserInfo.vclmgr.getChannelState(channelId) == RoomUserInfo.STATE_DONE;
    }

    /*********************************** 共享 ***********************************/

    public boolean isVncNone() {
        return roomUserInfo.vncState == RoomUserInfo.STATE_NONE;
    }

    public boolean isVncDone() {
        return roomUserInfo.vncState == RoomUserInfo.STATE_DONE;
    }

    public boolean isMediaShareNone() {
        return roomUserInfo.mediaShareState == RoomUserInfo.MEDIA_SHARE_NONE;
    }

    public boolean isMediaSharePause() {
        return roomUserInfo.mediaShareState == RoomUserInfo.MEDIA_SHARE_PAUSE;
    }

    public boolean isMediaShareDone() {
        return roomUserInfo.mediaShareState == RoomUserInfo.MEDIA_SHARE_DONE;
    }

    /**
     * 是否有白板标注权限
     */
    public boolean isWBMarkDone() {
        // Uses the same STATE_DONE code as the main-speaker and screen-share checks.
        return roomUserInfo.wbMarkState == RoomUserInfo.STATE_DONE;
    }
}
