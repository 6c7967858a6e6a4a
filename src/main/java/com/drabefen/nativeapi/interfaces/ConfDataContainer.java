package com.drabefen.nativeapi.interfaces;

import com.drabefen.nativeapi.adaptor.AudioParam;
import com.drabefen.nativeapi.adaptor.FileListItem;
import com.drabefen.nativeapi.adaptor.LoginParam;
import com.drabefen.nativeapi.adaptor.NetworkParam;
import com.drabefen.nativeapi.adaptor.RoomInfo;
import com.drabefen.nativeapi.adaptor.VideoParam;

/**
 * 活动缓存数据
 */
public class ConfDataContainer {

    private static ConfDataContainer s_Container = new ConfDataContainer();

    private ConfDataContainer() {
    }

    public static ConfDataContainer getInstance() {
        return s_Container;
    }

    /**
     * 初始化
     *
     * @param prosDllPath  prosDll路径名
     * @param strConfigXml ini文件路径名
     * @param workPath     应用路径名
     * @param strType      语言
     */
    public native boolean init(String prosDllPath, String strConfigXml, String workPath, String strType);

    /**
     * 反初始化
     */
    public native void release();


    /**
     * 设置登录的信息参数
     *
     * @param param 参数
     */
    public native void setLoginInfoToCache(LoginParam param);

    /**
     * 获取登录的信息
     *
     * @return LoginParam 参数
     */
    public native LoginParam getLoginInfoFromCache();

    /**
     * 设置登录网络参数
     *
     * @param param 参数
     */
    public native void setLoginNetworkParamToCache(NetworkParam param);

    /**
     * 获取登录网络参数
     *
     * @return NetwoekParam 参数
     */
    public native NetworkParam getLoginNetworkParamFromCache();

    /**
     * 保存登录配置参数
     */
    public native void saveLoginParamFromCache();

    /**
     * 设置音频参数
     *
     * @param param 参数
     */
    public native void applyAudioParam(AudioParam param);

    /**
     * 设置视频参数
     *
     * @param param 参数
     */
    public native void applyVideoParam(VideoParam param);

    /**
     * 通知服务器，退出会议室
     */
    public native void exitMeetingRoom();

    /**
     * 设置当前房间信息
     *
     * @param nRoomID       房间ID
     * @param strRoomPassWd 房间密码
     */
    public native boolean setCurrentRoomInfoByRoomID(long nRoomID, String strRoomPassWd);

    /**
     * 单独的可以设置房间的信息
     *
     * @param roomInfo 房间信息
     */
    public native boolean setCurrentRoomInfo(RoomInfo roomInfo);

    /**
     * 获取当前房间信息
     *
     * @return RoomInfo 房间信息
     */
    public native RoomInfo getCurrentRoomInfo();

    /**
     * 获取房间中文件列表信息
     *
     * @return FileListItem[] 文件列表
     */
    public native FileListItem[] getRoomFileList();

    /**
     * 接收用户语音流
     *
     * @param nUserIDList 需要监听语音的用户列表
     */
    public native void startRecvUserAudio(long nUserIDList);

    /**
     * 关闭用户的监听语音
     *
     * @param nUserIDList 需要取消监听的用户列表
     */
    public native void stopRecvUserAudio(long nUserIDList);

    /**
     * 播放/暂停会议语音
     *
     * @param bStart 是否播放语音
     * @return bool 是否操作成功
     */
    public native boolean setAudioPlayState(boolean bStart);

    /**
     * 开启本地录音
     *
     * @return bool 是否操作成功
     */
    public native boolean startAudioCapture();

    /**
     * 设置静音
     *
     * @param bSet true ：mute ；false：unmute
     */
    public native void setAudioMute(boolean bSet);

    /**
     * 获取用户视频状态
     *
     * @param nUserID 用户ID
     * @return VideoParam 视频参数
     */
    public native VideoParam getVideoState(long nUserID);
}
