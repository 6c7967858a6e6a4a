/*
 * Keeps the ordered list of video streams shown in a meeting, where list order is display order,
 * and tells registered observers about every addition, removal, reorder, full-screen change and
 * receive-state change. Room events enter through the package-private add, remove, update and
 * main-speaker methods, and the public broadcast methods are used to change the layout. Each
 * change goes through notifyVideoMessage, which first rewrites every entry's position to its list
 * index. When the local user is the confirmed main speaker, the layout is also sent out through
 * meetingRoomConfState.wndState. For that reason setMeetingRoomConfState must be called before any
 * path that reaches wndState or userVideoState.
 */
package com.drabefen.manager.model;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.drabefen.manager.model.user.BaseUser;
import com.drabefen.manager.util.LogUtil;
import com.drabefen.nativeapi.adaptor.RecordVideoItemPos;
import com.drabefen.nativeapi.adaptor.RoomUserInfo;
import com.drabefen.nativeapi.adaptor.RoomWndState;
import com.drabefen.nativeapi.adaptor.VideoChannel;
import com.drabefen.nativeapi.adaptor.VideoChannelManager;
import com.drabefen.nativeapi.interfaces.MeetingRoomConfState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Observable;

/**
 * 视频Model，管理视频队列并通知观察者
 */
public class VideoModel extends Observable {
    private static final String TAG = "VideoModel";

    /**
     * Lazily created singleton with no locking, so getInstance and releaseObj are meant to run on
     * one thread; releaseObj drops it.
     */
    private static VideoModel instance;

    private UserModel userModel;

    private MeetingRoomConfState meetingRoomConfState;

    /**
     * Last full-screen state this model set or requested. broadcastVideoFullScreen skips a request
     * that repeats it, so a duplicate toggle is neither notified nor sent.
     */
    private boolean preFullScreen = false;

    /**
     * 自己当前的接受视频状态
     */
    private boolean isReceiveVideo;

    /**
     * 收到的视频队列
     */
    private List<VideoInfo> videoInfos;

    /**
     * The changed entry sent with each type: ADD, REMOVE and FULL_SCREEN carry the affected entry,
     * CHANGE_POS carries null, and UPDATE_RECEIVE_STATE carries a fresh entry that holds only the
     * new flag.
     */
    public enum VideoNotifyType {
        VIDEO_ADD, //video数目增加
        VIDEO_REMOVE, //video数目减少
        VIDEO_CHANGE_POS, //video被替换位置
        VIDEO_FULL_SCREEN, //视频全屏状态
        VIDEO_UPDATE_RECEIVE_STATE//视频接收状态
    }

    public static VideoModel getInstance() {
        if (instance == null) {
            instance = new VideoModel();
        }
        return instance;
    }

    /**
     * 广播自己的接受视频的状态
     *
     * @param isEnable
     */
    public void broadcastVideoReceiveState(boolean isEnable) {
        // Copies the flag onto every existing entry, then notifies with a blank carrier entry
        // rather than a real stream, so observers should read only its isReceiveVideo.
        isReceiveVideo = isEnable;

        //更新这些视频的状态
        for (VideoInfo videoInfo :
                videoInfos) {
            videoInfo.isReceiveVideo = this.isReceiveVideo;
        }

        //通知视频的状态更新
        VideoInfo videoInfo = new VideoInfo();
        videoInfo.isReceiveVideo = this.isReceiveVideo;
        notifyVideoMessage(VideoNotifyType.VIDEO_UPDATE_RECEIVE_STATE, videoInfo, videoInfos);
    }


    public VideoModel() {
        // The list is wrapped as synchronized, but the for-each loops in this class iterate it
        // without holding its lock. Receiving video starts out enabled.
        videoInfos = Collections.synchronizedList(new ArrayList<VideoInfo>());
        userModel = UserModel.getInstance();

        isReceiveVideo = true;
    }

    void setMeetingRoomConfState(MeetingRoomConfState meetingRoomConfState) {
        this.meetingRoomConfState = meetingRoomConfState;
    }

    /**
     * 根据userID和mediaID添加一个VideoInfo
     *
     * @param dwStateUserID
     * @param byteID
     */
    void addVideoById(long dwStateUserID, /*VIDEO_MEDIA_TYPE*/byte byteID) {
        VideoInfo videoInfo;
        // An unknown user id adds nothing. A repeated id pair is not checked for, so it appends a
        // second entry.
        BaseUser baseUser = UserModel.getInstance().getUserById(dwStateUserID);
        if (baseUser == null) {
            return;
        }
        if (baseUser.isLocalUser()) {
            videoInfo = createVideoInfo(baseUser, byteID, true);
        } else {
            videoInfo = createVideoInfo(baseUser, byteID, false);
        }

        videoInfos.add(videoInfo);

        // After the append, broadcastRemoteVideoToFirst may move the first remote stream to the
        // front, so observers get ADD followed by CHANGE_POS, and the layout can be sent twice.
        notifyVideoMessage(VideoNotifyType.VIDEO_ADD, videoInfo, videoInfos);

        broadcastRemoteVideoToFirst();
        broadcastVideoStatus();
    }

    /**
     * 根据VideoUser中的VideoChannel添加VideoInfo
     *
     * @param roomUserInfo 房间用户信息
     */
    void addVideoByUser(RoomUserInfo roomUserInfo) {

        VideoChannelManager videoChannelManager = roomUserInfo.vclmgr;
        // Only channels whose state is STATE_DONE become entries. The channel id is used as the
        // entry's media id.
        long videoChannelNum = videoChannelManager.getChannelCount();


        for (int i = 0; i < videoChannelNum; i++) {
            VideoChannel channelInfo = videoChannelManager.getChannelList().get(i);
            if (channelInfo != null && videoChannelManager.getChannelState(channelInfo.id) == RoomUserInfo.STATE_DONE) {
                addVideoById(roomUserInfo.userID, channelInfo.id);
            }
        }
    }

    void addVideoByUsers(RoomUserInfo[] lsRoomUsers) {
        for (RoomUserInfo lsRoomUser : lsRoomUsers) {
            addVideoByUser(lsRoomUser);
        }
    }

    /**
     * 根据wndState调整video的顺序,并且通知更改位置
     *
     * @param dataBlockList
     */
    void updateVideoPosition(RoomWndState.DataBlock[] dataBlockList) {
        if (dataBlockList == null) {
            return;
        }

        boolean hasVideoChanged = false;

        // Makes entry i match data block i, one index at a time, by moving the matching entry into
        // slot i. Example: entries [A,B,C] with blocks [C,A,B]: at i=0, C is found at j=2 and
        // moved, giving [C,A,B], and i=1 and i=2 then match. Nothing is sent back out, because
        // this applies an ordering that came from the room.
        for (int i = 0; i < videoInfos.size(); i++) {
            //数据块数量少于视频数量时不调整
            if (dataBlockList.length < videoInfos.size()) {
                return;
            }
            RoomWndState.DataBlock dataBlock = dataBlockList[i];
            if (videoInfos.size() > 0 && (videoInfos.get(i).userId != dataBlock.dataID || videoInfos.get(i).mediaId != dataBlock.userData)) {

                for (int j = 0; j < videoInfos.size(); j++) {
                    VideoInfo addVideoInfo = videoInfos.get(j);
                    if (addVideoInfo.userId == dataBlock.dataID && addVideoInfo.mediaId == dataBlock.userData) {
                        videoInfos.add(i, videoInfos.remove(j));
                        hasVideoChanged = true;
                        LogUtil.d(TAG, j + "--------->" + i);
                    }
                }
            }
        }

        // A single CHANGE_POS is sent only if at least one entry moved.
        if (hasVideoChanged) {
            notifyVideoMessage(VideoNotifyType.VIDEO_CHANGE_POS, null, videoInfos);//通知更改位置
        }
    }

    public void setAudioEnergy(long uid) {
        BaseUser baseUser = null;
        // A negative uid stands for the current main speaker instead of a specific user.
        if (uid < 0) {
            baseUser = UserModel.getInstance().getMainSpeakerUser();
        } else {
            baseUser = UserModel.getInstance().getUserById(uid);
        }

        if (baseUser == null) {
            return;
        }

        // Takes the user's first channel index whose state is STATE_DONE and uses that index as
        // the media id of the entry to bring forward. Only that one channel is used.
        for (int j = 0; j < baseUser.getVideoManager().getChannelCount(); j++) {
            if (baseUser.getVideoManager().getChannelState(j) == RoomUserInfo.STATE_DONE) {

                final VideoInfo videoInfo = getSameIdVideoInfo(baseUser.getUserID(), j);

                // The swap runs on the main looper. If no entry matched, videoInfo is null,
                // indexOf returns -1 and the switch does nothing.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        broadcastSwitchWithFirstVideo(videoInfo);
                    }
                });

                break;
            }
        }
    }

    /**
     * Returns the first entry with this user id and media id, or null.
     */
    private VideoInfo getSameIdVideoInfo(long userId, int mediaId) {
        for (VideoInfo videoInfo :
                videoInfos) {
            if (videoInfo.userId == userId && videoInfo.mediaId == mediaId) {
                return videoInfo;
            }
        }
        return null;
    }

    /**
     * 根据userID和mediaID删除一个VideoInfo
     *
     * @param dwStateUserID
     * @param byteID
     */
    void removeVideoById(long dwStateUserID, /*VIDEO_MEDIA_TYPE*/byte byteID) {
        for (VideoInfo videoInfo : videoInfos) {
            if (videoInfo.userId == dwStateUserID && videoInfo.mediaId == byteID) {

                // The method returns right after the removal because continuing a for-each loop
                // over a list that has just been structurally changed would throw
                // ConcurrentModificationException. Only the first matching entry is removed.
                videoInfos.remove(videoInfo);
                notifyVideoMessage(VideoNotifyType.VIDEO_REMOVE, videoInfo, videoInfos);

                broadcastVideoStatus();

                return;
            }
        }
    }

    /**
     * 根据VideoInfo来删除一个VideoInfo
     *
     * @param removeVideoInfo
     */
    private void removeVideoByVideoInfo(VideoInfo removeVideoInfo) {
        for (VideoInfo videoInfo : videoInfos) {
            if (videoInfo.equals(removeVideoInfo)) {
                // Matching uses VideoInfo.equals. As in removeVideoById, the loop must stop right
                // after the removal.
                videoInfos.remove(removeVideoInfo);
                notifyVideoMessage(VideoNotifyType.VIDEO_REMOVE, videoInfo, videoInfos);

                broadcastVideoStatus();

                return;
            }
        }
    }

    /**
     * 删除相对应的用户的VideoInfo
     */
    void removeVideoByUser(long dwUserID) {
        // Entries are collected first and removed in a second pass, so the scan never changes the
        // list it is iterating. Each removal sends its own REMOVE notification and layout
        // broadcast.
        ArrayList<VideoInfo> delList = new ArrayList<VideoInfo>();
        for (VideoInfo videoInfo : videoInfos) {
            if (videoInfo.userId == dwUserID) {
                delList.add(videoInfo);
            }
        }

        for (VideoInfo removeVideoInfo : delList) {
            removeVideoByVideoInfo(removeVideoInfo);
        }
    }

    /**
     * 根据VideoInfo的userID和byteID进行设置全屏视频，并且通知改变该Video的状态
     *
     * @param dwUserID
     * @param byteID
     * @return
     */
    boolean setVideoInfoFullScreen(long dwUserID, /*VIDEO_MEDIA_TYPE*/long byteID) {
        // Returns true only when a matching entry was found and made full screen.
        VideoInfo fullVideoInfo = getFullScreenVideoInfo();

        //目标视频与当前全屏的视频一致则退出
        if (dwUserID != 0 && fullVideoInfo != null && dwUserID == fullVideoInfo.userId && fullVideoInfo.mediaId == byteID) {
            return false;
        }

        // Any existing full-screen entry is cleared, with its own notification, before the target
        // is looked up. So a request with no match still leaves nothing in full screen and returns
        // false.
        cancelFullScreen();

        for (VideoInfo videoInfo : videoInfos) {
            if (videoInfo.userId == dwUserID && videoInfo.mediaId == byteID) {

                videoInfo.isFullScreen = true;

                //发出消息，去改变该视频的全屏状态
                notifyVideoMessage(VideoNotifyType.VIDEO_FULL_SCREEN, videoInfo, videoInfos);
                preFullScreen = true;

                return true;
            }
        }
        return false;
    }


    /**
     * 取消全屏状态
     */
    void cancelFullScreen() {
        // Only the first full-screen entry found is cleared and notified, because the method
        // returns after it. At most one entry is expected to be flagged at a time.
        preFullScreen = false;
        for (VideoInfo videoInfo : videoInfos) {
            if (videoInfo.isFullScreen) {
                videoInfo.isFullScreen = false;
                //发出消息通知，该视频取消全屏状态
                notifyVideoMessage(VideoNotifyType.VIDEO_FULL_SCREEN, videoInfo, videoInfos);
                return;
            }
        }
    }

    /**
     * 得到处于全屏状态的videoinfo
     *
     * @return
     */
    public VideoInfo getFullScreenVideoInfo() {
        for (VideoInfo videoInfo : videoInfos) {
            if (videoInfo.isFullScreen) {
                return videoInfo;
            }
        }

        return null;
    }

    /**
     * 判断是否有视频是处于全屏状态
     *
     * @return
     */
    public boolean hasVideoFullScreen() {
        for (VideoInfo videoInfo : videoInfos) {
            if (videoInfo.isFullScreen) {
                return true;
            }
        }
        return false;
    }

    /**
     * 本地视频是否全屏
     */
    public VideoInfo isLocalVideoFullScreen() {
        VideoInfo localVideoInfo = getLocalVideoInfo();
        if (localVideoInfo != null && localVideoInfo.isFullScreen) {
            return localVideoInfo;
        }
        return null;
    }

    /**
     * 获得本地的视频
     *
     * @return
     */
    private VideoInfo getLocalVideoInfo() {
        // Returns the first entry built for the local user.
        for (VideoInfo videoInfo : videoInfos) {
            if (videoInfo.isLocalUser) {
                return videoInfo;
            }
        }
        return null;
    }

    /**
     * 主讲人换人
     * 需要广播自己的状态
     */
    void onMainSpeakChange(long dwStateUserID) {

        BaseUser user = userModel.getUserById(dwStateUserID);

        if (user != null) {
            //本地用户成为主讲人时，把本地视频移到第一路
            if (user.isLocalUser() && user.isMainSpeakerDone()) {
                VideoInfo localVideoInfo = getLocalVideoInfo();
                if (localVideoInfo != null) {
                    broadcastVideoToFirst(localVideoInfo);
                }
            }
        }
    }


    /**
     * 把第一路远程视频移到第一路并广播
     */
    public void broadcastRemoteVideoToFirst() {
        // With zero or one entries there is nothing to reorder, and nothing is notified or sent.
        if (videoInfos.size() > 1) {
            long userID = userModel.getLocalUser().getUserID();
            VideoInfo tempVideoInfo = null;
            // Finds the first entry whose user id is not the local user's and moves it to index 0.
            // The break is required because the loop has just removed from the list it iterates.
            for (VideoInfo vInfo : videoInfos) {
                //获取远程第一路视频，并且删除
                if (vInfo.userId != userID) {
                    tempVideoInfo = vInfo;
                    videoInfos.remove(vInfo);
                    break;
                }
            }

            if (tempVideoInfo != null) {
                videoInfos.add(0, tempVideoInfo);
            }

            RoomWndState roomWndState = MeetingModel.getInstance().getCurrentRoomWndState();
            // CHANGE_POS is sent even when every entry is local and nothing moved.
            notifyVideoMessage(VideoNotifyType.VIDEO_CHANGE_POS, null, videoInfos);

            if (UserModel.getInstance().getLocalUser().isMainSpeakerDone()) {
                meetingRoomConfState.wndState(roomWndState, true);
            }
        }
    }

    /**
     * 广播视频到第一路
     *
     * @param videoInfo
     */
    public void broadcastVideoToFirst(VideoInfo videoInfo) {
        // An entry not in the list is ignored. An entry already at index 0 is removed and put
        // back, but this still notifies and sends the layout.
        int index = videoInfos.indexOf(videoInfo);
        if (index == -1) {
            return;
        }
        VideoInfo needCopoyVideoInfo = videoInfos.remove(index);
        videoInfos.add(0, needCopoyVideoInfo);
        RoomWndState roomWndState = MeetingModel.getInstance().getCurrentRoomWndState();
        notifyVideoMessage(VideoNotifyType.VIDEO_CHANGE_POS, null, videoInfos);

        if (UserModel.getInstance().getLocalUser().isMainSpeakerDone()) {
            meetingRoomConfState.wndState(roomWndState, true);
        }
    }

    /**
     * 切换视频
     *
     * @param videoInfo
     */
    public void broadcastSwitchWithFirstVideo(VideoInfo videoInfo) {
        // Swaps the entry with the one at index 0; index 0 and absent entries do nothing. Example:
        // [A,B,C,D] with C at index 2: remove(2) and add(0) give [C,A,B,D], then remove(1) takes A
        // and add(2) gives [C,B,A,D].
        int index = videoInfos.indexOf(videoInfo);
        if (index <= 0) {
            return;
        }
        videoInfos.add(0, videoInfos.remove(index));
        videoInfos.add(index, videoInfos.remove(1));
        RoomWndState roomWndState = MeetingModel.getInstance().getCurrentRoomWndState();
        notifyVideoMessage(VideoNotifyType.VIDEO_CHANGE_POS, null, videoInfos);

        if (UserModel.getInstance().getLocalUser().isMainSpeakerDone()) {
            meetingRoomConfState.wndState(roomWndState, true);
        }
    }

    /**
     * 广播当前视屏状态
     */
    private void broadcastVideoStatus() {
        // Sends the current room window state only while the local user is the confirmed main
        // speaker, so other participants never push a layout.
        RoomWndState roomWndState = MeetingModel.getInstance().getCurrentRoomWndState();
        if (UserModel.getInstance().getLocalUser().isMainSpeakerDone()) {
            meetingRoomConfState.wndState(roomWndState, true);
        }
    }

    /**
     * 广播全屏一个视频
     *
     * @param videoInfo
     * @param isFullScreen
     */
    public void broadcastVideoFullScreen(final VideoInfo videoInfo, boolean isFullScreen) {
        // A null entry, or a state equal to preFullScreen, returns before anything is changed.
        if (preFullScreen == isFullScreen || videoInfo == null) {
            return;
        }
        preFullScreen = isFullScreen;

        RoomWndState roomWndState = MeetingModel.getInstance().getCurrentRoomWndState();

        if (isFullScreen) {
            // Writes the full-screen block of the RoomWndState returned by MeetingModel, naming
            // the entry by user id and media id. Turning full screen off resets it to the none
            // type with zero ids.
            roomWndState.fullDataBlock.dataType = RoomWndState.DataType.DATA_TYPE_VIDEO.ordinal();
            roomWndState.fullDataBlock.dataID = videoInfo.userId;
            roomWndState.fullDataBlock.userData = videoInfo.mediaId;
        } else {
            roomWndState.fullDataBlock.dataType = RoomWndState.DataType.DATA_TYPE_NONE.ordinal();
            roomWndState.fullDataBlock.dataID = 0;
            roomWndState.fullDataBlock.userData = 0;
        }

        LogUtil.d(TAG, videoInfo.toString() + "  isFullScreen:   " + isFullScreen);

        videoInfo.isFullScreen = isFullScreen;
        notifyVideoMessage(VideoNotifyType.VIDEO_FULL_SCREEN, videoInfo, videoInfos);
        if (UserModel.getInstance().getLocalUser().isMainSpeakerDone()) {
            meetingRoomConfState.wndState(roomWndState, true);
        }
    }

    /**
     * 清除全屏标志
     */
    public void clearVideoFullScreenMark() {
        // Resets only the tracking flag and the full-screen block. Entry flags stay as they are,
        // observers are not notified and nothing is sent.
        preFullScreen = false;

        RoomWndState roomWndState = MeetingModel.getInstance().getCurrentRoomWndState();


        roomWndState.fullDataBlock.dataType = RoomWndState.DataType.DATA_TYPE_NONE.ordinal();
        roomWndState.fullDataBlock.dataID = 0;
        roomWndState.fullDataBlock.userData = 0;
    }

    /**
     * 广播某个视频
     *
     * @param videoInfo
     */
    public void broadcastVideoByVideoInfo(VideoInfo videoInfo) {
        // Asks the conference to set this user's channel to STATE_DONE, with no change to the
        // local list.
        meetingRoomConfState.userVideoState(videoInfo.userId, videoInfo.mediaId, RoomUserInfo.STATE_DONE);
    }

    /**
     * 广播某个用户的视频
     *
     * @param baseUser
     */
    public void broadcastVideoByUser(BaseUser baseUser) {
        if (baseUser == null) {
            return;
        }
        VideoChannelManager videoChannelManager = baseUser.getVideoManager();
        if (videoChannelManager == null) {
            return;
        }

        List<VideoChannel> videoChannelList = videoChannelManager.getChannelList();

        // Only the user's first channel is toggled. An empty channel list does nothing.
        if (videoChannelList.size() > 0) {
            VideoChannel videoChannel = videoChannelList.get(0);
            if (videoChannel != null) {
                switchVideoState(baseUser, videoChannel.id);
            }
        }
    }

    public void switchVideoState(BaseUser baseUser, byte mediaId) {
        // Acts as a toggle: a channel that is not done is requested as STATE_DONE, and a done
        // channel as STATE_NONE.
        if (!baseUser.isVideoChannelDone(mediaId)) {
            meetingRoomConfState.userVideoState(baseUser.getUserID(), mediaId, RoomUserInfo.STATE_DONE);
        } else {
            meetingRoomConfState.userVideoState(baseUser.getUserID(), mediaId, RoomUserInfo.STATE_NONE);
        }
    }

    /**
     * 取消广播某个视频
     *
     * @param videoInfo
     */
    public void cancelBroadcastVideoByVideoInfo(VideoInfo videoInfo) {
        meetingRoomConfState.userVideoState(videoInfo.userId, videoInfo.mediaId, RoomUserInfo.STATE_NONE);
    }

    /**
     * 设置自己视频是否可用
     *
     * @param isEnable
     */
    public void setVideoEnable(boolean isEnable) {
        // Unlike broadcastVideoReceiveState, this sets only the field, with no notification.
        // Existing entries keep their flag, and only entries created afterwards copy the new
        // value.
        isReceiveVideo = isEnable;
    }

    /**
     * 获得视频列表数据
     *
     * @return
     */
    public RecordVideoItemPos[] getVideoItemPos() {
        return castVideoInfosToRecord(videoInfos);
    }

    public int getVideoCount() {
        if (videoInfos == null)
            return 0;
        return videoInfos.size();
    }

    /**
     * 获得所有视频的数据块
     *
     * @return
     */
    public RoomWndState.DataBlock[] getVideosDataBlock() {
        return videoInfosCastIntoDataBlock(videoInfos);
    }

    /**
     * 视频列表转视频数据块
     *
     * @param videoInfoArrayList
     * @return
     */
    private RoomWndState.DataBlock[] videoInfosCastIntoDataBlock(List<VideoInfo> videoInfoArrayList) {
        // Builds one block per entry in list order, with pos set to the index cast to byte, so an
        // index of 128 or more wraps to a negative pos. A null entry leaves a null slot.
        RoomWndState.DataBlock[] videoitemposes = new RoomWndState.DataBlock[videoInfoArrayList.size()];

        if (videoInfoArrayList.size() > 0) {
            for (int i = 0; i < videoInfoArrayList.size(); i++) {
                VideoInfo videoInfo = videoInfoArrayList.get(i);
                if (videoInfo != null) {
                    videoitemposes[i] = new RoomWndState.DataBlock();
                    videoitemposes[i].userData = videoInfo.mediaId;
                    videoitemposes[i].dataID = videoInfo.userId;
                    videoitemposes[i].pos = (byte) i;
                    videoitemposes[i].dataType = 6;
                }
            }
        }

        return videoitemposes;
    }


    /**
     * 视频列表转录制视频位置
     *
     * @return
     */
    private RecordVideoItemPos[] castVideoInfosToRecord(List<VideoInfo> videoInfoArrayList) {
        // Same order and pos rule as the data blocks, but producing recording positions.
        RecordVideoItemPos[] videoitemposes = new RecordVideoItemPos[videoInfoArrayList.size()];

        if (videoInfoArrayList.size() > 0) {
            for (int i = 0; i < videoInfoArrayList.size(); i++) {
                VideoInfo videoInfo = videoInfoArrayList.get(i);
                if (videoInfo != null) {
                    videoitemposes[i] = new RecordVideoItemPos();
                    videoitemposes[i].mediaID = videoInfo.mediaId;
                    videoitemposes[i].userID = videoInfo.userId;
                    videoitemposes[i].pos = (byte) i;
                }
            }
        }

        return videoitemposes;
    }

    /**
     * 新建一个VideoInfo，并且将VideoInfo的FullScreen设置为false
     *
     * @param baseUser 用户
     * @param byteID   视频类型
     * @param isLocal  是否是本地用户
     * @return
     */
    private VideoInfo createVideoInfo(BaseUser baseUser, byte byteID, boolean isLocal) {
        VideoInfo videoInfo = new VideoInfo();
        videoInfo.isLocalUser = isLocal;
        videoInfo.setUser(baseUser);
        videoInfo.mediaId = byteID;
        // Position 0 is temporary; verifyPosition sets the real index on the next notification.
        videoInfo.position = 0;
        videoInfo.userId = baseUser.getUserID();
        videoInfo.isFullScreen = false;
        // The new entry takes the model's current receive setting.
        videoInfo.isReceiveVideo = isReceiveVideo;

        return videoInfo;
    }


    /**
     * The observer payload. The list passed in is the model's own live list rather than a copy, so
     * observers see later changes to it. Its setters are package-private, so only this package
     * fills it in.
     */
    public class VideoObserverMessage {
        private VideoNotifyType messageType;
        private List<VideoInfo> message; //本观察者持有的视频队列
        private VideoInfo changedVideoInfo;

        void setChangedVideoInfo(VideoInfo changedVideoInfo) {
            this.changedVideoInfo = changedVideoInfo;
        }

        void setMessageType(VideoNotifyType messageType) {
            this.messageType = messageType;
        }

        void setMessage(List<VideoInfo> message) {
            this.message = message;
        }

        public VideoNotifyType getMessageType() {
            return messageType;
        }

        public List<VideoInfo> getMessage() {
            return message;
        }

        public VideoInfo getChangedVideoInfo() {
            return changedVideoInfo;
        }
    }

    /**
     * Empties the list and drops the singleton. The next getInstance builds a new model that
     * starts with receiving enabled and has no conf state set.
     */
    static void releaseObj() {
        if (instance != null) {
            instance.videoInfos.clear();
            instance = null;
        }
    }

    private void displayMediaInfo() {
        Log.d(TAG, "----------------------");
        for (VideoInfo info :
                videoInfos
                ) {
            Log.d(TAG, "size :" + videoInfos.size() + " userid:" + info.userId + "  mediaid:" + info.mediaId);
        }
    }

    /**
     * Positions are refreshed before observers see the list. Observers are skipped entirely in an
     * audio meeting, but the list and flags have still been changed by the caller.
     */
    private void notifyVideoMessage(VideoNotifyType notifyType, VideoInfo changedVideoInfo, List<VideoInfo> message) {

        verifyPosition();

        VideoObserverMessage videoObserverMessage = new VideoObserverMessage();
        videoObserverMessage.setMessageType(notifyType);
        videoObserverMessage.setMessage(message);
        videoObserverMessage.setChangedVideoInfo(changedVideoInfo);
        if (!MeetingModel.getInstance().isAudioMeeting()) {
            setChanged();
            notifyObservers(videoObserverMessage);
        }

        displayMediaInfo();
    }

    private void verifyPosition() {
        // Keeps each entry's position equal to its current index in the list.
        for(int i = 0; i < videoInfos.size(); i++) {
            videoInfos.get(i).position = i;
        }
    }
}
