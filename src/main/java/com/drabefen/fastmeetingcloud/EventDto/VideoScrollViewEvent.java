package com.drabefen.fastmeetingcloud.EventDto;

/**
 * Describe:
 * 用于更新视频滚动栏状态：0-未显示 1-全屏显示中 2-缩小功能禁用
 * 当处于 全屏状态 或 缩小功能禁用 时 如果全屏后会自动执行缩小功能
 **/
public class VideoScrollViewEvent extends BaseDto {
    public static final int VIEW_HIDE = 0; //视频栏未显示
    public static final int VIEW_FULL_SHOWING = 1; //视频栏全屏显示中
    public static final int VIEW_ZOOM_SHOWING = 2; //视频栏缩小显示中 可点击缩小功能

    public VideoScrollViewEvent(int eventType, Integer intValue) {
        super(eventType, intValue);
    }
}
