/*
 * Holds the state of one video slot: the owning user object, plus public fields for user id, media
 * id, position, render window id and display flags. Only the owner is private; setUser sets it and
 * getVideoUser reads it back.
 */
package com.drabefen.manager.model;

import com.drabefen.manager.model.user.BaseUser;

/**
 * 视频信息
 */
public class VideoInfo {

    /**
     * 所属用户
     */
    private BaseUser videoUser;

    /**
     * 用户id
     */
    public long userId;

    /**
     * 媒体id
     */
    public byte mediaId;

    /**
     * 所在位置
     */
    public int position;

    /**
     * 是否是本地用户
     */
    public boolean isLocalUser;

    /**
     * 是否全屏
     */
    public boolean isFullScreen;

    /**
     * 是否接收 视频画面
     */
    public boolean isReceiveVideo;

    /**
     * 渲染窗口id
     */
    public long renderId;

    /**
     * Keeps the reference as given and does not touch userId, so the two must be set separately.
     */
    public void setUser(BaseUser baseUser) {
        this.videoUser = baseUser;
    }

    public BaseUser getVideoUser() {
        return videoUser;
    }

    @Override
    public String toString() {
        // Prints the owner's nickname instead of the whole user object, and prints "null" when no
        // owner has been set.
        return "VideoInfo{" +
                "videoUser=" + (videoUser != null ? videoUser.getNickName() : "null") +
                ", userId=" + userId +
                ", mediaId=" + mediaId +
                ", position=" + position +
                ", isLocalUser=" + isLocalUser +
                ", isFullScreen=" + isFullScreen +
                ", isReceiveVideo=" + isReceiveVideo +
                ", renderId=" + renderId +
                '}';
    }
}
