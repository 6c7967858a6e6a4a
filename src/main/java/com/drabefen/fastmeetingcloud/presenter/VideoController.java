/*
 * Keeps the on-screen video grid of a meeting client in step with the video list held by
 * VideoModel. Each model notification replaces the cached video list and is routed by message type
 * to add, remove, reorder, full-screen or receive-state handling. That handling binds VideoInfo
 * objects to VideoScreenView controls and reports each change to an optional
 * VideoScreenChangeListener. Index 0 of the view list is the big view and the rest are scroll
 * views. A separate local screen shows the camera preview until the local video joins the grid.
 * The constructor registers the model observer and the user listener; releaseObj undoes the
 * observer and camera setup.
 */
package com.drabefen.fastmeetingcloud.presenter;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;

import com.drabefen.fastmeetingcloud.model.ReceiveDataRules;
import com.drabefen.fastmeetingcloud.util.MeetingUtils;
import com.drabefen.fastmeetingcloud.view.VideoScreenView;
import com.drabefen.manager.model.CameraDeviceController;
import com.drabefen.manager.model.MeetingModel;
import com.drabefen.manager.model.UserModel;
import com.drabefen.manager.model.VideoInfo;
import com.drabefen.manager.model.VideoModel;
import com.drabefen.manager.model.user.BaseUser;
import com.drabefen.manager.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 客户端收到的视频的业务处理的中转中心
 *
 */
public class VideoController implements Observer, CameraDeviceController.PreviewSizeListener {

    private static final String TAG = "VideoController";

    // 视频集合
    private List<VideoInfo> videoInfos = new ArrayList<>();
    // 视频控件
    private ArrayList<VideoScreenView> videoScreenViews = new ArrayList<>();
    // 本地视频屏幕
    private VideoScreenView localVideoScreenView;
    // 记录空的屏幕
    private ArrayList<VideoScreenView> emptyScreenViews = new ArrayList<>();
    // 本地视频
    private VideoInfo localVideoInfo;

    // 上下文
    private Context context;
    private UserModel userModel;
    private VideoModel videoModel;

    // 布局标记
    private enum LayoutMark {
        /**
         * Each value is the smallest view count onVideoRemove keeps after a removal; the adjust
         * methods use their own top-up targets of two, three and one views.
         */
        CultivateLayoutOne( 1), CultivateLayoutThree( 3), VideoLayoutFour( 4);

        private int value = 0;

        LayoutMark(int value) {
            this.value = value;
        }
        public int getValue(){
            return this.value;
        }
    }
    /**
     * Starts in the four-split layout, so until a layout is chosen a removal tops the grid back up
     * whenever fewer than four views remain.
     */
    private LayoutMark layoutMark = LayoutMark.VideoLayoutFour;

    // 视频分割监听器
    public interface VideoScreenChangeListener{
        /**
         * Each callback receives the controller's live view list, not a copy, so a listener that
         * changes the list also changes the controller's grid.
         */
        void onVideoScreenAdd(VideoScreenView videoScreenView);
        void onVideoScreenRemove(VideoScreenView videoScreenView);
        void onVideoPositionChange(ArrayList<VideoScreenView> videoScreenViews);
        void onVideoFullScreen(VideoScreenView videoScreenView);
        void onVideoRecStateChanged(boolean isShow, ArrayList<VideoScreenView> videoScreenViews);
    }
    /**
     * May stay null; every notification below checks it first, and the view changes still happen
     * without a listener.
     */
    private VideoScreenChangeListener videoChangeListener;

    /**
     * The camera is opened and hooked only when MeetingUtils allows it; the grid always starts
     * with two empty views, and the local screen is bound to a new local VideoInfo at once.
     */
    public VideoController(Context context){
        this.context = context;
        userModel = UserModel.getInstance();
        videoModel = VideoModel.getInstance();
        videoModel.addObserver(this);

        if (MeetingUtils.isNeedOpenCamera()){
            CameraDeviceController.getInstance().openCameraOnEnter(this.context);
            CameraDeviceController.getInstance().setPreviewSizeListener(this);
            // With video receiving disabled the camera is put in its VNC-affected disabled state
            // from the start.
            CameraDeviceController.getInstance().disableCameraAffectedByVnc(!ReceiveDataRules.isReceiveVideoEnable());
        }

        userModel.addUserStateChangedListener(userStateChangedListener);

        for (int i=0; i<2; i++){
            videoScreenViews.add(new VideoScreenView(this.context));
        }
        localVideoScreenView = new VideoScreenView(this.context);
        initLocalVideoScreenView();
    }

    /**
     * 初始化本地视频屏幕
     */
    private void initLocalVideoScreenView(){
        createLocalVideoInfo();
        localVideoScreenView.attachVideoInfoAndOpenVideo(localVideoInfo);
        localVideoScreenView.setClickable(false);
    }

    /**
     * 创建本地视频对象
     */
    private void createLocalVideoInfo(){
        localVideoInfo = new VideoInfo();
        localVideoInfo.isLocalUser = true;
        localVideoInfo.mediaId = 0;
        localVideoInfo.position = (byte) 0xFF;

        // If no local user exists yet, userId keeps its default value and no user is attached to
        // the local VideoInfo.
        if (userModel.getLocalUser() != null){
            localVideoInfo.userId = userModel.getLocalUser().getUserID();
            localVideoInfo.setUser(userModel.getLocalUser());
        }
    }

    /**
     * 用户名字改变通知
     */
    private UserModel.SimpleUserStateChangedListener userStateChangedListener = new UserModel.SimpleUserStateChangedListener(){
        // Matches by userId and renames only views in the grid list; the separate local screen is
        // not visited here.
        @Override
        public void onUserChanged(BaseUser user) {
            for (VideoScreenView videoScreenView : videoScreenViews){
                if (videoScreenView.getVideoInfo() == null){
                    continue;
                }
                if (videoScreenView.getVideoInfo().userId == user.getUserID()){
                    videoScreenView.updateUserName(user.getNickName());
                }
            }
        }
    };

    @Override
    public void update(Observable o, Object arg) {
        // The argument is cast without a type check, so this observer expects only
        // VideoObserverMessage objects from VideoModel.
        VideoModel.VideoObserverMessage message = (VideoModel.VideoObserverMessage) arg;
        // The cached list is replaced on every message before dispatch, so the handlers below see
        // the list as it is after the change.
        videoInfos = message.getMessage();
        VideoInfo tempVideoInfo = message.getChangedVideoInfo();
        switch (message.getMessageType()){
            case VIDEO_ADD:
                onVideoAdd(tempVideoInfo);
                break;
            case VIDEO_REMOVE:
                onVideoRemove(tempVideoInfo);
                break;
            case VIDEO_CHANGE_POS:
                onVideoPositionChange();
                break;
            case VIDEO_FULL_SCREEN:
                onVideoFullScreen(tempVideoInfo);
                break;
            case VIDEO_UPDATE_RECEIVE_STATE:
                onVideoUpdateReceiveState(tempVideoInfo.isReceiveVideo);
                break;
            default:
                break;
        }

        LogUtil.d(TAG, "==========================");
        for (VideoInfo obj : videoInfos){
            LogUtil.d(TAG, obj.toString());
        }
    }

    /**
     * 增加视频
     */
    private void onVideoAdd(VideoInfo addedVideoInfo){
        // 找到一个可以添加视频的控件
        VideoScreenView videoScreenViewAdded = null;

        // The cached list already holds the added video, so for example two views and two videos
        // reuse an existing view, while two views and three videos append a new one.
        if (videoScreenViews.size() >= videoInfos.size()){
            // 优先使用第一个空的控件，没有空控件时使用视频位置对应的控件
            videoScreenViewAdded = videoScreenViews.get(addedVideoInfo.position);
            if (videoScreenViewAdded != null) {
                for (VideoScreenView videoScreenView : videoScreenViews) {
                    if (videoScreenView.getVideoInfo() == null) {
                        videoScreenViewAdded = videoScreenView;
                        break;
                    }
                }
            }
        } else {
            videoScreenViewAdded = new VideoScreenView(context);
            videoScreenViews.add(videoScreenViewAdded);
        }

        // 绑定显示视频对象面板
        if (videoScreenViewAdded != null && videoScreenViewAdded.getVideoInfo() == null){
            videoScreenViewAdded.attachVideoInfoAndOpenVideo(addedVideoInfo);
        }

        if (videoChangeListener != null && videoScreenViewAdded != null){
            videoChangeListener.onVideoScreenAdd(videoScreenViewAdded);
            // While some video is full screen the grid is not relaid out, and the new view is only
            // put into its pause-or-play state.
            if (!videoModel.hasVideoFullScreen()){
                videoChangeListener.onVideoPositionChange(videoScreenViews);
            } else {
                videoScreenViewAdded.pauseOrPlayVideo(true, true);
            }
        }

        // 如果是本地视频，则将本地视频拿下来处理
        if (addedVideoInfo.isLocalUser){
            localVideoScreenView.detachVideoInfoAndCloseVideo();
            CameraDeviceController.getInstance().switchRearAndFrontCamera(true);
            localVideoInfo = addedVideoInfo;
        }

        LogUtil.d(TAG, "videoScreenViews size : " + videoScreenViews.size());
    }

    /**
     * 移除视频
     */
    private void onVideoRemove(VideoInfo removedVideoInfo){

        // 寻找要移除的视频
        for (VideoScreenView videoScreenView : videoScreenViews){
            if (videoScreenView.getVideoInfo() == null){
                continue;
            }
            // Views are matched by renderId, so a removed VideoInfo needs only the same renderId,
            // not the same object.
            if (videoScreenView.getVideoInfo().renderId == removedVideoInfo.renderId){
                // 移除视频
                videoScreenView.detachVideoInfoAndCloseVideo();
                // Removing inside the for-each loop works only because the loop breaks right
                // after; continuing would fail on the next iteration.
                videoScreenViews.remove(videoScreenView);

                if (videoChangeListener != null){
                    videoChangeListener.onVideoScreenRemove(videoScreenView);
                    if (!videoModel.hasVideoFullScreen()){
                        videoChangeListener.onVideoPositionChange(videoScreenViews);
                    }
                }
                break;
            }
        }

        // 如果显示容器少于切割模式的数量，则添加进入
        if (videoScreenViews.size() < layoutMark.getValue()){
            addVideoScreenViews(1);
        }

        // 本地视频被移除后重新显示到本地视频屏幕
        if (removedVideoInfo.isLocalUser){
            localVideoScreenView.attachVideoInfoAndOpenVideo(removedVideoInfo);
        }

        LogUtil.d(TAG, "videoScreenViews size : " + videoScreenViews.size());
    }

    /**
     * 改变视频的位置
     */
    private void onVideoPositionChange(){
        // The grid is reordered first, so the listener receives the views already in model order.
        checkVideoPosition();
        if (videoChangeListener != null && !videoModel.hasVideoFullScreen()){
            videoChangeListener.onVideoPositionChange(videoScreenViews);
        }

        for (VideoScreenView videoScreenView : videoScreenViews){
            if (videoScreenView.getVideoInfo() != null)
            LogUtil.d(TAG, "videoScreenView : getVideoInfo: " + videoScreenView.getVideoInfo().toString());
        }
    }

    /**
     * 校验视频位置是否正确
     */
    private void checkVideoPosition(){
        // A copy is walked, so the positions tested stay fixed while views are moved.
        List<VideoInfo> tempVideoInfos = new ArrayList<>();
        tempVideoInfos.addAll(videoInfos);
        for (int position = 0; position<tempVideoInfos.size() && position < videoScreenViews.size(); position ++){
            VideoInfo tempVideoInfo = tempVideoInfos.get(position);
            VideoScreenView tempView = videoScreenViews.get(position);

            // Null infos and empty views are skipped, so empty views never move and only bound
            // views are lined up.
            if (tempVideoInfo == null || tempView.getVideoInfo() == null){
                continue;
            } else if (tempVideoInfo.renderId == tempView.getVideoInfo().renderId){
                continue;
            }

            for (int i=0; i<tempVideoInfos.size() && i < videoScreenViews.size(); i++){
                VideoScreenView videoScreenView = videoScreenViews.get(i);
                if (videoScreenView == null || videoScreenView.getVideoInfo() == null){
                    continue;
                }
                if (videoScreenView.getVideoInfo().renderId == tempVideoInfos.get(position).renderId){
                    // With videos A,B and views B,A, position 0 finds A at index 1, moves it to
                    // index 0 and gives A,B; position 1 then already matches.
                    videoScreenViews.add(position, videoScreenViews.remove(i));
                    Log.d(TAG, i + "--------->" + position);
                }
            }
        }
    }

    /**
     * 全屏视频
     */
    private void onVideoFullScreen(VideoInfo videoInfo){
        // Full screen is refused while video receiving is off: the flag is reset and a "not full
        // screen" broadcast goes out instead.
        if (!videoInfo.isReceiveVideo && videoInfo.isFullScreen){
            videoInfo.isFullScreen = false;
            videoModel.broadcastVideoFullScreen(videoInfo, false);
            return;
        }

        // Found by equals, not renderId, so the VideoInfo must match one bound to a grid view.
        VideoScreenView videoScreenView = findVideoViewByVideoInfo(videoInfo);
        if (videoChangeListener != null && videoScreenView != null){
            videoChangeListener.onVideoFullScreen(videoScreenView);
            // Both entering and leaving full screen notify the listener, and only leaving also
            // reorders and relays out the grid.
            videoScreenView.pauseOrPlayVideo(false, false);

            if (!videoInfo.isFullScreen){
                checkVideoPosition();
                videoChangeListener.onVideoPositionChange(videoScreenViews);
            }
        }
    }

    /**
     * 打开或者关闭接收视频权限
     */
    private void onVideoUpdateReceiveState(boolean receiveVideo){
        // Audio meetings ignore receive-state changes completely.
        if (!MeetingModel.getInstance().isAudioMeeting()) {
            CameraDeviceController.getInstance().disableCameraAffectedByVnc(!receiveVideo);
            // 如果当前有在全屏的视频，先取消全屏显示
            if (!receiveVideo) {
                VideoScreenView videoScreenView = getFullScreenView();
                if (videoScreenView != null && videoChangeListener != null) {
                    videoScreenView.getVideoInfo().isFullScreen = false;
                    videoModel.broadcastVideoFullScreen(videoScreenView.getVideoInfo(), false);
                }
            }

            if (videoChangeListener != null){
                videoChangeListener.onVideoRecStateChanged(receiveVideo, videoScreenViews);
            }
        }
    }

    /**
     * 通过videoInfo找到相应的VideoScreenView
     */
    private VideoScreenView findVideoViewByVideoInfo(VideoInfo videoInfo){
        for (VideoScreenView videoScreenView : videoScreenViews){
            VideoInfo screenVideoInfo = videoScreenView.getVideoInfo();
            if (screenVideoInfo == null){
                continue;
            }
            if (screenVideoInfo.equals(videoInfo)){
                return videoScreenView;
            }
        }
        return null;
    }

    /**
     * 获取全屏视频
     */
    private VideoScreenView getFullScreenView(){
        // Returns the first bound view marked full screen, or null when none is.
        for (VideoScreenView videoScreenView : videoScreenViews){
            if (videoScreenView != null && videoScreenView.getVideoInfo() != null){
                if (videoScreenView.getVideoInfo().isFullScreen){
                    return videoScreenView;
                }
            }
        }
        return null;
    }

    /**
     * 暂停或者播放除了全屏视频之外的所有视频
     */
    public void pauseOrPlayVideosExcludeFullVideo(boolean isPlaying){
        for (VideoScreenView videoScreenView : videoScreenViews){
            if (videoScreenView != null && videoScreenView.getVideoInfo() != null){
                if (!videoScreenView.getVideoInfo().isFullScreen){
                    // The same flag is passed for both arguments, so a view plays in both respects
                    // or pauses in both.
                    videoScreenView.pauseOrPlayVideo(isPlaying, isPlaying);
                }
            }
        }
    }

    public void setVideoHideFlagExcludeFullVideo(boolean hide){
        for (VideoScreenView videoScreenView : videoScreenViews){
            if (videoScreenView != null && videoScreenView.getVideoInfo() != null){
                if (!videoScreenView.getVideoInfo().isFullScreen){
                    videoScreenView.setHideFlag(hide);
                }
            }
        }
    }

    public void hideOrShowScrollVideos(boolean isHidden){
        for (VideoScreenView videoScreenView : videoScreenViews){
            // The big view is skipped, so only scroll views holding a video are hidden or shown.
            if (videoScreenView.isBigVideoView()){
                continue;
            }
            if (videoScreenView.getVideoInfo() != null){
                videoScreenView.hideOrShowVideo(isHidden);
            }
        }
    }

    public VideoScreenView getBigVideoScreenView(){
        // The big view is index 0 of the grid list, or null once the list has been emptied.
        if (videoScreenViews.size() != 0){
            return videoScreenViews.get(0);
        } else {
            return null;
        }
    }

    public VideoScreenView getLocalVideoScreenView(){
        return localVideoScreenView;
    }

    public VideoInfo getLocalVideoInfo() {
        return localVideoInfo;
    }

    public ArrayList<VideoScreenView> getScrollVideoScreenViews() {
        return subVideoScreenViews(videoScreenViews);
    }

    private ArrayList<VideoScreenView> subVideoScreenViews(ArrayList<VideoScreenView> videoScreenViews){
        ArrayList<VideoScreenView> videoScreenViewArrayList = new ArrayList<>();
        // Builds a new list from index 1 onward, so callers can change it without touching the
        // grid, but the views themselves are shared.
        for (int position=1; position<videoScreenViews.size(); position++){
            videoScreenViewArrayList.add(videoScreenViews.get(position));
        }
        return videoScreenViewArrayList;
    }

    /**
     * 释放对象
     */
    public void releaseObj(){
        // Only the list is cleared; the views' bound videos are not detached here.
        videoScreenViews.clear();
        VideoModel.getInstance().deleteObserver(this);
        if (MeetingUtils.isNeedOpenCamera()){
            CameraDeviceController.getInstance().closeCamera();
        }

        // The listener and the camera's disabled state are reset whether or not this controller
        // opened the camera.
        CameraDeviceController.getInstance().setPreviewSizeListener(null);
        CameraDeviceController.getInstance().disableCameraAffectedByVnc(false);
    }

    public void setVideoScreenChangeListener(VideoScreenChangeListener videoScreenChangeListener){
        this.videoChangeListener = videoScreenChangeListener;
    }

    /**
     * 调整视频四分屏
     */
    public void adjustVideoLayoutFourScreens(){
        layoutMark = LayoutMark.VideoLayoutFour;
        int videoSize = removeEmptyVideoScreenView();
        // The four-split layout tops the grid up to two views after dropping empty ones; a grid
        // with two or more views already gets none added.
        if (videoSize <= 2){
            addVideoScreenViews(2 - videoSize);
        }
        // Unlike the other two layouts, this one skips the relayout while a video is full screen.
        if (videoChangeListener != null && !videoModel.hasVideoFullScreen()){
            videoChangeListener.onVideoPositionChange(videoScreenViews);
        }
    }

    /**
     * 调整培育课堂三分屏
     */
    public void adjustCultivateLayoutThreeScreens(){
        layoutMark = LayoutMark.CultivateLayoutThree;
        int videoSize = removeEmptyVideoScreenView();
        if (videoSize <= 3){
            addVideoScreenViews(3 - videoSize);
        }
        if (videoChangeListener != null){
            videoChangeListener.onVideoPositionChange(videoScreenViews);
        }
    }

    /**
     * 调整视频一分屏
     */
    public void adjustCultivateLayoutOneScreens(){
        layoutMark = LayoutMark.CultivateLayoutOne;
        int videoSize = removeEmptyVideoScreenView();
        if (videoSize <= 1){
            addVideoScreenViews(1 - videoSize);
        }
        if (videoChangeListener != null){
            videoChangeListener.onVideoPositionChange(videoScreenViews);
        }
    }

    /**
     * 添加VideoScreenView
     */
    private int addVideoScreenViews(int addNumber){
        // A count of zero or less adds nothing and just returns the current size.
        for (int i=0; i<addNumber; i++){
            VideoScreenView videoScreenView = new VideoScreenView(context);
            videoScreenViews.add(videoScreenView);
            if (videoChangeListener != null){
                videoChangeListener.onVideoScreenAdd(videoScreenView);
            }
        }
        return videoScreenViews.size();
    }

    /**
     * 移除多余空的屏幕
     */
    private int removeEmptyVideoScreenView(){
        emptyScreenViews.clear();
        for (int i=0; i<videoScreenViews.size();i++){
            VideoScreenView videoScreenView = videoScreenViews.get(i);
            if (videoScreenView != null && videoScreenView.getVideoInfo() == null){
                // The size does not change while collecting, so with two or more views every empty
                // one is removed, and a single empty view is kept; for example video, empty, empty
                // becomes one view.
                if (videoScreenViews.size() > 1){
                    emptyScreenViews.add(videoScreenView);
                }
            }
        }
        for (VideoScreenView videoScreenView : emptyScreenViews){
            videoScreenViews.remove(videoScreenView);
            if (videoChangeListener != null){
                videoChangeListener.onVideoScreenRemove(videoScreenView);
            }
        }
        return videoScreenViews.size();
    }

    /**
     * 移除所有视频
     */
    public void removeAllVideos(){
        // Views stay in the list, now empty, so the grid keeps its size after all videos are
        // detached.
        for (VideoScreenView videoScreenView : videoScreenViews){
            if (videoScreenView.getVideoInfo() == null){
                continue;
            }
            videoScreenView.detachVideoInfoAndCloseVideo();
        }

        if (localVideoScreenView != null && localVideoScreenView.getVideoInfo() != null){
            localVideoScreenView.detachVideoInfoAndCloseVideo();
        }
    }

    /**
     * 相机预览大小改变
     */
    @Override
    public void onPreviewSizeChanged(Camera.Size size) {
        // Finds a grid view only after the local video has joined the grid; while it is on the
        // local screen the lookup returns null and nothing is reset.
        VideoScreenView videoScreenView = findVideoViewByVideoInfo(localVideoInfo);
        if (videoScreenView != null){
            videoScreenView.resetBigSurfaceViewParamsIfNeed();
        }
    }
}
