/*
 * Stand-in for the native side of com.drabefen.nativeapi.interfaces.ConfDataContainer (the engine's
 * cache of login, network and room data): a Robolectric shadow over EngineConfig and MeetingServer.
 * Its resetter restores the stand-in engine and server between tests.
 */
package com.drabefen.engine;

import com.drabefen.nativeapi.adaptor.FileListItem;
import com.drabefen.nativeapi.adaptor.LoginParam;
import com.drabefen.nativeapi.adaptor.NetworkParam;
import com.drabefen.nativeapi.adaptor.RoomInfo;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

@Implements(ConfDataContainer.class)
public class ShadowConfDataContainer {

    @Resetter
    public static void reset() {
        MeetingServer.getInstance().reset();
    }

    @Implementation
    protected boolean init(String prosDllPath, String strConfigXml, String workPath, String strType) {
        EngineConfig.getInstance().initCache();
        return true;
    }

    @Implementation
    protected void setLoginInfoToCache(LoginParam param) {
        EngineConfig.getInstance().setCacheLoginParam(param);
    }

    @Implementation
    protected LoginParam getLoginInfoFromCache() {
        return EngineConfig.getInstance().getCacheLoginParam();
    }

    @Implementation
    protected void setLoginNetworkParamToCache(NetworkParam param) {
        EngineConfig.getInstance().setCacheNetworkParam(param);
    }

    @Implementation
    protected NetworkParam getLoginNetworkParamFromCache() {
        return EngineConfig.getInstance().getCacheNetworkParam();
    }

    @Implementation
    protected void saveLoginParamFromCache() {
        EngineConfig.getInstance().saveLoginParamFromCache();
    }

    @Implementation
    protected void exitMeetingRoom() {
        MeetingServer.getInstance().exitRoom();
    }

    /**
     * The app passes the room's node id as the second argument
     */
    @Implementation
    protected boolean setCurrentRoomInfoByRoomID(long nRoomID, String roomNodeId) {
        RoomInfo roomInfo = new RoomInfo();
        roomInfo.roomID = nRoomID;
        roomInfo.roomNodeID = roomNodeId;
        EngineConfig.getInstance().setCurrentRoomInfo(roomInfo);
        return true;
    }

    @Implementation
    protected boolean setCurrentRoomInfo(RoomInfo roomInfo) {
        EngineConfig.getInstance().setCurrentRoomInfo(roomInfo);
        return true;
    }

    @Implementation
    protected RoomInfo getCurrentRoomInfo() {
        return EngineConfig.getInstance().getCurrentRoomInfo();
    }

    @Implementation
    protected boolean setAudioPlayState(boolean bStart) {
        MeetingServer.getInstance().setAudioPlaying(bStart);
        return true;
    }

    @Implementation
    protected void setAudioMute(boolean bSet) {
        MeetingServer.getInstance().setMicrophoneMuted(bSet);
    }

    @Implementation
    protected FileListItem[] getRoomFileList() {
        return MeetingServer.getInstance().getRoomFileList();
    }
}
