/*
 * Gives room-list fragments a shared way to enter a meeting. Tapping a list entry reads the room
 * ID and node ID from the adapter item and opens the loading screen for that room.
 * checkGcAndCrashLogin first asks the subclass whether the login is still normal. If it is not,
 * the session is marked as a normal exit and the list closes. If it is, but the last room session
 * ended abnormally, the user goes straight back into that stored room. Both entry paths go through
 * startEnterRoom, which needs network access.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.activity.LoadingActivity;
import com.drabefen.fastmeetingcloud.activity.RoomListActivity;
import com.drabefen.fastmeetingcloud.callback.NoRepeatItemClickListener;
import com.drabefen.fastmeetingcloud.domain.MeetingRoomInfo;
import com.drabefen.fastmeetingcloud.util.LogUtil;
import com.drabefen.fastmeetingcloud.util.MeetingUtils;
import com.drabefen.fastmeetingcloud.util.NetUtils;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.fastmeetingcloud.util.WriteLoginParamUtils;
import com.drabefen.nativeapi.adaptor.LoginParam;
import com.drabefen.nativeapi.interfaces.ConfConfig;

public abstract class BaseRoomListFragment extends Fragment {

    private static final String TAG = "BaseRoomListF";

    /**
     * 继承NoRepeatItemClickListener实现防止过快点击
     */
    protected class RoomListItemOnclick extends NoRepeatItemClickListener {

        @Override
        public void onNoRepeatItemClick(AdapterView<?> parent, View v, int position, long id) {
            // Any failure here, such as an item that is not a MeetingRoomInfo, is caught and shown
            // as an unknown-error toast instead of crashing the list.
            try {
                MeetingRoomInfo roomInfo = (MeetingRoomInfo) parent.getAdapter().getItem(position);
                long roomId = roomInfo.getRoomId();
                String roomNodeId = roomInfo.getRoomNodeId();
                startEnterRoom(roomId, roomNodeId);
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.shortToast(getActivity(), R.string.uknowError);
            }
        }
    }

    /**
     * 前置条件判断：判断gc断开会议和crash的情况
     */
    protected boolean checkGcAndCrashLogin() {
        // The cast assumes the host is RoomListActivity. A detached or finishing host returns
        // false with no toast.
        RoomListActivity activity = (RoomListActivity) getActivity();
        if (null != activity && !activity.isFinishing()) {
            if (isUserLoginNormal()) {
                return checkCrashLogin();
            } else {
                ToastUtils.shortToast(getActivity(), R.string.login_again);
                // 不需要再做crash登录的判断了
                WriteLoginParamUtils.setNormalExitToCacheAndLocal(true);
                activity.exitRoomList(true);
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * 由子类决定当前用户是否为正常登陆状态
     */
    protected abstract boolean isUserLoginNormal();

    /**
     * 检查上次进入会议室是否不是正常退出，是的话，直接进入会议。
     */
    private boolean checkCrashLogin() {
        LoginParam loginParam = ConfConfig.getInstance().readLoginParam();
        LogUtil.i(getClass().getSimpleName(), "checkCrashLogin(), loginParam.exitNormalOnMeetingRoom = " + loginParam.exitNormalOnMeetingRoom);

        // 上次正常退出会议室
        if (loginParam.exitNormalOnMeetingRoom) {
            // True lets the caller continue normally. False means this method has already started
            // entering the previous room.
            return true;
        } else {
            // 如果上次不是正常退出，则直接进入会议
            WriteLoginParamUtils.setNormalExitToCacheAndLocal(true);
            startEnterRoom(loginParam.loginRoomID, MeetingUtils.getRoomNodeId(loginParam.loginRoomID));
            return false;
        }
    }

    /**
     * 进入LoadingActivity，并传入参数
     *
     * @param roomId     房间ID
     * @param roomNodeId 房间节点ID
     */
    protected void startEnterRoom(long roomId, String roomNodeId) {
        // Without network only a toast appears and nothing starts. A caller such as
        // checkCrashLogin still returns false.
        if (!NetUtils.isNetworkAvailable()) {
            ToastUtils.shortToast(getActivity().getString(R.string.netError));

            return;
        }

        // 进入会议室 打开加载页面
        Intent confIntent = new Intent(getActivity(), LoadingActivity.class);
        confIntent.setAction("INTENT_ACTION_ROOM_LIST");
        confIntent.putExtra("roomId", roomId);
        // A null node ID is neither passed nor cached, so LoadingActivity gets only the room ID.
        if (null != roomNodeId) {
            LogUtil.i(TAG, "roomNodeId = " + roomNodeId);
            confIntent.putExtra("roomNodeId", roomNodeId);
            MeetingUtils.setRoomNodeIdByRoomId(roomId, roomNodeId);
        }
        // Request code 1 marks this launch when its result comes back to this fragment.
        startActivityForResult(confIntent, 1);
        // This replaces the default transition with the app's own animations, so it runs right
        // after the activity starts.
        getActivity().overridePendingTransition(R.anim.activity_translate6, R.anim.activity_translate5);
    }
}
