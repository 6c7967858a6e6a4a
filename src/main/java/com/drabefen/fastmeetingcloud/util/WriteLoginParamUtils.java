/*
 * Keeps meeting login state (last room ID and name, the main-speaker flag, the normal-exit flag,
 * server address and port) in two stores: the login parameters read and written through
 * ConfConfig, and the in-memory cache held by ConfDataContainer. Each method reads the current
 * LoginParam or NetworkParam, changes a few fields and writes the whole object back, so untouched
 * fields keep their values. shouldLocalUserRequestMainSpeaker combines the exit flag with the
 * main-speaker flag saved by the two save methods.
 */
package com.drabefen.fastmeetingcloud.util;

import android.support.annotation.NonNull;

import com.drabefen.manager.model.user.BaseUser;
import com.drabefen.nativeapi.adaptor.LoginParam;
import com.drabefen.nativeapi.adaptor.NetworkParam;
import com.drabefen.nativeapi.adaptor.RoomInfo;
import com.drabefen.nativeapi.adaptor.RoomUserInfo;
import com.drabefen.nativeapi.interfaces.ConfConfig;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;

public class WriteLoginParamUtils {
    private static final String TAG = "WriteLoginParamUtils";

    /**
     * 获取当前App进入的会议室相关信息，并保存
     */
    public static void saveMeetingParam(RoomUserInfo localUserInfo, RoomInfo
            roomInfo) {
        // The stored object is read first and written back whole, so fields not set here survive;
        // a null argument leaves its fields as they were.
        LoginParam loginParam = ConfConfig.getInstance().readLoginParam();
        if (roomInfo != null) {
            // 记录最后一次进入的会议室
            loginParam.loginRoomID = roomInfo.roomID;
            loginParam.lastLoginRoomName = roomInfo.roomName;
        }
        // mainSpeakerWhenException becomes true only when dataState equals STATE_DONE; any other
        // state clears it.
        if (localUserInfo != null) {
            // 本地用户处于主讲人状态时，标记下次进入会议室默认为主讲人状态
            loginParam.mainSpeakerWhenException = localUserInfo.dataState == RoomUserInfo.STATE_DONE;
        }
        writeParam(loginParam);
    }

    /**
     * 保存入会成功的会议ID和会议室名
     */
    public static void saveMeetingAndLocalUserInfo(@NonNull BaseUser localUser,
                                                   long roomID,
                                                   String loginRoomName) {
        LoginParam loginParam = ConfConfig.getInstance().readLoginParam();

        // 记录最后一次进入的会议室
        loginParam.loginRoomID = roomID;

        // 保存房间名
        loginParam.lastLoginRoomName = loginRoomName;

        // 主讲人状态下，本地标记下次进入会议室默认为主讲人状态
        loginParam.mainSpeakerWhenException = localUser.isMainSpeakerDone();

        // Only the room name is then copied into the cache; the cache's room ID and main-speaker
        // flag are not changed by this method.
        writeParam(loginParam);

        // 保存到cache中
        LoginParam lastLoginParam =
                ConfDataContainer.getInstance().getLoginInfoFromCache();
        lastLoginParam.lastLoginRoomName = loginRoomName;

        ConfDataContainer.getInstance().setLoginInfoToCache(lastLoginParam);
    }


    /**
     * 是否需要主讲人权限
     */
    public static boolean shouldLocalUserRequestMainSpeaker() {
        // Returns true only when both stored flags are true; for example, exitNormalOnMeetingRoom
        // false with mainSpeakerWhenException true gives false.
        LoginParam param = ConfConfig.getInstance().readLoginParam();
        // 正常退出，并且处于主讲人状态
        if (param.exitNormalOnMeetingRoom
                && param.mainSpeakerWhenException) {
            // 需要主讲人权限
            return true;
        }
        return false;
    }

    /**
     * 设置是否正常退出，并写入缓存和本地文件
     *
     * @param isNormal true表示正常退出，false表示异常退出
     */
    public static void setNormalExitToCacheAndLocal(boolean isNormal) {
        LogUtil.i(TAG, "isNormalExit() isNormal=" + isNormal);
        // 获取缓存中的loginparam
        LoginParam loginParam = ConfDataContainer.getInstance().getLoginInfoFromCache();

        // 如果不存在，则直接读取本地文件中的；否则，取出缓存中的，防止覆盖了部分缓存参数
        if (loginParam == null) {
            loginParam = ConfConfig.getInstance().readLoginParam();
        }
        // The cache is set before saveLoginParamFromCache so the saved object carries the new exit
        // flag; if both sources give null, nothing is written.
        if (loginParam != null) {
            // 主要判断是否正常退出
            loginParam.exitNormalOnMeetingRoom = isNormal;

            // 先设置到缓存中
            ConfDataContainer.getInstance().setLoginInfoToCache(loginParam);

            // 再由缓存把修改后的参数写入到本地文件中
            ConfDataContainer.getInstance().saveLoginParamFromCache();
        }
    }

    /**
     * 设置会议服务器的端口号
     */
    public static void setServerPort(long value) {
        // Only the cached network parameters change; this method does not write them to the file.
        NetworkParam loginNetwork = ConfDataContainer.getInstance().getLoginNetworkParamFromCache();
        loginNetwork.serverPort = value;
        ConfDataContainer.getInstance().setLoginNetworkParamToCache(loginNetwork);
    }

    /**
     * 设置会议服务器地址
     */
    public static void setServerAddress(String serverAddress) {
        LoginParam loginParam = ConfDataContainer.getInstance().getLoginInfoFromCache();
        // setServerAddr is set to true together with lastServerAddr, and only in the cache.
        loginParam.setServerAddr = true;
        loginParam.lastServerAddr = serverAddress;
        ConfDataContainer.getInstance().setLoginInfoToCache(loginParam);
    }

    /**
     * 保存登录参数
     */
    private static void writeParam(LoginParam param) {
        // The only place this class writes through ConfConfig; setNormalExitToCacheAndLocal saves
        // through the cache instead.
        ConfConfig.getInstance().writeLoginParam(param);
    }
}
