package com.drabefen.manager.share;

/**
 * 屏幕共享标签（接收远端屏幕或本地发送）
 */
public class VncShareBean extends BaseShareBean {

    // 共享屏幕的用户
    protected long userId;
    // 屏幕共享的音频通道
    protected byte audioId;
    // 是否已打开屏幕共享音频
    protected boolean isOpeningAudio = false;
}
