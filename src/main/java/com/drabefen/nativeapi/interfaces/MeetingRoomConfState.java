package com.drabefen.nativeapi.interfaces;

import com.drabefen.nativeapi.adaptor.AudioChannel;
import com.drabefen.nativeapi.adaptor.RoomUserInfo;
import com.drabefen.nativeapi.adaptor.RoomWndState;
import com.drabefen.nativeapi.adaptor.VideoChannel;

/** 会议室会话 */
public class MeetingRoomConfState {
    private int objId = 0;

    public void initAction(MeetingRoomConfStateNotify callBack) {
        objId = setUICallBack(callBack);
    }

    public void release() {
        if(objId != 0) {
            destroy(objId);
            objId = 0;
        }
    }

    public native int setUICallBack(MeetingRoomConfStateNotify callBack);

    public native void destroy(int pObj);

    /** 主动进入主会议室 */
    public native void startMainMeetingRoom();

    /** 主动退出主会议室 */
    public native void exitMainMeetingRoom();

    /** 发送文件消息
     * @param pUserIDList       接收方用户列表
     * @param szFileName        发送的文件名
     * @param szFileStreamGUID  文件唯一标识
     * @param llSize            文件大小
     * @param llCheckSum        文件校验和
     * @param nCMDID            文件CMDID
     * @param szExtern          扩展信息
     */
    public native void sendFileInfo(long[] pUserIDList, String szFileName, String szFileStreamGUID,
                  long llSize, long llCheckSum, long nCMDID, String szExtern);

    /** 发送数据给接收方或者从某个接收方接收到数据
     * @param pUserIDList   数据的目标用户列表，若为1则为单用户；若为0则为全部用户，即广播；其他为用户数组
     * @param pData         数据内容
     * @param nRank         数据优先级 0=低 优先转发而后发送 1=高 立即转发
     */
    public native void transDataReceiveInfo(long pUserIDList, long pData,String rank, byte nRank);

     /** 处理显示窗口状态改变通知
      * @param wndState 换窗口模版id与窗口显示或隐藏
      * @param bShow 是否显示
     */
    public native void wndState(RoomWndState wndState, boolean bShow);

    /** 接收聊天信息
     * @param senederUserID 聊天信息的发送者ID
     * @param receiverUserIDList 聊天信息的接收者ID 0：会议室公有聊天 1：全部人对主会议室 2：主会议室对全部人 大于等于3:点对点聊天
     * @param szContent 聊天内容
     */
    public native void chatMsg(long senederUserID, long receiverUserIDList,String szContent);

    /** 同步会议室加锁状态
     * @param nStateLock 加锁状态
     * */
    public native void roomLock(byte nStateLock);

    /** 会议模式（暂时只有：远程演示模式、面对面模式）
     * @param nRoomMode 会议模式（暂时只有：远程演示模式、面对面模式）
     * */
    public native void roomMode(byte nRoomMode);

    /** 会议录制开关
     * @param nRoomRecord  会议录制开关
     * */
    public native void roomRecord(byte nRoomRecord);


    /** 同步会议室用户发布状态
     * @param user 用户ID
     * @param nDataMode  会议模式（暂时只有：远程演示模式、面对面模式）
     * */
    public native void userDataState(long user, byte nDataMode);

    /** 同步远程协助协作状态
     * @param user 用户ID
     * @param nRemoteAccessMode  远程协助协作状态
     * */
    public native void userVNCState(long user, byte nRemoteAccessMode);

    /** 用户媒体状态同步
     * @param user 用户ID
     * @param nEnableRecvAudio  用户媒体状态同步
     * @param nEnableSendAudio  主持人命令用户上传音频
     * @param nEnableSendVideo  主持人命令用户上传视频
     * */
    public native void userMediaShare(long user, byte nEnableRecvAudio, byte nEnableSendAudio, byte nEnableSendVideo);

     /** 同步会议室组播，用户监听状态
     * @param user 用户ID
     * @param nMulticastInId  用户监听状态
     * */
    public native void userAudioOutMute(long user, byte nMulticastInId);

    /** 声音激励
     * @param bEnable 是否开启声音激励
     * */
    public native void roomEnableVoiceMotivation(boolean bEnable);

    /** 同步会议室用户图像流状态
    * @param user 用户ID
    * @param bOpen  用户图像流状态
    * @param flag  房间设置的媒体编码格式
    * */
    public native void userVideoState(long user, byte bOpen, byte flag);

     /** 同步会议室用户语音流状态
     * @param user 用户ID
     * @param bOpen  用户语音流状态，0：关闭1：打开
     * @param flag  0：设置MCUID 1：设置CMU
     * */
    public native void userAudioState(long user, byte bOpen, byte flag);

    /** 同步会议室用户音视频信息
     * @param user 用户ID
     * @param pAudio 音频编码格式，0表示未设置，参照 ServiceInterface.h CODEROOM_AUDIO_TYPE_NOT_SET
     * @param iCount 视频通道数
     * @param pVideo 视频编码格式
     * */
    public native void userAvInfo(long user, AudioChannel pAudio, int iCount,VideoChannel[] pVideo);

    /** 同步会议室用户所有信息(会中成员列表用户数据项变化通知) */
    public native void userUpdateInfo(RoomUserInfo user);

    /** 会议室重定向（暂不接收参数 描述：停止业务服务器上的会议，仅停止，不删除）
     * @param nReserved 保留
     * @param pHandleID 保留
     */
    public native void closeRoom(int nReserved,String pHandleID);

    /** 踢自己
     * @param nKickUserId 踢人的UserId
     * @param nOperateId 操作者Id
     */
    public native void kickUser(long nKickUserId, long nOperateId);

    /** 初始化完成 */
    public native void initComplete();

    /** 请求离线文件 */
    public native void reqOfflines();

    /** 请求获取主席权限
     * @param nMsgId 申请的权限
     * @param pHandleID 保留字段
     * */
    public native void reqChairRight(byte nMsgId, String pHandleID);

    /** 是否允许聊天
     * @param nAllow 设置允许聊天与否
     * */
    public native void roomEnableChat(byte nAllow);

    /** 是否允许点对点聊天
     * @param nAllow 设置允许聊天与否
     * */
    public native void roomEnableP2PChat(byte nAllow);

    /** 是否允许公聊
     * @param nAllow 设置允许聊天与否
     * */
    public native void roomEnablePubChat(byte nAllow);

    /** 是否允许发送文件
     * @param nAllow 设置发送文件与否
     * */
    public native void roomEnableSendFile(byte nAllow);

    /** 是否允许白板保存
     * @param nAllow 设置白板保存与否
     * */
    public native void roomEnableSaveWB(byte nAllow);

    /** 预约会议
     * @param nAllow 设置预约会议与否
     * */
    public native void roomReservePresenterVideo(byte nAllow);

    /** 同步用户聊天权限
    * @param user 保留参数
    * @param nAllow 允许聊天所对应的值
     * */
    public native void userEnableChat(long user, byte nAllow);
}
