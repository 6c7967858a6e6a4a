/*
 * Manages the screen-share entry in ShareBeanManager, its remote audio stream, and the VNC view
 * that draws the shared screen onto a SurfaceView. updateVncState creates or reuses the entry and
 * starts audio when a remote user's VNC is done; otherwise it stops audio and removes the entry,
 * then notifies listeners. startShareScreen and stopShareScreen drive VncViewMP with this object
 * as its notifier, and each native notification is forwarded to listeners through vncViewMPNotify.
 * The singleton builds its SurfaceView from the application context.
 */
package com.drabefen.manager.share;

import android.content.Context;
import android.view.SurfaceView;

import com.drabefen.manager.application.BaseApplication;
import com.drabefen.manager.model.user.BaseUser;
import com.drabefen.nativeapi.adaptor.RoomWndState;
import com.drabefen.nativeapi.interfaces.AudioDevice;
import com.drabefen.nativeapi.interfaces.JniType;
import com.drabefen.nativeapi.interfaces.MultiAvmp;
import com.drabefen.nativeapi.interfaces.VncViewMP;
import com.drabefen.nativeapi.interfaces.VncViewMPNotify;

import java.util.ArrayList;
import java.util.List;

public class VncRecvModel implements VncViewMPNotify {

    /**
     * Created lazily by getInstance; releaseObj sets it back to null.
     */
    private static VncRecvModel instance = null;
    /**
     * Set only by startShareScreen after VncViewMP is started, and cleared by stopShareScreen; it
     * stays false when video is disabled.
     */
    private boolean isStartShareScreen = false;
    /**
     * startShareScreen passes whatever surface is current, so setSurfaceView must come before it
     * to draw elsewhere.
     */
    private SurfaceView surfaceView = null;
    private List<VNCStateChangeListener> vncStateChangeListenerList = null;
    private boolean isVideoEnable = true;

    /**
     * wParam and lParam are not passed on; each listener gets a callback with no arguments.
     */
    @Override
    public void onVncViewMPNotify(long wParam, long lParam) {
        if (vncStateChangeListenerList != null) {
            for (VNCStateChangeListener vncStateChangeListener : vncStateChangeListenerList) {
                vncStateChangeListener.vncViewMPNotify();
            }
        }
    }

    public interface VNCStateChangeListener {
        void vncStateChange(BaseUser baseUser);

        void vncViewMPNotify();
    }

    public static VncRecvModel getInstance() {

        if (instance == null) {
            instance = new VncRecvModel(BaseApplication.getContext());
        }
        return instance;
    }

    private VncRecvModel(Context context) {
        surfaceView = new SurfaceView(context);
        vncStateChangeListenerList = new ArrayList<>();
    }

    public void setVncStateChangeListener(VNCStateChangeListener vncStateChangeListener) {
        if (vncStateChangeListenerList == null || vncStateChangeListenerList.contains(vncStateChangeListener)) {
            return;
        }
        vncStateChangeListenerList.add(vncStateChangeListener);
    }

    public void removeVncStateChangeListener(VNCStateChangeListener vncStateChangeListener) {
        vncStateChangeListenerList.remove(vncStateChangeListener);
    }

    /**
     * Ignores null users, users whose main-speaker state is not done, and the local user. Audio
     * starts only when its id is neither 0 nor -1 and is not already opening. In the other branch
     * audio is stopped before the entry is removed, because stopVncAudio finds the stream through
     * that entry.
     */
    public void updateVncState(BaseUser baseUser) {
        if (baseUser == null || !baseUser.isMainSpeakerDone() || baseUser.isLocalUser()) {
            return;
        }

        if (baseUser.isVncDone()) {
            List<BaseShareBean> list = ShareBeanManager.getByType(RoomWndState.DataType.DATA_TYPE_APPSHARE);
            // Returning here also skips the listener callbacks.
            if (list == null) {
                return;
            }
            VncShareBean vncShareBean = null;
            if (list.size() <= 0) {
                vncShareBean = new VncShareBean();
                vncShareBean.setType(RoomWndState.DataType.DATA_TYPE_APPSHARE);
                vncShareBean.setTitle("屏幕共享");
                vncShareBean.setId(0L);
                vncShareBean.setShow(false);
                ShareBeanManager.add(vncShareBean);
            } else {
                vncShareBean = (VncShareBean) list.get(0);
            }

            if (baseUser.getVncAudioId() != 0 && baseUser.getVncAudioId() != -1 && !vncShareBean.isOpeningAudio) {
                startVncAudio(baseUser.getUserID(), baseUser.getVncAudioId());
            }
        } else {
            stopVncAudio();
            ShareBeanManager.removeByType(RoomWndState.DataType.DATA_TYPE_APPSHARE);
        }


        if (vncStateChangeListenerList != null) {
            for (VNCStateChangeListener vncStateChangeListener : vncStateChangeListenerList) {
                vncStateChangeListener.vncStateChange(baseUser);
            }
        }
    }

    /**
     * The title becomes the user name even when video is disabled, which then returns before the
     * view starts. Without an entry nothing happens.
     */
    public void startShareScreen(long userId, String userName) {
        List<BaseShareBean> list = ShareBeanManager.getByType(RoomWndState.DataType.DATA_TYPE_APPSHARE);
        if (list != null && list.size() > 0) {
            BaseShareBean baseShareBean = list.get(0);
            baseShareBean.setTitle(userName);

            if (!isVideoEnable) {
                return;
            }

            VncViewMP.getInstance().startVncMP(userId, surfaceView, this);
            isStartShareScreen = true;
        }
    }

    /**
     * The ids are written to the entry before the checks so stopVncAudio can use them later.
     * Example: with audioId -1 the id is stored but no source is added and no stream starts.
     */
    public void startVncAudio(long userId, byte audioId) {
        List<BaseShareBean> list = ShareBeanManager.getByType(RoomWndState.DataType.DATA_TYPE_APPSHARE);
        if (list != null && list.size() > 0) {
            VncShareBean vncShareBean = (VncShareBean) list.get(0);
            vncShareBean.audioId = audioId;
            vncShareBean.userId = userId;
            if (!vncShareBean.isOpeningAudio
                    && vncShareBean.audioId != -1
                    && vncShareBean.audioId != 0
                    && vncShareBean.userId != 0) {
                int sourceId = AudioDevice.getInstance().addSource();

                // media type 1: audio
                MultiAvmp.getInstance().startRecvMedia(userId, JniType.MULTIAV_MEDIATYPE_AUDIO, audioId, sourceId);
                vncShareBean.isOpeningAudio = true;

            }
        }
    }

    /**
     * Acts only on a stream that was started with valid ids. Resetting audioId to 0 makes a second
     * call do nothing.
     */
    public void stopVncAudio() {
        List<BaseShareBean> list = ShareBeanManager.getByType(RoomWndState.DataType.DATA_TYPE_APPSHARE);
        if (list != null && list.size() > 0) {
            VncShareBean vncShareBean = (VncShareBean) list.get(0);
            if (vncShareBean.isOpeningAudio
                    && vncShareBean.audioId != -1
                    && vncShareBean.audioId != 0
                    && vncShareBean.userId != 0) {

                MultiAvmp.getInstance().stopRecvMedia(vncShareBean.userId, JniType.MULTIAV_MEDIATYPE_AUDIO, vncShareBean.audioId);

                vncShareBean.isOpeningAudio = false;
                vncShareBean.audioId = 0;
            }
        }
    }

    /**
     * Runs whether or not an entry or a started view exists.
     */
    public void stopShareScreen() {
        VncViewMP.getInstance().stopVncViewMP();
        isStartShareScreen = false;
    }

    public void setShareScreenIsShowing() {
        ShareBeanManager.setShowByType(RoomWndState.DataType.DATA_TYPE_APPSHARE);
    }

    public void setVideoEnable(boolean videoEnable) {
        isVideoEnable = videoEnable;
    }

    public boolean isStartShareScreen() {
        return isStartShareScreen;
    }

    public SurfaceView getSurfaceView() {

        return surfaceView;
    }

    public void setSurfaceView(SurfaceView surfaceView) {
        this.surfaceView = surfaceView;
    }

    /**
     * Only clears the surface; a later startShareScreen passes null unless setSurfaceView is
     * called first.
     */
    public void onDestroy() {
        surfaceView = null;
    }

    /**
     * Drops every listener along with the instance; the next getInstance creates a new SurfaceView
     * and an empty list.
     */
    public static void releaseObj() {
        if (instance != null) {
            instance.vncStateChangeListenerList.clear();
            instance.vncStateChangeListenerList = null;
            instance = null;
        }
    }
}
