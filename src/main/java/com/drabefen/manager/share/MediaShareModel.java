/*
 * Keeps a single media-share entry in ShareBeanManager and opens or closes remote audio and video
 * reception for it. updateMediaShareState reads a user's share state: it creates the entry when
 * the share is done or paused, otherwise clears the share flag, and then notifies listeners. The
 * start methods look up the first media-share entry, start native reception and mark that stream
 * as opening; the stop methods undo this using the ids stored on the entry. The entry is deleted
 * only once the share flag and both opening flags are all false, so it outlives an ended share
 * until every open stream is stopped.
 */
package com.drabefen.manager.share;

import android.view.SurfaceView;

import com.drabefen.manager.model.MeetingModel;
import com.drabefen.manager.model.user.BaseUser;
import com.drabefen.nativeapi.adaptor.RoomWndState;
import com.drabefen.nativeapi.interfaces.AudioDevice;
import com.drabefen.nativeapi.interfaces.JniType;
import com.drabefen.nativeapi.interfaces.MultiAvmp;
import com.drabefen.nativeapi.interfaces.VideoRenderManager;
import com.drabefen.nativeapi.interfaces.VideoRenderNotify;

import java.util.ArrayList;
import java.util.List;

public class MediaShareModel {

    /**
     * Created lazily by getInstance; releaseObj sets it back to null, so the next getInstance
     * builds a fresh object with an empty listener list.
     */
    private static MediaShareModel instance = null;
    /**
     * Becomes null only in releaseObj; addMediaStateChangeListener skips null lists and listeners
     * already present, so each listener is called once per update.
     */
    private List<MediaStateChangeListener> mediaStateChangeListenerList = null;

    /**
     * Checked only by startMediaVideo; audio reception ignores it.
     */
    private boolean isVideoEnable = true;
    private boolean isVideoOpening = false;
    private boolean isAudioOpening = false;
    private boolean isMediaShare = false;

    /**
     * Deletes the entry only when no flag is set. Example: the share ends while video is open, so
     * isMediaShare becomes false but the entry stays; stopMediaVideo later clears isVideoOpening
     * and calls this again, which removes it.
     */
    private void removeShareBean() {
        if (!isMediaShare && !isAudioOpening && !isVideoOpening) {
            ShareBeanManager.removeByType(RoomWndState.DataType.DATA_TYPE_MEDIASHARE);
        }
    }

    /**
     * Returns early when an entry already exists, so the ids from the first call are kept and
     * isMediaShare is left as it was. A new entry gets id 0 and stays hidden until
     * setMediaShareShowing.
     */
    private void addShareBean(BaseUser baseUser, byte audioId, byte videoId) {
        if (ShareBeanManager.getByType(RoomWndState.DataType.DATA_TYPE_MEDIASHARE).size() != 0) {
            return;
        }
        MediaShareBean mediaShareBean = new MediaShareBean();
        mediaShareBean.setType(RoomWndState.DataType.DATA_TYPE_MEDIASHARE);
        mediaShareBean.setTitle("媒体共享");
        mediaShareBean.setId(0L);
        mediaShareBean.setShow(false);
        mediaShareBean.audioId = audioId;
        mediaShareBean.videoId = videoId;
        mediaShareBean.userId = baseUser.getUserID();
        ShareBeanManager.add(mediaShareBean);
        isMediaShare = true;
    }

    public static MediaShareModel getInstance() {
        if (instance == null) {
            instance = new MediaShareModel();
        }
        return instance;
    }

    private MediaShareModel() {
        mediaStateChangeListenerList = new ArrayList<>();
    }

    public void addMediaStateChangeListener(MediaStateChangeListener mediaStateChangeListener) {
        if (mediaStateChangeListenerList == null || mediaStateChangeListenerList.contains(mediaStateChangeListener)) {
            return;
        }
        mediaStateChangeListenerList.add(mediaStateChangeListener);
    }

    public void removeMediaStateChangeListener(MediaStateChangeListener mediaStateChangeListener) {
        mediaStateChangeListenerList.remove(mediaStateChangeListener);
    }

    /**
     * Does nothing for a null user or one whose main-speaker state is not done. Done and paused
     * shares both keep the entry. The bean is updated before listeners run, so they see the
     * current entry and receive the raw ids.
     */
    public void updateMediaShareState(BaseUser baseUser, byte audioId, byte videoId) {
        if (baseUser == null || !baseUser.isMainSpeakerDone()) {
            return;
        }

        if (baseUser.isMediaShareDone()) {
            addShareBean(baseUser, audioId, videoId);
        } else if (baseUser.isMediaSharePause()) {
            addShareBean(baseUser, audioId, videoId);
        } else {
            isMediaShare = false;
            removeShareBean();
        }

        if (mediaStateChangeListenerList != null && baseUser.isMainSpeakerDone()) {
            for (MediaStateChangeListener mediaStateChangeListener : mediaStateChangeListenerList) {
                mediaStateChangeListener.mediaShareStateChange(baseUser, audioId, videoId);
            }
        }
    }


    public void setMediaShareShowing() {
        ShareBeanManager.setShowByType(RoomWndState.DataType.DATA_TYPE_MEDIASHARE);
    }

    public void setVideoEnable(boolean videoEnable) {
        isVideoEnable = videoEnable;
    }

    /**
     * Stops the current video first so its render is removed before rebinding. It then restarts
     * with the userId and videoId stored on the entry. With a null surface or notifier it only
     * stops.
     */
    public void changeVideoSurface(SurfaceView surfaceView, VideoRenderNotify videoRenderNotify) {
        stopMediaVideo();
        if (surfaceView == null || videoRenderNotify == null) {
            return;
        }
        List<BaseShareBean> list = ShareBeanManager.getByType(RoomWndState.DataType.DATA_TYPE_MEDIASHARE);
        if (list != null && list.size() > 0) {
            MediaShareBean mediaShareBean = (MediaShareBean) list.get(0);
            startMediaVideo(mediaShareBean.userId, mediaShareBean.videoId, surfaceView, videoRenderNotify);
        }
    }

    /**
     * Returns with no effect in an audio meeting, for userId 0, null arguments, disabled video, no
     * entry, videoId 0, or video already opening. The render is created first and its id is passed
     * to startRecvMedia as the target. The id is stored so stopMediaVideo can remove that render.
     */
    public void startMediaVideo(long userId, byte videoId, SurfaceView surfaceView, VideoRenderNotify videoRenderNotify) {

        if (MeetingModel.getInstance().isAudioMeeting()) {
            return;
        }

        if (userId == 0 || surfaceView == null || videoRenderNotify == null || !isVideoEnable) {
            return;
        }
        List<BaseShareBean> list = ShareBeanManager.getByType(RoomWndState.DataType.DATA_TYPE_MEDIASHARE);
        if (list != null && list.size() > 0) {
            MediaShareBean mediaShareBean = (MediaShareBean) list.get(0);
            if (videoId != 0 && !mediaShareBean.isOpeningVideo) {
                long renderId = VideoRenderManager.getInstance().addRemoteRender(userId, videoId, surfaceView, videoRenderNotify);
                VideoRenderManager.getInstance().setRemoteRenderDisplayMode(renderId, 3);
                // media type 2: video
                MultiAvmp.getInstance().startRecvMedia(userId, JniType.MULTIAV_MEDIATYPE_VIDEO, videoId, renderId);
                mediaShareBean.isOpeningVideo = true;
                isVideoOpening = true;
                mediaShareBean.renderId = renderId;
            }
        }
    }

    /**
     * Needs an existing entry, a non-zero audioId and audio not yet opening. Each start adds a new
     * audio device source and passes its id as the receive target.
     */
    public void startMediaAudio(long userId, byte audioId) {
        List<BaseShareBean> list = ShareBeanManager.getByType(RoomWndState.DataType.DATA_TYPE_MEDIASHARE);
        if (list != null && list.size() > 0) {
            MediaShareBean mediaShareBean = (MediaShareBean) list.get(0);
            if (audioId != 0 && !mediaShareBean.isOpeningAudio) {
                int sourceId = AudioDevice.getInstance().addSource();
                // media type 1: audio
                MultiAvmp.getInstance().startRecvMedia(userId, JniType.MULTIAV_MEDIATYPE_AUDIO, audioId, sourceId);
                mediaShareBean.isOpeningAudio = true;
                isAudioOpening = true;

            }
        }
    }


    /**
     * Uses the userId, videoId and renderId stored on the entry, not arguments, and acts only
     * while video is opening. Afterwards removeShareBean may delete the entry if the share has
     * ended and audio is closed.
     */
    public void stopMediaVideo() {
        List<BaseShareBean> list = ShareBeanManager.getByType(RoomWndState.DataType.DATA_TYPE_MEDIASHARE);
        if (list != null && list.size() > 0) {
            MediaShareBean mediaShareBean = (MediaShareBean) list.get(0);


            if (mediaShareBean.videoId != 0 && mediaShareBean.isOpeningVideo) {

                MultiAvmp.getInstance().stopRecvMedia(mediaShareBean.userId, JniType.MULTIAV_MEDIATYPE_VIDEO, mediaShareBean.videoId);
                VideoRenderManager.getInstance().removeRemoteRender(mediaShareBean.renderId);
                mediaShareBean.isOpeningVideo = false;
                isVideoOpening = false;
                removeShareBean();
            }

        }
    }

    /**
     * Mirrors stopMediaVideo for audio, with no render to remove.
     */
    public void stopMediaAudio() {
        List<BaseShareBean> list = ShareBeanManager.getByType(RoomWndState.DataType.DATA_TYPE_MEDIASHARE);
        if (list != null && list.size() > 0) {
            MediaShareBean mediaShareBean = (MediaShareBean) list.get(0);

            if (mediaShareBean.audioId != 0 && mediaShareBean.isOpeningAudio) {
                MultiAvmp.getInstance().stopRecvMedia(mediaShareBean.userId, JniType.MULTIAV_MEDIATYPE_AUDIO, mediaShareBean.audioId);
                mediaShareBean.isOpeningAudio = false;
                isAudioOpening = false;
                removeShareBean();
            }
        }
    }

    public interface MediaStateChangeListener {
        void mediaShareStateChange(BaseUser baseUser, byte audioId, byte videoId);
    }

    /**
     * Drops every listener along with the instance. Listeners registered before this call are not
     * carried to the next instance.
     */
    public static void releaseObj() {
        if (instance != null) {
            instance.mediaStateChangeListenerList.clear();
            instance.mediaStateChangeListenerList = null;
            instance = null;
        }
    }
}
