package com.drabefen.manager.util;

import com.drabefen.manager.application.BaseApplication;

/**
 * 基础常量的设置
 */
public class MeetingConstants {

    /**
     * 操作成功
     */
    public static final int SUCCESS = 0;

    /**
     * 调用音视频接口的返回值：音视频空值
     */
    public static final int NULL_INT = -1;

    /** 调用音视频接口的返回值：失败码，表示房间关闭失败 */
    public static final int ROOM_CLOSED = -1;

    /** 调用音视频接口的返回值：失败码，表示会话关闭失败 */
    public static final int SESSION_CLOSED = -2;

    /**
     * 调用音视频接口所需权限大于由操作者权限
     */
    public static final int FAIL_LOCAL_RIGHT_LOW = -1;

    /**
     * 被操作者权限大于由操作同学权限
     */
    public static final int FAIL_REMOTE_RIGHT_LOW = -2;

    /**
     * 由于分组讨论状态不同，导致操作失败
     */
    public static final int FAIL_GROUP_STATE = -3;


    /**
     * 白板图片存放的路径
     */
    public static final String WHITE_BOARD_PICTURE_FOLDER_PATH = BaseApplication.getContext().getFilesDir().getAbsolutePath() + "/";

    /**
     * Android 客户端服务器配置的名称
     */
    public static final String ANDROID_SERVER_CONFIG = "android_server_config";

    /**
     * 摄像头分辨率配置的名称
     */
    public static final String ANDROID_VIDEO_CONFIG = "android_video_config";
}
