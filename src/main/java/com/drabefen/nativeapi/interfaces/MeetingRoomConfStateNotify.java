/*
 * Declares the callbacks through which meeting room state reaches an implementing class: user
 * presence and media state, room settings and permissions, chat, remote parameter requests, roll
 * calls, file list edits and session reconnection. Every method is abstract, so the implementer
 * supplies all behaviour, and this interface fixes no shared state or call order. Only
 * onSetAudioParamByRemote and onSetVideoParamByRemote return a value; every other callback returns
 * void.
 */
package com.drabefen.nativeapi.interfaces;

import com.drabefen.nativeapi.adaptor.AudioMixParam;
import com.drabefen.nativeapi.adaptor.AudioParam;
import com.drabefen.nativeapi.adaptor.ChatMsgInfo;
import com.drabefen.nativeapi.adaptor.FileListItem;
import com.drabefen.nativeapi.adaptor.PrivateTalkInfo;
import com.drabefen.nativeapi.adaptor.RemoteAudioParam;
import com.drabefen.nativeapi.adaptor.RemoteCameraParam;
import com.drabefen.nativeapi.adaptor.RemoteVideoParam;
import com.drabefen.nativeapi.adaptor.RoomUserInfo;
import com.drabefen.nativeapi.adaptor.RoomWndState;
import com.drabefen.nativeapi.adaptor.VideoMixParam;
import com.drabefen.nativeapi.adaptor.VideoOSDParam;
import com.drabefen.nativeapi.adaptor.VideoParam;

public interface MeetingRoomConfStateNotify {

    void onUserOnline(RoomUserInfo userInfo);

    /**
     * Both overloads must be implemented. The array form carries several users in one call, and
     * nothing in this declaration rules out an empty array.
     */
    void onUserEnter(RoomUserInfo userInfo);

    void onUserEnter(RoomUserInfo[] userInfos);

    void onUserLeave(long userId);

    void onUserAVInfoState(long userId);

    /**
     * State flags arrive as raw byte values rather than boolean, so implementations compare them
     * numerically. This interface does not define what each value means.
     */
    void onUserAudioState(long userId, byte bOpen, byte bCheckMS);

    void onUserDataState(long userId, byte bOpen);

    void onUserVideoState(long userId, byte bOpen, byte index);

    void onUserVncState(long userId, byte bOpen);

    void onUserVncAudioState(long userId, byte bOpen);

    void onUserMediaShare(long userId, byte mediaType, byte bShare, byte imgShareMode);

    void onUserAudioOutMute(long userId, byte state);

    void onUserPrivateTalkState(long senderId, long receiverId, long groupId, byte state, byte index);

    void onProprcessUserPrivateTalkState(PrivateTalkInfo info);

    void onUserUpdateInfo(RoomUserInfo userInfo);

    void onUserWBMarkState(long userId, byte opened);

    void onSetRoomMode(byte roomType);

    void onSetRoomLock(byte lock);

    void onSetRoomRecord(byte record);

    void onChatMsg(ChatMsgInfo sMsg);

    void onMeetingCharNotify(String jsonStr, int stateCode);

    void onWndState(RoomWndState state, boolean showFull, boolean isNewProtocol);

    void onVNCControlState(long controlId, long controllerId, byte wasAllow);

    /**
     * Each reply comes with a sender id and a sequence value. Their use in matching replies is up
     * to the implementer.
     */
    void onAudioParamRep(long lSender, long lSeq, RemoteAudioParam audio);

    void onVideoParamRep(long lSender, long lSeq, RemoteVideoParam video);

    /**
     * Unlike the void callbacks around it, this one returns a boolean to its caller for the
     * remotely supplied audio parameters.
     */
    boolean onSetAudioParamByRemote(AudioParam audio);

    boolean onSetVideoParamByRemote(VideoParam video);

    void onCameraParamRep(long lSender, long lSeq, RemoteCameraParam[] parms);

    void onKnockUserNotify(long id, String pwd, boolean isDirected);

    void onSendFileNotify(long userId, String userName, String fullName, long fileId, long fileSize, long fileState, String time);

    void onTransDataFileStatus(long dwFileID, long state, String desc, byte special);

    void onAVMixParamRep(AudioMixParam audioParam, VideoMixParam videoParam);

    void onSysMsg(int msgType, String msg);

    void onStartQuickRollCall(long whoNotify, String whoNotifyName, long id);

    void onStopQuickRollCall(long id, String quickCode);

    void onAckQuickRollCall(long whoAck, long id, String quickCode);

    void onUserRight(long lUserID, byte lUserRight);

    void onReqChairRightRet(byte result, int userID);

    /**
     * The room-wide switches from here on arrive as boolean. The user-state callbacks above use
     * byte flags instead.
     */
    void onRoomEnableChat(boolean enable);

    void onRoomEnableP2PChat(boolean enable);

    void onRoomEnablePubChat(boolean enable);

    void onRoomEnableSendFile(boolean enable);

    void onRoomEnableSaveWB(boolean enable);

    void onRoomReservePresenterVideo(boolean state);

    void onRoomEnableVoiceMotivation(boolean state);

    void onUserEnableChat(long id, boolean enable);

    void onVideoPollPreNotify(long senderId, long pollInterval, byte pollEnable, long pollParam);

    void onOSDParamNoitfy(VideoOSDParam sVideoOsdParam);

    void onSilentNotify();

    void onUserKicked(long userId);

    /**
     * The parameter is named byte_ but is declared as int, and nothing here narrows its range.
     */
    void onCloseRoom(int byte_);

    void onAddFile(FileListItem sAttendeeFileItem);

    void onDelFile(String path);

    void onAddDir(FileListItem sAttendeeFileItem);

    void onDelDir(String path);

    /**
     * The result arrives as a long status. Its codes are not defined in this interface.
     */
    void onRenameRep(String oldPath, String newName, long result);

    void onMoveFileRep(String filePath, String dstPath, long result);

    /**
     * These three session callbacks all take a connectId, so an implementer can match the
     * reconnecting, reconnected and closed events of one connection.
     */
    void onSessionReconnecting(long connectId);

    void onSessionReconnected(long connectId);

    void onSessionClosed(long connectId);
}
