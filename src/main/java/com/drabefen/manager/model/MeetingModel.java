/*
 * Keeps one shared meeting state for the client: the product type read from the client config at
 * construction, the room name and id, and the room window state (layout mode, tab area, split area
 * and full-screen area) that is exchanged with the conference layer. Layout calls such as the
 * broadcast methods and resetLayoutInfo change the shared roomWndState. They send it through
 * meetingRoomConfState when the local user's isMainSpeakerDone() is true (and, for full screen,
 * when changeRemote is set). Then they run updateLayoutType, which derives layoutType, dataActive,
 * fullType and videoNumber into meetingInfo and passes meetingInfo to Observable observers.
 * Session, room-closed and kick events go out to a copy-on-write listener list.
 */
package com.drabefen.manager.model;

import android.util.Log;

import com.drabefen.manager.model.user.BaseUser;
import com.drabefen.manager.share.BaseShareBean;
import com.drabefen.manager.share.DocManager;
import com.drabefen.manager.share.ShareBeanManager;
import com.drabefen.manager.share.WhiteBoardModel;
import com.drabefen.manager.util.EnumUtils;
import com.drabefen.manager.util.LogUtil;
import com.drabefen.nativeapi.adaptor.ClientConfig;
import com.drabefen.nativeapi.adaptor.RoomConfig;
import com.drabefen.nativeapi.adaptor.RoomInfo;
import com.drabefen.nativeapi.adaptor.RoomWndState;
import com.drabefen.nativeapi.interfaces.ConfConfig;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;
import com.drabefen.nativeapi.interfaces.MeetingRoomConfState;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * MeetingModel 会议模型 处理与业务层相关
 * <ol>
 *   <li>会议信息</li>
 *   <li>会议类型</li>
 * </ol>
 *
 */
public class MeetingModel extends Observable {

    private static final String TAG = "MeetingModel";

    /**
     * Created lazily by getInstance and set back to null by releaseObj, so the next getInstance
     * builds a new model that reads the config again.
     */
    private static MeetingModel instance;

    private boolean videoDisable = true;

    /**
     * Set only through setMeetingRoomConfState. Every call that sends window state, kicks, closes
     * the room or toggles voice motivation goes through this field; only quitRoom checks it for
     * null first.
     */
    private MeetingRoomConfState meetingRoomConfState;

    private IVoiceMotivationListener voiceMotivationListener;
    private IInitMeetingListener initMeetingListener;

    private VideoModel videoModel;

    /**
     * Copy-on-write lets a listener add or remove listeners while a notify loop runs; the loop
     * keeps walking the snapshot taken when it started.
     */
    private CopyOnWriteArrayList<IConnectStateListener> connectListeners = new CopyOnWriteArrayList<>();

    private LayoutType defaultLayout;

    /**
     * updateLayoutType derives this from roomWndState.layoutMode: mode 1 gives STANDARD_LAYOUT, 2
     * gives CULTIVATE_LAYOUT, 3 gives VIDEO_LAYOUT, and any other mode gives CULTIVATE_LAYOUT.
     */
    public enum LayoutType {
        // 标准布局，老人模式横屏效果
        STANDARD_LAYOUT,
        // 栽培模式布局，老人模式竖屏效果
        CULTIVATE_LAYOUT,
        // 视频均分布局，老人模式H效果
        VIDEO_LAYOUT
    }


    /**
     * initProductType picks the value once, at construction, from enableVideo and initWndMode in
     * the client config.
     */
    public enum ProductType {
        // 普通产品类型
        PRODUCT_TYPE_NORMAL,
        // 栽培模式(或含有大视频配置文件)
        PRODUCT_TYPE_CULTIVATE,
        // 纯音频会议
        PRODUCT_TYPE_AUDIO_ONLY
    }

    /**
     * updateLayoutType only ever produces NOT_FULL_SCREEN, DATA_FULL_SCREEN, VIDEO_FULL_SCREEN or
     * DATA_AND_VIDEO_FULL_SCREEN. broadcastFullScreenMode encodes ids only for the last three and
     * builds an empty id set for every other value.
     */
    public enum FullType {
        NOT_FULL_SCREEN,
        NORMAL_FULL_SCREEN,
        DATA_FULL_SCREEN,
        VIDEO_FULL_SCREEN,
        DATA_WITH_VIDEO_FULL_SCREEN,
        DATA_AND_VIDEO_FULL_SCREEN
    }

    /**
     * Integer type codes are turned into these values by EnumUtils.enumValueOf. Wherever that call
     * throws, the code falls back to DATA_DEFAULT.
     */
    public enum DataActive {
        DATA_DEFAULT,
        DATA_WHITEBOARD,
        DATA_SHARE_SCREEN,
        DATA_BROWSE,
        DATA_MEDIA_SHARE,
        DATA_VOTE,
        //前端视频全屏 新增video全屏的数据连接类型，让后台在全屏包中进行拼接
        DATA_TYPE_VIDEO
    }

    /**
     * Codes stored in roomWndState.layoutMode and sent to the remote side; the switch in
     * updateLayoutType maps them back to LayoutType.
     */
    private final static int LAYOUT_MODE_NORMAL = 1;
    private final static int LAYOUT_MODE_DATA = 2;
    private final static int LAYOUT_MODE_VIDEO = 3;
    private final static int LAYOUT_MODE_DATAFULL = 4;

    // Android 手机默认视频画面数
    public static final int VIDEO_DEFAULT = 4;

    // 自动布局模式均分画面
    private final static byte VIDEO_IN_DATA = 3;


    // 可选的视频分屏画面数
    private byte[] screenNum = new byte[]{1, 2, 4, 6, 9, 12, 16, 25, 36, 49, 64};

    /**
     * One mutable object for the whole model. getDefaultMeetingInfo returns it and notifyObservers
     * passes it, so callers share this instance and do not receive a copy.
     */
    private MeetingInfo meetingInfo;

    /**
     * Local window state sent to the remote side. updateLayoutType replaces it with whatever
     * object it receives, so later edits change that object.
     */
    private RoomWndState roomWndState = new RoomWndState();

    /**
     * getDefaultMeetingInfo tests only for Android_mobile, so any other value takes the TV branch.
     */
    public enum DeviceType {
        Android_mobile,
        Android_tv
    }

    // 前后台会话信息状态
    public enum SessionState {
        // 自动重连中
        RECONNECTING,
        // 自动重连成功
        RECONNECTED,
        // 重连失败，已关闭会议房间
        CLOSED

    }

    /**
     * Builds the model on the first call and again after releaseObj has cleared it.
     */
    public static MeetingModel getInstance() {
        if (null == instance) {
            instance = new MeetingModel();
        }
        return instance;
    }

    /**
     * meetingInfo must exist before initRoomInfo and initProductType write into it. initRoomInfo
     * already pulls the current room info from ConfDataContainer here.
     */
    private MeetingModel() {
        meetingInfo = new MeetingInfo();
        videoModel = VideoModel.getInstance();
        initRoomInfo();
        initRoomState();
        initProductType();
    }

    /**
     * Default window state: screen 0, no full-screen ids, empty block lists, tab area id 1 with
     * table style, split area id 2 with split style and four-way split. The ids 1 and 2 are the
     * same values the full-screen id set uses for data and video.
     */
    private void initRoomState() {
        roomWndState.screenID = 0;
        roomWndState.fullArea = new RoomWndState.FullArea();
        roomWndState.fullArea.idSet = new byte[0];

        roomWndState.fullDataBlock = new RoomWndState.DataBlock();

        roomWndState.splitArea = new RoomWndState.AreaData();
        roomWndState.splitArea.dataBlockList = new RoomWndState.DataBlock[0];
        roomWndState.splitArea.id = 2;
        roomWndState.splitArea.style = RoomWndState.AreaLayoutStyle.AREA_LAYOUT_STYLE_SPLIT.getValue();
        roomWndState.splitArea.userData = RoomWndState.SplitStyle.SPLIT_STYLE_4.getValue();

        roomWndState.tabArea = new RoomWndState.AreaData();
        roomWndState.tabArea.dataBlockList = new RoomWndState.DataBlock[0];
        roomWndState.tabArea.id = 1;
        roomWndState.tabArea.style = RoomWndState.AreaLayoutStyle.AREA_LAYOUT_STYLE_TABLE.getValue();
    }

    private void initRoomInfo() {
        setRoomNameAndIdIfNull();
        meetingInfo.videoNumber = VIDEO_DEFAULT;
    }

    /**
     * If the client config or its room config is null, productType keeps whatever default
     * MeetingInfo gives it. Example: enableVideo 1 with initWndMode 2 gives CULTIVATE; enableVideo
     * 1 with any other mode gives NORMAL; any enableVideo other than 1 gives AUDIO_ONLY.
     */
    private void initProductType() {

        ClientConfig clientConfig = ConfConfig.getInstance().readClientConfig();
        if (null == clientConfig) {
            return;
        }

        RoomConfig roomConfig = clientConfig.config;
        if (null == roomConfig) {
            return;
        }

        // 是否启动视频 1启动，0 不启动
        if (roomConfig.enableVideo == 1) {
            // 是否两屏模式  2 代表两屏
            if (clientConfig.initWndMode == 2) {
                meetingInfo.productType = ProductType.PRODUCT_TYPE_CULTIVATE;
            } else {
                meetingInfo.productType = ProductType.PRODUCT_TYPE_NORMAL;
            }
        } else {
            meetingInfo.productType = ProductType.PRODUCT_TYPE_AUDIO_ONLY;
        }
    }

    /**
     * 根据客户端类型及产品类型初始化界面布局类型
     *
     * @param type 客户端连接设备类型 手机、Tv盒子等
     * @return
     */
    public MeetingInfo getDefaultMeetingInfo(DeviceType type) {

        // Mobile branch. A normal product gets the video layout when there are no shares or a main
        // speaker exists, and the data-side layout otherwise. Cultivate and audio-only products
        // both use layout mode 2.
        if (type == DeviceType.Android_mobile) {
            switch (meetingInfo.productType) {

                case PRODUCT_TYPE_NORMAL:
                    if (ShareBeanManager.isEmpty() || UserModel.getInstance().haveMainSpeaker()) {
                        meetingInfo.layoutType = LayoutType.VIDEO_LAYOUT;
                        roomWndState.layoutMode = LAYOUT_MODE_VIDEO;
                    } else {
                        meetingInfo.layoutType = LayoutType.CULTIVATE_LAYOUT;
                        roomWndState.layoutMode = LAYOUT_MODE_NORMAL;
                    }
                    break;

                case PRODUCT_TYPE_CULTIVATE:
                    meetingInfo.layoutType = LayoutType.CULTIVATE_LAYOUT;
                    roomWndState.layoutMode = LAYOUT_MODE_DATA;
                    break;

                case PRODUCT_TYPE_AUDIO_ONLY:
                    roomWndState.layoutMode = LAYOUT_MODE_DATA;
                    meetingInfo.layoutType = LayoutType.CULTIVATE_LAYOUT;
                    break;
                default:
                    break;
            }
        } else {
            // TV 盒子应用
            switch (meetingInfo.productType) {
                case PRODUCT_TYPE_NORMAL:
                    roomWndState.layoutMode =  LAYOUT_MODE_VIDEO;
                    meetingInfo.layoutType = LayoutType.VIDEO_LAYOUT;
                    // Only the TV normal product resets videoNumber, to the four-way split value.
                    // The other branches keep VIDEO_DEFAULT from initRoomInfo or the value from
                    // the last layout update.
                    meetingInfo.videoNumber = RoomWndState.SplitStyle.SPLIT_STYLE_4.getValue();
                    break;
                case PRODUCT_TYPE_CULTIVATE:
                    meetingInfo.layoutType = LayoutType.STANDARD_LAYOUT;
                    roomWndState.layoutMode = LAYOUT_MODE_NORMAL;
                    break;
                case PRODUCT_TYPE_AUDIO_ONLY:
                    roomWndState.layoutMode = LAYOUT_MODE_DATA;
                    meetingInfo.layoutType = LayoutType.CULTIVATE_LAYOUT;
                    break;
                default:
                    break;
            }
        }

        // Only layoutMode and the meetingInfo fields change here. Nothing is sent to the remote
        // side and no observer is notified.
        return meetingInfo;
    }

    public DataActive getMeetingDataActive() {
        return meetingInfo.dataActive;
    }

    /**
     * The name and id are fetched lazily because the room info may not be ready when the model is
     * built.
     */
    public String getMeetingName() {
        setRoomNameAndIdIfNull();
        return meetingInfo.roomName;
    }

    public long getMeetingId() {
        setRoomNameAndIdIfNull();
        return meetingInfo.roomID;
    }

    /**
     * Both fields are overwritten together whenever either one is missing. If the container
     * reports room id 0, the lookup runs again on every call.
     */
    private void setRoomNameAndIdIfNull() {
        if (null == meetingInfo.roomName || meetingInfo.roomID == 0) {
            RoomInfo roomInfo = ConfDataContainer.getInstance().getCurrentRoomInfo();
            meetingInfo.roomName = roomInfo.roomName;
            meetingInfo.roomID = roomInfo.roomID;
        }
    }

    public LayoutType getLayoutType() {
        return meetingInfo.layoutType;
    }

    public FullType getFullType() {
        return meetingInfo.fullType;
    }

    public boolean isAudioMeeting() {
        return meetingInfo.productType == ProductType.PRODUCT_TYPE_AUDIO_ONLY;
    }

    public boolean isCultivate() {
        return meetingInfo.productType == ProductType.PRODUCT_TYPE_CULTIVATE;
    }

    public ProductType getProductType() {
        return meetingInfo.productType;
    }

    public boolean isInVideoLayout() {
        return meetingInfo.layoutType == LayoutType.VIDEO_LAYOUT;
    }

    /**
     * Central step of every layout change. It takes in the given state, forces the area ids and
     * styles back to their fixed values, syncs full-screen video, derives dataActive, fullType,
     * videoNumber and layoutType in that order, and then notifies observers.
     */
    void updateLayoutType(RoomWndState roomWndState, boolean newProtocol) {
        Log.i(TAG, "------------------=========isNewProtocol===============-------------------  : "
                + newProtocol);

        this.printRoomWndState(roomWndState);

        this.roomWndState = roomWndState;
        // The ids and styles are rewritten whatever the incoming state holds, so any later send of
        // this state carries tab id 1 and split id 2.
        this.roomWndState.splitArea.id = 2;
        this.roomWndState.tabArea.id = 1;
        this.roomWndState.tabArea.style = RoomWndState.AreaLayoutStyle.AREA_LAYOUT_STYLE_TABLE.getValue();
        this.roomWndState.splitArea.style = RoomWndState.AreaLayoutStyle.AREA_LAYOUT_STYLE_SPLIT.getValue();

        // 如果是当前正处于大视频模式，则回调设置大视频模式
        if (isHaveFullVideo(roomWndState)) {
            // Full-video mode needs a block of video type with a nonzero dataID (see
            // isHaveFullVideo). The block's dataID and userData go to the video model; in every
            // other case full screen is cancelled.
            videoModel.setVideoInfoFullScreen(roomWndState.fullDataBlock.dataID, roomWndState.fullDataBlock.userData);
        } else {
            videoModel.cancelFullScreen();
        }

        // 是否采用新协议解析
        if (newProtocol) {

            // In the new protocol, tabArea.userData is the index of the active block in the tab
            // list. It is checked only against the list length before use.
            int activeWb = (int) roomWndState.tabArea.userData;
            if (roomWndState.tabArea.dataBlockList.length > activeWb) {
                int activeType = roomWndState.tabArea.dataBlockList[activeWb].dataType;

                try {
                    meetingInfo.dataActive = EnumUtils.enumValueOf(DataActive.class, activeType);
                } catch (Exception ex) {
                    meetingInfo.dataActive = DataActive.DATA_DEFAULT;
                }

                // dataID carries an unsigned 32-bit id that may arrive sign-extended. Adding 2^32
                // restores it, so -1 becomes 4294967295 (0xFFFFFFFF) before the whiteboard is
                // activated.
                long wbID = roomWndState.tabArea.dataBlockList[activeWb].dataID;
                if (wbID < 0) {
                    wbID = wbID + 0x100000000L;
                }
                WhiteBoardModel.getInstance().activeWb(wbID);
            }

            // With no tab blocks the index branch above is skipped, so this is the only place
            // dataActive is set in that case; it becomes the whiteboard.
            if (roomWndState.tabArea.dataBlockList.length == 0) {
                meetingInfo.dataActive = DataActive.DATA_WHITEBOARD;
            }
        } else {
            try {
                // In the old protocol, tabArea.userData holds the type code directly and is not an
                // index.
                meetingInfo.dataActive = EnumUtils.enumValueOf(DataActive.class, (int) roomWndState.tabArea.userData);
            } catch (Exception ex) {
                meetingInfo.dataActive = DataActive.DATA_DEFAULT;
            }
        }

        // Only screen share, whiteboard and media share are kept. Any other result is replaced by
        // the type of the active share tab from ShareBeanManager.
        if (meetingInfo.dataActive != DataActive.DATA_SHARE_SCREEN
                && meetingInfo.dataActive != DataActive.DATA_WHITEBOARD
                && meetingInfo.dataActive != DataActive.DATA_MEDIA_SHARE) {

            // 当前标签的数据类型
            int activeLayout = ShareBeanManager.getActiveType().getValue();
            try {
                meetingInfo.dataActive = EnumUtils.enumValueOf(DataActive.class, activeLayout);
            } catch (Exception ex) {
                meetingInfo.dataActive = DataActive.DATA_DEFAULT;
            }
        }

        // 全屏区域: 1 数据区, 2 视频区
        byte[] idSet = roomWndState.fullArea.idSet;
        // Worked cases: an empty set gives NOT_FULL_SCREEN; {1} gives DATA_FULL_SCREEN; {2} gives
        // VIDEO_FULL_SCREEN; {1,2} passes all three checks, and the last check overrides to
        // DATA_AND_VIDEO_FULL_SCREEN. A set with neither 1 nor 2 leaves fullType at its previous
        // value.
        if (idSet.length <= 0) {
            meetingInfo.fullType = FullType.NOT_FULL_SCREEN;
        } else {

            if (isValueInArray(idSet, (byte) 1)) {
                meetingInfo.fullType = FullType.DATA_FULL_SCREEN;
            }
            if (isValueInArray(idSet, (byte) 2)) {
                meetingInfo.fullType = FullType.VIDEO_FULL_SCREEN;
            }
            if (isValueInArray(idSet, (byte) 1)
                    && isValueInArray(idSet, (byte) 2)) {
                meetingInfo.fullType = FullType.DATA_AND_VIDEO_FULL_SCREEN;
            }
        }

        // The split style value is narrowed to a byte and becomes the number of video panes, for
        // example 4 for the four-way split.
        meetingInfo.videoNumber = (byte) roomWndState.splitArea.userData;
        switch (roomWndState.layoutMode) {
            case LAYOUT_MODE_NORMAL:
                meetingInfo.layoutType = LayoutType.STANDARD_LAYOUT;
                break;
            case LAYOUT_MODE_DATA:
                meetingInfo.layoutType = LayoutType.CULTIVATE_LAYOUT;
                break;
            case LAYOUT_MODE_VIDEO:
                meetingInfo.layoutType = LayoutType.VIDEO_LAYOUT;
                break;

            default:
                meetingInfo.layoutType = LayoutType.CULTIVATE_LAYOUT;
                break;
        }

        LogUtil.d(TAG, meetingInfo.toString());
        // Observable only calls notifyObservers' observers when setChanged has been called first;
        // without this line no observer would see the update.
        setChanged();
        notifyObservers(meetingInfo);
    }

    /**
     * Both conditions must hold: the block's type equals the video data type's ordinal, and a
     * nonzero dataID means a real video is selected.
     */
    boolean isHaveFullVideo(RoomWndState roomWndState) {
        return roomWndState.fullDataBlock.dataType == RoomWndState.DataType.DATA_TYPE_VIDEO.ordinal()
                && roomWndState.fullDataBlock.dataID != 0;
    }

    /**
     * Runs the stored state through the derivation again under the new protocol. Observers are
     * notified again, but nothing is sent remotely.
     */
    void updateCurrentRoomWndState() {
        updateLayoutType(this.roomWndState, true);
    }

    private void printRoomWndState(RoomWndState roomWndState) {
        Log.i(TAG, "roomWndState : layoutMode: " + roomWndState.layoutMode + ", screenID: " + roomWndState.screenID);
        Log.i(TAG, "fullDataBlock : dataType:" + roomWndState.fullDataBlock.dataType+ ", userID:" + roomWndState.fullDataBlock.dataID+" ,mediaID:"+roomWndState.fullDataBlock.userData);

        Log.i(TAG, "fullArea : style: " + roomWndState.fullArea.style + ", userData: " + roomWndState.fullArea.userData);
        Log.i(TAG, "tabArea : id: " + roomWndState.tabArea.id + ", userData: " + roomWndState.tabArea.userData);
        Log.i(TAG, "splitArea : id: " + roomWndState.splitArea.id + ", userData: " + roomWndState.splitArea.userData);

        Log.i(TAG, "splitArea : -------------dataBlockList------------- size : " + roomWndState.splitArea.dataBlockList.length);
        for (int j = 0; j < roomWndState.splitArea.dataBlockList.length; j++) {
            RoomWndState.DataBlock dataBlock = roomWndState.splitArea.dataBlockList[j];

            Log.i(TAG, "[   userData : " + dataBlock.userData + ", dataID : " + dataBlock.dataID +
                    " ,   dataType : " + dataBlock.dataType + " ]");
        }

        Log.i(TAG, "fullArea : -------------------idSet--------------- size : " + roomWndState.fullArea.idSet.length);
        for (int k = 0; k < roomWndState.fullArea.idSet.length; k++) {
            Log.i(TAG, "id :" + roomWndState.fullArea.idSet[k]);
        }

        Log.i(TAG, "tabArea : -------------------dataBlockList--------------- size : " + roomWndState.tabArea.dataBlockList.length);
        for (int l = 0; l < roomWndState.tabArea.dataBlockList.length; l++) {
            RoomWndState.DataBlock dataBlock = roomWndState.tabArea.dataBlockList[l];
            Log.i(TAG, "[  userData : " + dataBlock.userData + " , dataID :  " +
                    Long.toHexString(dataBlock.dataID) + "," +
                    "dataType : " + ""
                    + dataBlock.dataType + " ]");
        }
    }

    /**
     * 主发言人状态改变
     *
     * @param dwStateUserID
     */
    void onMainSpeakChange(long dwStateUserID) {
        // Acts only when the user id is known and is the local user whose isMainSpeakerDone() is
        // true. It resends the local window state so the remote side keeps this layout; in any
        // other case it does nothing.
        BaseUser user = UserModel.getInstance().getUserById(dwStateUserID);
        if (null != user) {
            // 本地用户是主发言人
            if (user.isLocalUser()) {
                // 状态从非主发言人到主发言人 需要将自身会控部分录播控制部分设置到远端，已继续保持以前的状态
                if (user.isMainSpeakerDone()) {
                    // 将本地设置全部通知到远端，防止界面清理
                    meetingRoomConfState.wndState(roomWndState, true);
                }

            }
        }
    }

    /**
     * 切换到数据布局
     */
    public void broadcastWbLayout(DataActive dataActive) {

        // The target mode depends on the current layout: the data-side layout gets mode 2 with a
        // picture-in-picture split, and any other layout gets mode 1 with a four-way split. The
        // dataActive argument is not read.
        roomWndState.screenID = 0;
        if (meetingInfo.layoutType == LayoutType.CULTIVATE_LAYOUT) {
            roomWndState.layoutMode = LAYOUT_MODE_DATA;
            roomWndState.splitArea.userData = RoomWndState.SplitStyle.SPLIT_STYLE_P_IN_P.getValue();
        } else {
            roomWndState.layoutMode = LAYOUT_MODE_NORMAL;
            roomWndState.splitArea.userData = RoomWndState.SplitStyle.SPLIT_STYLE_4.getValue();
        }

        // The tab blocks and the active index are refreshed from ShareBeanManager before sending,
        // so the remote side sees the current shares. The send happens before the local update.
        roomWndState.tabArea.dataBlockList = ShareBeanManager.getDataBlock();
        roomWndState.tabArea.userData = ShareBeanManager.getActiveIndex();
        if (UserModel.getInstance().getLocalUser().isMainSpeakerDone()) {
            meetingRoomConfState.wndState(roomWndState, true);
        }
        this.updateLayoutType(roomWndState, true);
    }

    /**
     * 切换到视频布局
     */
    public void broadcastVideoLayout(RoomWndState.SplitStyle splitStyle) {
        // Switches to video mode and fills the split area from the video model's current blocks
        // using the requested split style. Sending and the local update follow the same order as
        // broadcastWbLayout.
        roomWndState.screenID = 0;
        roomWndState.layoutMode = LAYOUT_MODE_VIDEO;
        roomWndState.splitArea.dataBlockList = videoModel.getVideosDataBlock();
        roomWndState.splitArea.userData = splitStyle.getValue();

        roomWndState.tabArea.dataBlockList = ShareBeanManager.getDataBlock();
        roomWndState.tabArea.userData = ShareBeanManager.getActiveIndex();

        if (UserModel.getInstance().getLocalUser().isMainSpeakerDone()) {
            meetingRoomConfState.wndState(roomWndState, true);
        }
        this.updateLayoutType(roomWndState, true);
    }

    /**
     * 切换布局时 赋值布局类型
     *
     * @param layoutMode NORMAL 标准布局    DATA 栽培模式  VIDEO视频突出
     */
    public void broadcastLayoutMode(RoomWndState.LayoutMode layoutMode) {
        // Changes only the layout mode and the tab data. The split area and the full-screen area
        // keep their current values.
        roomWndState.layoutMode = layoutMode.getValue();
        roomWndState.tabArea.dataBlockList = ShareBeanManager.getDataBlock();
        roomWndState.tabArea.userData = ShareBeanManager.getActiveIndex();
        if (UserModel.getInstance().getLocalUser().isMainSpeakerDone()) {
            // 将本地设置全部通知到远端，防止界面清理
            meetingRoomConfState.wndState(roomWndState, true);
        }
        this.updateLayoutType(roomWndState, true);
    }


    /**
     * 布局信息变化，复位布局信息
     */
    public void resetLayoutInfo() {

        // The tab data is refreshed only when the first app-share bean, or the first media-share
        // bean, is showing; beans after the first are not checked. This method never sends the
        // state remotely.
        List<BaseShareBean> shareBeans = ShareBeanManager.getByType(RoomWndState.DataType.DATA_TYPE_APPSHARE);

        if (shareBeans.size() > 0 && shareBeans.get(0).isShow()) {
            roomWndState.tabArea.dataBlockList = ShareBeanManager.getDataBlock();
            roomWndState.tabArea.userData = ShareBeanManager.getActiveIndex();
        }

        shareBeans = ShareBeanManager.getByType(RoomWndState.DataType.DATA_TYPE_MEDIASHARE);
        if (shareBeans.size() > 0 && shareBeans.get(0).isShow()) {
            roomWndState.tabArea.dataBlockList = ShareBeanManager.getDataBlock();
            roomWndState.tabArea.userData = ShareBeanManager.getActiveIndex();
        }

        LogUtil.d(TAG, "ShareBeanManager isEmpty :" + ShareBeanManager.isEmpty());

        // 数据区有共享且无主发言人，则按产品类型设置数据区布局
        if (!ShareBeanManager.isEmpty() && !UserModel.getInstance().haveMainSpeaker()) {

            if (meetingInfo.productType != ProductType.PRODUCT_TYPE_CULTIVATE) {
                roomWndState.layoutMode = LAYOUT_MODE_NORMAL;
            } else {

                roomWndState.layoutMode = LAYOUT_MODE_DATA;
            }
        }

        this.updateLayoutType(roomWndState, true);
    }

    /**
     * 切换全屏模式  在正常布局/栽培模式下进行全屏
     * </ol>
     * <strong>此处应该设置的是当前会议状态， 而不是去刷新布局类型，因为布局类型会变化</strong>
     */
    public void broadcastFullScreenMode(FullType type, Boolean changeRemote) {

        // Collects the full-screen area ids: 1 is the data area and 2 is the video area, as
        // updateLayoutType reads them.
        List<Integer> fullScreenList = new ArrayList<>();

        roomWndState.fullArea.style = RoomWndState.AreaLayoutStyle.AREA_LAYOUT_STYLE_TILED.ordinal();

         /*
        数据全屏、视频全屏、数据视频全屏、取消布局，展示时都要依赖于dataBlock
        fullDataBlock为启动全屏时确认的全屏区域Id，通过标签区域点击全屏时详细对应上面几种情况
        eg:
        点击标签区数据全屏：会将fullDataBlock的id更改为当前展示数据的ID,前提是全屏区域已确认
        点击标签区视频全屏：fullDataBlock的id为0 ，代表当前展示的区域为视频区域
        点击标签区缩小：同点击全屏区域缩小，会等于启动全屏时的状态，即eg:1-》1，0-》 0
        点击全屏区数据全屏：会将fullDataBlock的id更改为当前展示数据的ID
        点击全屏区视频全屏：fullDataBlock的id为0 ，代表当前展示的区域为视频区域
        点击全屏区数据视频全屏：fullDataBlock的id 不变
        */
        if (type != FullType.NOT_FULL_SCREEN) {
            if ( type == FullType.VIDEO_FULL_SCREEN){
                fullScreenList.add(2);
            } else if (type == FullType.DATA_FULL_SCREEN) {
                fullScreenList.add(1);
            }else if (type == FullType.DATA_AND_VIDEO_FULL_SCREEN){
                fullScreenList.add(1);
                fullScreenList.add(2);
            }
        }
        // Example: DATA_AND_VIDEO_FULL_SCREEN gives {1,2}. NOT_FULL_SCREEN, or a type not listed
        // above, gives an empty array, which updateLayoutType reads as not full screen.
        byte[] ids = new byte[fullScreenList.size()];
        for (int i = 0; i < fullScreenList.size(); i++) {
            ids[i] = fullScreenList.get(i).byteValue();
        }
        roomWndState.fullArea.idSet = ids;
        roomWndState.tabArea.dataBlockList = ShareBeanManager.getDataBlock();
        roomWndState.tabArea.userData = ShareBeanManager.getActiveIndex();

        roomWndState.fullArea.userData = 0;
        // The state is sent only when the caller asks for it with changeRemote and the local
        // user's isMainSpeakerDone() is true.
        if (UserModel.getInstance().getLocalUser().isMainSpeakerDone() && changeRemote) {
            // 将本地设置全部通知到远端，防止界面清理
            meetingRoomConfState.wndState(roomWndState, true);
        }
        this.updateLayoutType(roomWndState, true);
        // A local-only full screen clears the ids after the update. meetingInfo.fullType keeps the
        // value just derived, but later sends or updates from the stored state no longer carry it.
        if (!changeRemote) {
            // 进入全屏后，需要清空全屏数据
            roomWndState.fullArea.idSet = new byte[0];
        }
    }

    /**
     * 切换全屏模式  目前全屏是基于布局模式的
     * <p>
     * <strong>此处应该设置的是当前会议状态， 而不是去刷新布局类型，因为布局类型会变化</strong>
     *
     * @param isFullScreen 是否全屏
     */
    public void broadcastFullScreenMode(RoomWndState.LayoutMode layoutMode, FullType isFullScreen) {
        // Stores the layout mode first so the state sent by the delegate holds it, then always
        // asks for a remote send.
        roomWndState.layoutMode = layoutMode.getValue();
        this.broadcastFullScreenMode(isFullScreen, true);
    }

    /**
     * Kicking yourself is ignored. The request is sent only when the local user is chair, with the
     * chair's own id first and the target second.
     */
    public void kickUser(long userid) {
        BaseUser self = UserModel.getInstance().getLocalUser();
        if (userid == self.getUserID()) {
            return;
        }
        if (self.isChair()) {
            meetingRoomConfState.kickUser(self.getUserID(), userid);
        }
    }


    /**
     * 当前页面是否是画中画模式(即不是全屏模式下的画中画)
     *
     * @return
     */
    public boolean isLayoutPhotoInPhoto() {
        // A video layout with exactly 3 panes counts as picture-in-picture; any other pane count
        // or layout returns false.
        return meetingInfo.layoutType == LayoutType.VIDEO_LAYOUT && meetingInfo.videoNumber == 3;
    }

    /**
     * 关闭房间(仅主持人)
     */
    public void closeRoom() {
        meetingRoomConfState.closeRoom(0, "");
    }

    /**
     * The request goes out only when the local user's isMainSpeakerDone() is true; otherwise the
     * call does nothing. Listeners learn the outcome through onRoomEnableVoiceMotivation, not from
     * this call.
     */
    public void setAudioEnergyState(boolean byteState) {
        if (UserModel.getInstance().getLocalUser().isMainSpeakerDone()) {
            this.meetingRoomConfState.roomEnableVoiceMotivation(byteState);
        }
    }

    /**
     * 获取当前小视频布局是否显示最新一个人的数据
     */
    public RoomWndState getCurrentRoomWndState() {
        // The split blocks are refreshed from the video model on every call. The returned object
        // is the live state, so a caller's edits change the model.
        roomWndState.splitArea.dataBlockList = videoModel.getVideosDataBlock();
        return roomWndState;
    }

    // 判断某个值是否在byte数组中
    private boolean isValueInArray(byte[] array, byte targetValue) {
        // Linear scan that stops at the first match. An empty array gives false.
        boolean result = false;

        for (int i = 0; i < array.length; i++) {
            if (array[i] == targetValue) {
                result = true;
                break;
            }
        }
        return result;
    }

    // 取视频的中转画面数，至少为 VIDEO_DEFAULT
    private byte getVideoRelayID(int max) {

        byte ret = 0;
        for (byte relayID : screenNum) {
            if (relayID >= max) {
                ret = relayID;
                break;
            }
        }

        return ret > VIDEO_DEFAULT ? ret : (byte) VIDEO_DEFAULT;
    }

    /**
     * 退出当前房间
     */
    public void quitRoom() {
        // Local documents and shares are cleared first, then the container leaves the room, then
        // the conference state exits if one was set. Listeners and the singleton are kept until
        // releaseObj runs.
        DocManager.clearAll();
        ShareBeanManager.clear();
        ConfDataContainer.getInstance().exitMeetingRoom();
        if (meetingRoomConfState != null) {
            meetingRoomConfState.exitMainMeetingRoom();
        }
    }

    public boolean chatEnable() {
        // Reads the current room info on each call. Only a flag equal to 1 enables chat; any other
        // value disables it. The two methods below follow the same rule.
        return ConfDataContainer.getInstance().getCurrentRoomInfo().enableChat == 1;
    }

    public boolean p2pChatEnable() {
        return ConfDataContainer.getInstance().getCurrentRoomInfo().enableP2PChat == 1;
    }

    public boolean pubChatEnable() {
        return ConfDataContainer.getInstance().getCurrentRoomInfo().enablePubChat == 1;
    }

    /**
     * Starts as RECONNECTED. notifySessionStateChanged updates it before calling listeners, so
     * getConnectState inside a callback already returns the new state.
     */
    private SessionState connectState = SessionState.RECONNECTED;

    public SessionState getConnectState(){
        return connectState;
    }

    public interface IVoiceMotivationListener {
        void onVoiceMotivationListener(boolean enable);
    }

    /**
     * Forwards to one listener only; a later setVoiceMotivationListener call replaces the earlier
     * one.
     */
    public void onRoomEnableVoiceMotivation(boolean enable) {
        if (voiceMotivationListener != null){
            voiceMotivationListener.onVoiceMotivationListener(enable);
        }
    }

    public void setVoiceMotivationListener(IVoiceMotivationListener voiceMotivationListener) {
        this.voiceMotivationListener = voiceMotivationListener;
    }

    public void setInitMeetingListener(IInitMeetingListener initMeetingListener) {
        this.initMeetingListener = initMeetingListener;
    }

    public interface IInitMeetingListener{
        void initMeetingCompleted(ProductType productType);
    }

    /**
     * Reports the product type fixed at construction to the single registered listener, if there
     * is one.
     */
    void notifyInitMeetingCompleted(){
        if (initMeetingListener != null){
            initMeetingListener.initMeetingCompleted(getProductType());
        }
    }

    void setMeetingRoomConfState(MeetingRoomConfState conf){
        this.meetingRoomConfState = conf;
    }

    public interface IConnectStateListener{
        // 会话状态变化回调  最后的会话ID 用于重新连接会议
        void onSessionStateChanged(SessionState state, long sessionID);
        // 会议房间结束回调
        void onRoomClosed(int dwResult);
        // 用户被踢下线
        void onUserKicked(long dwKickUserID);
    }

    /**
     * No-op adapter: subclasses override only the callbacks they need.
     */
    public static class SimpleConnectStateListener implements IConnectStateListener{
        @Override
        public void onSessionStateChanged(SessionState state, long sessionID) {

        }

        @Override
        public void onRoomClosed(int dwResult) {

        }

        @Override
        public void onUserKicked(long dwKickUserID) {

        }
    }

    void notifySessionStateChanged(SessionState state, long sessionID) {
        // Stored before the loop so listeners and later callers see the same state.
        connectState = state;
        for (IConnectStateListener listener : connectListeners){
            listener.onSessionStateChanged(state, sessionID);
        }
    }

    void notifyRoomClosed(int dwResult) {
        for (IConnectStateListener listener : connectListeners){
            listener.onRoomClosed(dwResult);
        }
    }

    void notifyUserKicked(long dwKickUserID) {
        for (IConnectStateListener listener : connectListeners){
            listener.onUserKicked(dwKickUserID);
        }
    }

    public void addConnectStateListener(IConnectStateListener listener){
        // The contains check, which uses equals, prevents a second registration, so each listener
        // gets one callback per event.
        if (!connectListeners.contains(listener)){
            connectListeners.add(listener);
        }
    }

    public void removeConnectStateListener(IConnectStateListener listener){
        connectListeners.remove(listener);
    }

    // 释放静态对象
    static void releaseObj(){
        // Drops observers and every listener so nothing still holding the old reference notifies
        // them. Nulling the instance makes the next getInstance read the config and room info
        // again.
        if (null != instance) {
            instance.deleteObservers();
            instance.initMeetingListener = null;
            instance.voiceMotivationListener = null;
            instance.connectListeners.clear();
            instance = null;
        }
    }
}
