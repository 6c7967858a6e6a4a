/*
 * Holds the data shared by all data-area tabs (whiteboard, screen share, media share): id, title,
 * data type and whether the tab is shown. ShareBeanManager keeps these beans in opening order,
 * finds them by id or type, and sets isShow so that at most one tab is marked shown.
 */
package com.drabefen.manager.share;

import com.drabefen.nativeapi.adaptor.RoomWndState;

/**
 * 共享数据（数据区的一个标签）：白板、屏幕共享、媒体共享
 */
public abstract class BaseShareBean {

    // 数据id（白板为白板id）
    protected long id;
    // 标签标题
    protected String title;
    // 数据类型
    protected RoomWndState.DataType type;
    // 是否为当前显示的标签
    protected boolean isShow = false;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public RoomWndState.DataType getType() {
        return type;
    }

    public void setType(RoomWndState.DataType type) {
        this.type = type;
    }

    public boolean isShow() {
        return isShow;
    }

    public void setShow(boolean show) {
        isShow = show;
    }
}
