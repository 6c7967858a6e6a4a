/*
 * Media-share tab data: the sharing user, its audio and video channel ids, the render id, and
 * whether audio and video are open. MediaShareView reads isOpeningVideo and renderId directly when
 * it reattaches rendering; the rest is exposed through getters.
 */
package com.drabefen.manager.share;

/**
 * 媒体共享标签
 */
public class MediaShareBean extends BaseShareBean {

    // 媒体共享的用户
    protected long userId;
    // 媒体共享的音频通道
    protected byte audioId;
    // 媒体共享的视频通道
    protected byte videoId;
    // 视频渲染id
    protected long renderId;
    // 是否已打开音频
    protected boolean isOpeningAudio = false;
    // 是否已打开视频
    protected boolean isOpeningVideo = false;

    public long getUserId() {
        return userId;
    }

    public byte getVideoId() {
        return videoId;
    }

    public boolean isOpeningAudio() {
        return isOpeningAudio;
    }

    public boolean isOpeningVideo() {
        return isOpeningVideo;
    }
}
