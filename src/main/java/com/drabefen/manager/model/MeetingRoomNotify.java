/*
 * Routes the native conference layer's callbacks into the app's singleton models and the document
 * tree. The constructor hands one shared MeetingRoomConfState to the models and registers itself
 * as that state's notify target. It then runs a background task that starts the main room, records
 * the local user and, back on the UI thread, reports setup as complete and starts local audio and
 * video for a chair or attender. Most later callbacks first refresh the stored user from native
 * data, then forward to the video, VNC, media-share, chat or meeting model or to DocManager, while
 * many only log. releaseObj tears all of this down and should be the last call made on an
 * instance.
 */
package com.drabefen.manager.model;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import com.drabefen.manager.application.BaseApplication;
import com.drabefen.manager.model.user.BaseUser;
import com.drabefen.manager.share.DocManager;
import com.drabefen.manager.share.MediaShareModel;
import com.drabefen.manager.share.VncRecvModel;
import com.drabefen.manager.share.VncSendModel;
import com.drabefen.manager.share.WhiteBoardModel;
import com.drabefen.manager.util.LogUtil;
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
import com.drabefen.nativeapi.interfaces.ConfDataContainer;
import com.drabefen.nativeapi.interfaces.MeetingRoomConfState;
import com.drabefen.nativeapi.interfaces.MeetingRoomConfStateNotify;
import com.drabefen.nativeapi.interfaces.UserManager;

/**
 * Each callback reads the model fields without a null check, so callbacks must not arrive after
 * releaseObj has nulled those fields.
 */
public class MeetingRoomNotify implements MeetingRoomConfStateNotify {


    private MeetingModel meetingModel;
    private UserModel userModel;
    private ChatModel chatModel;
    private VideoModel videoModel;
    private AudioModel audioModel;
    private VncSendModel vncSendModel;
    private VncRecvModel vncRecvModel;
    private MediaShareModel mediaShareModel;
    /**
     * Created in the constructor and bound to the constructing thread's Looper; used only to post
     * the delayed video add in onUserVideoState, and emptied in releaseObj.
     */
    private Handler handler;

    /**
     * One instance per notifier, created before the constructor body runs, so the same object can
     * be registered here and handed to every model below.
     */
    private MeetingRoomConfState meetingRoomConfState = new MeetingRoomConfState();

    private static final String TAG = "MeetingRoomNotify";

    public MeetingRoomNotify(Context context) {
        // A no-argument Handler binds to the current thread's Looper, so this constructor must run
        // on a thread that has one, normally the main thread.
        handler = new Handler();
        // Registering this object as the state's notify target comes before the state is handed
        // out, so callbacks triggered by later model calls have a receiver.
        meetingRoomConfState.initAction(this);
        userModel = UserModel.getInstance();
        meetingModel = MeetingModel.getInstance();
        videoModel = VideoModel.getInstance();
        chatModel = ChatModel.getInstance();
        audioModel = AudioModel.getInstance();
        vncSendModel = VncSendModel.getInstance();
        vncRecvModel = VncRecvModel.getInstance();
        mediaShareModel = MediaShareModel.getInstance();

        // UserModel持有MeetingRoomConfState,它使得用户可以操作会议
        userModel.setMeetingRoomConfState(meetingRoomConfState);
        // Every model receives the same state object, so all of them act on one conference
        // session.
        chatModel.setMeetingRoomConfState(meetingRoomConfState);
        videoModel.setMeetingRoomConfState(meetingRoomConfState);
        meetingModel.setMeetingRoomConfState(meetingRoomConfState);

        audioModel.setMeetingRoomConfState(meetingRoomConfState);

        vncSendModel.setMeetingRoomConfState(meetingRoomConfState);
        // The camera controller gets the state too; it also receives remote video parameters in
        // onSetVideoParamByRemote.
        CameraDeviceController.getInstance().setMeetingRoomConfState(meetingRoomConfState);

        //启动会议室初始化
        MeetingLoginTask meetingLoginTask = new MeetingLoginTask();
        // An AsyncTask must be executed on the UI thread, which matches the Looper requirement
        // above; the application context passes through the task unchanged.
        meetingLoginTask.execute(BaseApplication.getContext());
    }

    /**
     * onPreExecute and onPostExecute run on the UI thread, and doInBackground runs on a worker
     * thread between them.
     */
    private class MeetingLoginTask extends AsyncTask<Context, Integer, Context> {

        /**
         * Loads the room's current file list into DocManager before the room starts, so later
         * onAddFile and onDelFile calls change an already filled tree.
         */
        @Override
        protected void onPreExecute() {
            // 更新文件列表信息到文档管理器中
            DocManager.addAll(ConfDataContainer.getInstance().getRoomFileList());
        }

        @Override
        protected Context doInBackground(Context... contexts) {
            // The main room is started before initComplete is reported, and both finish before the
            // local user is read from UserManager.
            meetingRoomConfState.startMainMeetingRoom();
            meetingRoomConfState.initComplete();

            // 保存本地用户信息
            if(userModel.getLocalUser() == null){
                // With no cached local user, the native local user is simply stored.
                RoomUserInfo roomUserInfo = UserManager.getInstance().getLocalUser();
                userModel.addLocalUser(roomUserInfo);
            }else{
                RoomUserInfo roomUserInfo = UserManager.getInstance().getLocalUser();
                // The cached user is updated in place only when its ID equals the native one and
                // that ID is still in the user list; for example cached 5 and native 5 with user 5
                // listed leads to updateUser, while native 7 leads to addLocalUser.
                if(userModel.getLocalUser().getUserID() == roomUserInfo.userID && userModel.getUserById(roomUserInfo.userID) != null){
                    userModel.updateUser(roomUserInfo);
                }else{
                    userModel.addLocalUser(roomUserInfo);
                }

            }
            // The returned context is not used by onPostExecute.
            return contexts[0];
        }

        @Override
        protected void onPostExecute(Context v) {
            //notify finish

            Log.i(TAG, "onPostExecute");
            // releaseObj nulls these fields, so the checks skip the follow-up work if the notifier
            // was released while the task ran.
            if (meetingModel != null) {
                meetingModel.notifyInitMeetingCompleted();
            }
            // 启动音视频
            if (userModel != null) {
                // Relies on the local user stored in doInBackground; the flag is true for a chair
                // as well as an attender.
                autoBroadcastAv(userModel.getLocalUser().isChair() || userModel.getLocalUser().isAttender());
            }
        }
    }

    /**
     * Despite the parameter name, a chair also gets through here; it uses the singletons directly
     * rather than the fields.
     */
    private void autoBroadcastAv(boolean isAttender) {
        if (isAttender) {
            BaseUser baseUser = UserModel.getInstance().getLocalUser();
            AudioModel.getInstance().broadcastAudio(baseUser);
            // Audio is started before video, both for the same local BaseUser instance.
            VideoModel.getInstance().broadcastVideoByUser(baseUser);
        }
    }

    @Override
    public void onUserOnline(RoomUserInfo destUserInfo) {
        /// user on line
    	LogUtil.i(TAG, "onUserOnline");

        // The user is stored first so the getUserById lookups below return the new BaseUser that
        // the VNC and media-share models receive.
        userModel.addUser(destUserInfo);
        videoModel.addVideoByUser(destUserInfo);
        vncRecvModel.updateVncState(userModel.getUserById(destUserInfo.userID));
        // The share IDs come straight from the native record, not from the stored user.
        mediaShareModel.updateMediaShareState(userModel.getUserById(destUserInfo.userID), destUserInfo.audioShareID, destUserInfo.videoShareID);
    }

    @Override
    public void onUserEnter(RoomUserInfo destUserInfo) {
        /// user enter
    	LogUtil.i(TAG, "onUserEnter");

        userModel.addUser(destUserInfo);
        videoModel.addVideoByUser(destUserInfo);
        vncRecvModel.updateVncState(userModel.getUserById(destUserInfo.userID));
        mediaShareModel.updateMediaShareState(userModel.getUserById(destUserInfo.userID), destUserInfo.audioShareID, destUserInfo.videoShareID);
    }

    @Override
    public void onUserEnter(RoomUserInfo[] roomUserInfos) {
        /// user enter

    	LogUtil.i(TAG, "onUserEnter lsRoomUser");

        // The whole list is stored and given video entries first, and only then is each user's VNC
        // and media-share state updated one by one.
        userModel.addUserList(roomUserInfos);
        videoModel.addVideoByUsers(roomUserInfos);
        for (RoomUserInfo roomUserInfo : roomUserInfos) {
            vncRecvModel.updateVncState(userModel.getUserById(roomUserInfo.userID));
            mediaShareModel.updateMediaShareState(userModel.getUserById(roomUserInfo.userID), roomUserInfo.audioShareID, roomUserInfo.videoShareID);
        }
    }

    @Override
    public void onUserLeave(long userId) {
        /// user leave
        /// remove the user and the user's video

    	LogUtil.i(TAG, "onUserLeave");

        // Only the user and its video are removed; VNC and media-share state is not touched here.
        userModel.removeUserById(userId);
        videoModel.removeVideoByUser(userId);
    }

    @Override
    public void onUserAVInfoState(long userId) {
        /// AV status maybe change
        userModel.updateUserById(userId);
    }

    @Override
    public void onUserAudioState(final long userId, byte mediaType, byte state) {
        /// audio state change

        LogUtil.i(TAG, "onUserAudioState, userId = " + userId + ", state = " + state);
        // The stored user is refreshed before the notify, so listeners read the new audio state.
        userModel.updateUserById(userId);

        userModel.notifyUserAudioChanged(userId);

    }

    @Override
    public void onUserDataState(final long userId, byte mainSpeakState) {
        /// main speaker change

        LogUtil.i(TAG, "onUserDataState，UserId = " + userId + ", mainSpeakState = " + mainSpeakState);
        userModel.updateUserById(userId);
        userModel.notifyUserMainSpeakerChanged(userId);
        // The video and meeting models are told after the user model, once the speaker's record is
        // refreshed.
        videoModel.onMainSpeakChange(userId);
        meetingModel.onMainSpeakChange(userId);
    }

    @Override
    public void onUserVideoState(final long userId, byte videoState, final byte streamType) {
        /// video state change
        userModel.updateUserById(userId);
        LogUtil.i(TAG, "onUserVideoState, userId = " + userId + ", state = " + videoState);


        // STATE_DONE adds the video 800 ms later, STATE_NONE removes it at once, and any other
        // state only refreshes and notifies the user.
        switch (videoState) {
            case RoomUserInfo.STATE_DONE:
                /// delay for wait video state change
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the handler's thread after the delay; userId and streamType are
                        // final so the Runnable can capture them.
                        videoModel.addVideoById(userId, streamType);

                    }
                }, 800);


                break;
            case RoomUserInfo.STATE_NONE:
                videoModel.removeVideoById(userId, streamType);
                break;
        }
        // This notify runs right away, so for STATE_DONE it fires before the delayed addVideoById.
        userModel.notifyUserVideoChanged(userId);
    }

    @Override
    public void onUserVncState(long userId, byte vncState) {
        /// vnc state change
        userModel.updateUserById(userId);
        // Looked up after the refresh, so the notified user holds the new VNC state.
        BaseUser baseUser = userModel.getUserById(userId);
        vncRecvModel.updateVncState(userModel.getUserById(userId));
        userModel.notifyUserVncStateChanged(baseUser);
    }

    @Override
    public void onUserVncAudioState(long stateUserId, byte shareId) {
        userModel.updateUserById(stateUserId);
        // -1 and 0 mean no audio share id
        if (shareId != -1
                && shareId != 0) {
            // Any other byte value starts VNC audio; for example shareId 3 or -2 starts it, while
            // 0 or -1 stops it.
            vncRecvModel.startVncAudio(stateUserId, shareId);
        } else {
            vncRecvModel.stopVncAudio();
        }
    }

    @Override
    public void onUserMediaShare(long userId, byte byteMediaShare, byte audioShareId, byte videoShareId) {
        /// media share state change
        userModel.updateUserById(userId);
        // The share IDs from the callback are used, and byteMediaShare is not read.
        mediaShareModel.updateMediaShareState(userModel.getUserById(userId),
                audioShareId, videoShareId);
    }

    /**
     * Mute changes, private-talk changes and the room mode, lock and record changes are received
     * but have no effect on the models.
     */
    @Override
    public void onUserAudioOutMute(long userId, byte byteAudioMute) {

    }

    @Override
    public void onUserPrivateTalkState(long srcUserId, long stateUserId,
                                       long targetUserId, byte privateTalkState, byte stateVideo) {

    }

    @Override
    public void onProprcessUserPrivateTalkState(
            PrivateTalkInfo privateTalkInfo) {

    }

    @Override
    public void onUserUpdateInfo(RoomUserInfo userInfo) {
        /// update user info

        LogUtil.i(TAG, "onUserUpdateInfo");
        // Replaces the stored user from the full native record instead of looking it up by ID.
        userModel.updateUser(userInfo);
    }

    @Override
    public void onUserWBMarkState(long userId, byte state) {
       /// user mark state change
        userModel.updateUserById(userId);
        // Refresh comes before the whiteboard-mark notify, as in the other state callbacks.
        userModel.notifyUserWBMarkChanged(userId);
    }

    @Override
    public void onSetRoomMode(byte mode) {
        /// meeting mode change

    }

    @Override
    public void onSetRoomLock(byte lock) {
        /// lock meeting change

    }

    @Override
    public void onSetRoomRecord(byte record) {
        /// record meeting change

    }

    @Override
    public void onChatMsg(ChatMsgInfo chatMsgInfo) {
        /// recv chat msg notify
        chatModel.onChatMsg(chatMsgInfo);
    }

    @Override
    public void onUserEnableChat(long userId, boolean enableChat) {
        /// allow user chat with each notify
        userModel.updateUserById(userId);
        // The user record is refreshed before the chat model applies the per-user chat permission.
        chatModel.onUserEnableChat(userId, enableChat);
    }

    @Override
    public void onRoomEnableChat(boolean enableChat) {
        /// allow all group chat notify
        chatModel.onRoomEnableChat(enableChat);
    }

    @Override
    public void onRoomEnableP2PChat(boolean enableP2PChat) {
        /// allow all p2p notify
        chatModel.onRoomEnableP2PChat(enableP2PChat);
    }

    @Override
    public void onRoomEnablePubChat(boolean enablePubChat) {
        /// allow all pub notify
        chatModel.onRoomEnablePubChat(enablePubChat);
    }

    @Override
    public void onMeetingCharNotify(String charContent, int destroyTime) {

    	LogUtil.i(TAG,	"onMeetingCharNotify, strContent = " + charContent + ", nRoolTime = " + destroyTime);
    }


    @Override
    public void onWndState(RoomWndState roomWndState, boolean showFull, boolean isNewProtocol) {
        /// window style did change
    	LogUtil.i(TAG, "onWndState");
        // Video tiles are placed from the split-area data blocks before the meeting model updates
        // the layout type from the same window state.
        videoModel.updateVideoPosition(roomWndState.splitArea.dataBlockList);
        meetingModel.updateLayoutType(roomWndState, isNewProtocol);
    }

    @Override
    public void onVNCControlState(long userId, long controlUserId, byte byteControllerState) {
    	LogUtil.i(TAG, "onVNCControlState");
    }

    @Override
    public void onAudioParamRep(long requestUserId, long acceptUserId,
                                RemoteAudioParam audioParam) {
    	LogUtil.i(TAG, "OnAudioParamRep");
    }

    @Override
    public void onVideoParamRep(long requestUserId, long acceptUserId,
                                RemoteVideoParam videoParams) {
    	LogUtil.i(TAG, "OnVideoParamRep");
    }

    @Override
    public boolean onSetAudioParamByRemote(AudioParam audioParam) {
        LogUtil.i(TAG, "OnSetAudioParamByRemote");
        //这里保存本地服务器设置的最新音频参数
        audioModel.setCurAudioParam(audioParam);

        // Always returns false after storing the parameters.
        return false;
    }

    @Override
    public boolean onSetVideoParamByRemote(VideoParam videoParam) {
        LogUtil.i(TAG, "OnSetVideoParamByRemote");
        //这里保存本地服务器设置的最新视频参数
        CameraDeviceController.getInstance().setVideoParam(videoParam);
        return false;
    }

    @Override
    public void onCameraParamRep(long requestUserId, long acceptUserId,
                                 RemoteCameraParam[] cameraParams) {
    	LogUtil.i(TAG, "OnCameraParamRep");
    }

    @Override
    public void onKnockUserNotify(long userId, String userName, boolean isAuth) {
    	LogUtil.i(TAG, "OnKnockUserNotify");

    }

    @Override
    public void onSendFileNotify(long filter, String senderName, String filePath, long fileSize, long operTime, long dataTrans, String guidTrans) {
        LogUtil.i(TAG, "OnSendFileNotify");


    }

    @Override
    public void onTransDataFileStatus(long transStatus, long transSize, String strGUID, byte byteOper) {
        LogUtil.i(TAG, "OnTransDataFileStatus");
    }

    @Override
    public void onAVMixParamRep(AudioMixParam audioMixParam, VideoMixParam videoMixParam) {
    	LogUtil.i(TAG, "onAVMixParamRep");
    }

    @Override
    public void onSysMsg(int lSerialNumber, String message) {
    	LogUtil.i(TAG, "onSysMsg");
    }

    @Override
    public void onStartQuickRollCall(long srcUserId, String quickRollCall,
                                     long duration) {
    	LogUtil.i(TAG, "onStartQuickRollCall");
    }

    @Override
    public void onStopQuickRollCall(long srcUserId, String quickRollCall) {
    	LogUtil.i(TAG, "onStopQuickRollCall");

    }

    @Override
    public void onAckQuickRollCall(long srcUserId, long acceptUserId,
                                   String quickRollCallAck) {
    	LogUtil.i(TAG, "onAckQuickRollCall");

    }

    @Override
    public void onUserRight(long userId, byte videoRight) {
        /// user right change
        userModel.updateUserById(userId);
    }


    @Override
    public void onReqChairRightRet(byte result, int errId) {
    	LogUtil.i(TAG, "onReqChairRightRet");

    }

    @Override
    public void onRoomEnableSendFile(boolean isEnable) {
    	LogUtil.i(TAG, "onRoomEnableSendFile");

    }

    @Override
    public void onRoomEnableSaveWB(boolean isEnable) {

    	LogUtil.i(TAG, "onRoomEnableSaveWB");
    }

    @Override
    public void onRoomReservePresenterVideo(boolean isEnable) {

    	LogUtil.i(TAG, "onRoomReservePresenterVideo");
    }

    @Override
    public void onRoomEnableVoiceMotivation(boolean isEnable) {

    	LogUtil.i(TAG, "onRoomEnableVoiceMotivation");
        // This is the only room-enable callback here that reaches a model; the others only log.
        meetingModel.onRoomEnableVoiceMotivation(isEnable);
    }


    @Override
    public void onVideoPollPreNotify(long srcUserId, long startUserId,
                                     byte startStreamType, long remainTime) {

    	LogUtil.i(TAG, "onVideoPollPreNotify");

    }

    @Override
    public void onOSDParamNoitfy(VideoOSDParam videoOSDParam) {

    	LogUtil.i(TAG, "onOSDParamNoitfy");
    }

    @Override
    public void onSilentNotify() {

    	LogUtil.i(TAG, "onSilentNotify");

    }

    @Override
    public void onCloseRoom(int errCode) {
        /// meeting closed

    	LogUtil.i(TAG, "OnCloseRoom");
        // The native error code is passed on unchanged to the meeting model's listeners.
        meetingModel.notifyRoomClosed(errCode);
    }

    @Override
    public void onUserKicked(long userId) {
        /// user kicked
        LogUtil.i(TAG, "onUserKicked:" + userId);
        meetingModel.notifyUserKicked(userId);
    }

    @Override
    public void onAddFile(FileListItem item) {
        /// add file to tree
        LogUtil.i(TAG, "onAddFile" + item);
        // Files and folders both go through DocManager.add, and deletions of either go through
        // DocManager.del by ID.
        DocManager.add(item);
    }


    @Override
    public void onDelFile(String fileId) {
        LogUtil.i(TAG, "onDelFile = " + fileId);

        DocManager.del(fileId);
    }


    @Override
    public void onAddDir(FileListItem dir) {
        /// add folder to tree
        LogUtil.i(TAG, "onAddDir");
        DocManager.add(dir);
    }


    @Override
    public void onDelDir(String dirId) {
        /// delete folder from tree
        LogUtil.i(TAG, "onDelDir = " + dirId);
        DocManager.del(dirId);
    }

    @Override
    public void onRenameRep(String fileId, String newName, long errCode) {
        /// folder or file name change
        LogUtil.i(TAG, "onRenameRep");
        // The error code is passed through, leaving it to DocManager to decide whether the rename
        // applies.
        DocManager.rename(fileId, newName, errCode);
    }

    @Override
    public void onMoveFileRep(String moveFileId, String parentId, long errCode) {
        /// file move result
        LogUtil.i(TAG, "onMoveFileRep");
        // A file move goes through DocManager.moveDir, with the error code passed through.
        DocManager.moveDir(moveFileId, parentId, errCode);
    }

    @Override
    public void onSessionReconnecting(long sessionId) {
        LogUtil.i(TAG, "onSessionReconnecting");
        // Each session callback maps to one SessionState value, and the session ID is passed on.
        meetingModel.notifySessionStateChanged(MeetingModel.SessionState.RECONNECTING, sessionId);
    }

    @Override
    public void onSessionReconnected(long sessionId) {
        LogUtil.i(TAG, "onSessionReconnected");
        meetingModel.notifySessionStateChanged(MeetingModel.SessionState.RECONNECTED, sessionId);
    }

    @Override
    public void onSessionClosed(long sessionId) {
        LogUtil.i(TAG, "onSessionClosed");
        meetingModel.notifySessionStateChanged(MeetingModel.SessionState.CLOSED, sessionId);
    }



    /**
     * Clears the document tree and then every model singleton, including whiteboard and upload
     * models that this class never holds, before dropping its own references.
     */
    public void releaseObj() {
        DocManager.clearAll();
        VideoModel.releaseObj();
        ChatModel.releaseObj();
        AudioModel.releaseObj();
        MeetingModel.releaseObj();
        UserModel.releaseObj();
        VncRecvModel.releaseObj();
        WhiteBoardModel.releaseObj();
        UploadFileModel.releaseObj();
        MediaShareModel.releaseObj();
        VncSendModel.releaseObj();

        // Removing all pending callbacks keeps a delayed addVideoById from running after
        // videoModel is set to null below.
        handler.removeCallbacksAndMessages(null);
        videoModel = null;
        chatModel = null;
        audioModel = null;
        meetingModel = null;
        userModel = null;
        vncSendModel = null;
        vncRecvModel = null;
        mediaShareModel = null;
        if(meetingRoomConfState != null){
            // The conference state is released last, after the models that hold it have been
            // released.
            meetingRoomConfState.release();
        }
    }



}
