/*
 * Loads the meeting room list from a private cloud server through a SelectRoomConfState SDK
 * object, and this class is that object's notify listener. requestRoomList stores the caller's
 * callback, creates the SDK object if needed, clears the gathered rooms, starts a 30-second
 * main-thread timeout and calls selectRoom. The SDK callbacks stop the timeout and add room nodes;
 * a top-node call delivers a copy of the gathered list, or ROOM_LIST_EMPTY. A closed session, a
 * nonzero action result or the timeout reports an error code instead. release drops the callback,
 * then cancels and releases the SDK object on a new thread, and posts the cancellation notice to
 * the main thread.
 */
package com.drabefen.fastmeetingcloud.model.roomlistload;

import android.os.Handler;
import android.os.Looper;

import com.drabefen.fastmeetingcloud.domain.MeetingRoomInfo;
import com.drabefen.fastmeetingcloud.util.LogUtil;
import com.drabefen.nativeapi.adaptor.RoomInfo;
import com.drabefen.nativeapi.interfaces.SelectRoomConfState;
import com.drabefen.nativeapi.interfaces.SelectRoomConfStateNotify;

import java.util.ArrayList;
import java.util.List;

/**
 * 加载私有云服务器的会议列表类
 *
 */
public class PrivateRoomListLoad implements SelectRoomConfStateNotify {

    /**
     * Negative codes passed to onRoomListFail for failures found by this class; the nonzero result
     * codes from onActionResult go through the same method.
     */
    public static final int LOAD_FAIL_SESSION_CLOSED = -10001;
    public static final int ROOM_LIST_EMPTY = -10002;
    public static final int NET_ERROR = -10003;
    /**
     * In milliseconds: 30 * 1000 = 30000, so the SDK has 30 seconds to answer selectRoom.
     */
    private static final int TIMEOUT = 30 * 1000;
    private static final String TAG = "PrivateRoomListLoad";


    /**
     * 选会的功能对象
     */
    private SelectRoomConfState selectRoomConfState;
    /**
     * 所有会议节点的集合
     */
    private ArrayList<MeetingRoomInfo> meetingRoomInfos = new ArrayList<>();
    /**
     * 通知会议列表的回调接口
     */
    private OnRoomListCallback roomListCallback;
    /**
     * 通知会议列表是否成功释放的回调
     */
    private OnRoomListCanceledCallback roomListCanceledCallback;

    /**
     * 请求会议列表的超时计时器
     */
    private Handler timeoutHandler = new Handler(Looper.getMainLooper());

    /**
     * 会话被关闭时候的回调
     */
    @Override
    public void onSessionClosed() {
        LogUtil.i(TAG, "OnSessionClosed");
        // 移除超时任务
        timeoutHandler.removeCallbacksAndMessages(null);
        // 回调加载会议列表失败
        if (roomListCallback != null) {
            roomListCallback.onRoomListFail(LOAD_FAIL_SESSION_CLOSED);
        }
    }

    /**
     * 加载会议的回调
     *
     * @param roomInfos 层级结构的会议节点数组
     * @param isTopNode 是否顶层节点的标识
     */
    @Override
    public void loadRoomList(RoomInfo[] roomInfos, boolean isTopNode) {
        LogUtil.i(TAG, "LoadRoomList");
        //移除超时任务
        timeoutHandler.removeCallbacksAndMessages(null);
        // A null array adds no nodes, but a top-node call still delivers what was gathered, so a
        // request that found nothing ends as ROOM_LIST_EMPTY.
        if (roomInfos == null) {
            if (isTopNode) {
                notifyRoomListChanged();
            }
            return;
        }
        // Nodes from every call build up in meetingRoomInfos until the next request clears it;
        // only a call with isTopNode true delivers them.
        for (RoomInfo roomInfo : roomInfos) {
            meetingRoomInfos.add(new MeetingRoomInfo(roomInfo));
        }
        if (isTopNode) {
            notifyRoomListChanged();
        }
    }

    /**
     * 是否发送会议列表成功的回调接口处理逻辑
     */
    private void notifyRoomListChanged() {
        if (roomListCallback != null) {
            // 是否会议列表不为空
            if (meetingRoomInfos.size() > 0) {
                // The callback gets a copy, so later loadRoomList calls or a new request that
                // clears the field do not change the list it holds.
                ArrayList<MeetingRoomInfo> tempRooms = new ArrayList<>();
                tempRooms.addAll(meetingRoomInfos);
                roomListCallback.onRoomList(tempRooms);
            } else {
                roomListCallback.onRoomListFail(ROOM_LIST_EMPTY);
            }
        }
    }

    /**
     * 重置节点回调
     */
    @Override
    public void resetRoomList() {
        LogUtil.i(TAG, "ResetRoomList");
        //移除超时任务
        timeoutHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 请求结果回调
     *
     * @param result 错误码
     */
    @Override
    public void onActionResult(int result) {
        LogUtil.i(TAG, "OnActionResult, result = " + result);
        //移除超时任务
        timeoutHandler.removeCallbacksAndMessages(null);

        // A result of 0 sends nothing here; a successful list arrives through loadRoomList
        // instead.
        if (roomListCallback != null && result != 0){
            roomListCallback.onRoomListFail(result);
        }
    }

    /**
     * 请求选会列表
     *
     * @param roomListCallback 会议列表的回调接口
     */
    public void requestRoomList(OnRoomListCallback roomListCallback) {
        LogUtil.i(TAG, "start request room list");
        // Set before the request so SDK callbacks and the timeout report to this listener.
        this.roomListCallback = roomListCallback;
        //选会的对象为空，必须初始化
        resetAndRequestRoomList();
    }

    /**
     * 重置列表，并且重新请求
     */
    private synchronized void resetAndRequestRoomList() {
        // Reuses the current SDK object; a new one is created and registered on the first call or
        // after release has set the field to null.
        initSelectRoomConfState();
        // Cleared before selectRoom so nodes from an earlier request do not mix into the new list.
        meetingRoomInfos.clear();
        // Started before selectRoom, so any SDK callback that comes in while the request is
        // running removes this timer.
        setTimeout();
        //调用SDK方法请求会议列表
        selectRoomConfState.selectRoom();
    }

    /**
     * 设置超时回调处理
     */
    private void setTimeout() {
        // Drops any pending timeout, so only one is ever queued.
        timeoutHandler.removeCallbacksAndMessages(null);
        timeoutHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The field is read when the timer fires, so after release has cleared it no
                // NET_ERROR is sent.
                if (roomListCallback != null) {
                    roomListCallback.onRoomListFail(NET_ERROR);
                }
            }
        }, TIMEOUT);
    }

    /**
     * 释放房间列表
     *
     * @param canceledCallback 释放后的回调
     */
    public void release(OnRoomListCanceledCallback canceledCallback) {
        roomListCanceledCallback = canceledCallback;
        // Cleared first, so SDK callbacks that arrive during release report nothing.
        roomListCallback = null;
        //移除超时任务
        timeoutHandler.removeCallbacksAndMessages(null);
        // Cancelling and releasing the SDK object run on a new thread, so release returns to its
        // caller at once.
        new Thread(new Runnable() {
            @Override
            public void run() {
                cancelRequestRoomList();

                LogUtil.i(TAG, "request room list canceled");
                // Posted to the main looper, so onRoomListCanceled always runs on the main thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (roomListCanceledCallback != null) {
                            roomListCanceledCallback.onRoomListCanceled();
                        }
                        // Cleared after the call, so the callback fires at most once for each
                        // release.
                        roomListCanceledCallback = null;
                    }
                });

            }
        }).start();
    }

    /**
     * 取消选会
     */
    private void cancelRequestRoomList() {
        SelectRoomConfState state;
        // The field is swapped under the lock, so a concurrent initSelectRoomConfState sees null
        // and builds a fresh object, while the old one is cancelled and released outside the lock.
        synchronized (this) {
            state = selectRoomConfState;
            selectRoomConfState = null;
        }
        if (state != null) {
            state.cancelSelectRoom();
            state.release();
        }
    }

    /**
     * 开启动选会功能
     */
    private synchronized void initSelectRoomConfState() {
        // Each new SDK object gets this instance as its notify target once, when it is created.
        if (selectRoomConfState == null) {
            selectRoomConfState = new SelectRoomConfState();
            selectRoomConfState.initAction(this);
        }
    }

    /**
     * 开始获取会议列表的回调接口
     */
    public interface OnRoomListCallback {
        /**
         * 成功获取会议列表
         *
         * @param meetingRooms 会议列表的集合
         */
        void onRoomList(List<MeetingRoomInfo> meetingRooms);

        /**
         * 获取会议列表失败
         *
         * @param errorCode 错误码
         */
        void onRoomListFail(int errorCode);
    }

    /**
     * 停止加载列表的回调接口
     */
    public interface OnRoomListCanceledCallback {
        /**
         * 成功停止加载会议列表
         */
        void onRoomListCanceled();
    }
}
