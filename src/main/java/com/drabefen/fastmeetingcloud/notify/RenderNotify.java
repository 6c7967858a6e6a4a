/*
 * Receives the native video-render callback for one render slot and passes the user and render ids
 * on to notifyLoadingFinishByUserID of the media-share presenter. The presenter is set after
 * construction; until it is set, or while it is null, callbacks are only logged.
 */
package com.drabefen.fastmeetingcloud.notify;

import com.drabefen.fastmeetingcloud.presenter.MediaSharePresenterImpl;
import com.drabefen.fastmeetingcloud.util.LogUtil;
import com.drabefen.nativeapi.interfaces.VideoRenderNotify;

/**
 * 媒体共享视频的渲染通知：底层渲染出首帧后通知界面关闭加载框
 */
public class RenderNotify implements VideoRenderNotify {

    private static final String TAG = "RenderNotify";

    // 渲染位置的标识，仅用于日志区分
    private final int id;

    private MediaSharePresenterImpl mediaSharePresenter;

    public RenderNotify(int id) {
        this.id = id;
    }

    public void setMediaSharePresenter(MediaSharePresenterImpl mediaSharePresenter) {
        this.mediaSharePresenter = mediaSharePresenter;
    }

    /**
     * @param userID   视频所属用户 id
     * @param renderID 渲染 id
     */
    @Override
    public void onVideoRenderNotify(long userID, long renderID) {
        LogUtil.d(TAG, "onVideoRenderNotify() id=" + id + " userID=" + userID + " renderID=" + renderID);
        if (mediaSharePresenter != null) {
            mediaSharePresenter.notifyLoadingFinishByUserID(userID, renderID);
        }
    }
}
