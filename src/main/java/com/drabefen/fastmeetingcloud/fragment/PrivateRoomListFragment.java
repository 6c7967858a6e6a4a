/*
 * Shows the private-cloud account's meeting rooms in a pull-to-refresh list. onCreateView builds
 * the views and an adapter backed by RoomListManager's shared list. onResume and onHiddenChanged
 * start a request. The first request goes straight to PrivateRoomListLoad. Later ones first
 * release the loader and cancel the login, then log in again from the cached account, and only
 * then request the list. Results are sorted and stored in RoomListManager before the adapter
 * reloads. Both success and failure re-enable the refresh gesture. exit uses the same
 * release-then-cancel chain but finishes the activity at the end.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.activity.RoomListActivity;
import com.drabefen.fastmeetingcloud.adapter.RoomListListViewAdapter;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.domain.MeetingRoomInfo;
import com.drabefen.fastmeetingcloud.domain.RoomListManager;
import com.drabefen.fastmeetingcloud.model.RoomComparator;
import com.drabefen.fastmeetingcloud.model.login.AccountLoginManager;
import com.drabefen.fastmeetingcloud.model.roomlistload.PrivateRoomListLoad;
import com.drabefen.fastmeetingcloud.util.LogUtil;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.fastmeetingcloud.util.UiHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 私有云房间列表
 */
public class PrivateRoomListFragment extends BaseRoomListFragment implements RoomListActivity.ExitRoomListListener {

    private static final String TAG = "PrivateRoomListFragment";

    /**
     * Assigned in initViews from the inflated layout; every method that touches these views
     * assumes onCreateView has already run.
     */
    ListView roomListView;
    SwipeRefreshLayout refreshRoomlayout;
    LinearLayout noMeetingContainer;
    /**
     * 房间列表的数据源
     */
    private PrivateRoomListLoad roomListLoad;
    /**
     * 房间列表的监听
     */
    private PrivateRoomListLoadListener listLoadListener;
    /**
     * 房间列表控件的适配器
     */
    private RoomListListViewAdapter adapter;
    /**
     * fragment是否是第一次创建
     */
    private boolean isFirstCreate = true;
    /**
     * RoomListFragment第一次显示，显示的提示语
     */
    private TextView loadingTextView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_private_room_list, null);
        // Order matters: initData calls setAdapter on roomListView, so initViews must assign it
        // first, and the header must be added before the adapter is set.
        initViews(view);
        initData();
        initListeners();
        return view;
    }

    private void initViews(View view){
        roomListView = (ListView) view.findViewById(R.id.lv_room_list);
        refreshRoomlayout = (SwipeRefreshLayout) view.findViewById(R.id.srl_room_list);
        noMeetingContainer = (LinearLayout) view.findViewById(R.id.ll_no_meeting);

        refreshRoomlayout.setColorScheme(R.color.toolbarBackgroundColor, R.color.toolbarBackgroundColor, R.color.toolbarBackgroundColor, R.color.toolbarBackgroundColor);

        View roomListLoadGroup = LayoutInflater.from(getActivity()).inflate(R.layout.footer_room_list, null);
        loadingTextView = (TextView) roomListLoadGroup.findViewById(R.id.tv_loading);

        // The loading text sits in a non-selectable header and is hidden by
        // setFragmentLoadingViewState once any request ends.
        roomListView.addHeaderView(roomListLoadGroup, null, false);
    }

    private void initData(){
        roomListLoad = new PrivateRoomListLoad();
        listLoadListener = new PrivateRoomListLoadListener();

        // The adapter reads RoomListManager's shared list, so it shows whatever rooms are already
        // stored there before the first request returns.
        adapter = new RoomListListViewAdapter(getActivity(), RoomListManager.getRoomList());
        adapter.setRoomInfoButtonVisible(false);
        roomListView.setAdapter(adapter);
    }

    private void initListeners(){
        roomListView.setOnItemClickListener(new RoomListItemOnclick());
        refreshRoomlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A manual pull requests the list directly, without the cancel and re-login step
                // that later automatic requests use.
                requestRoomList();
            }
        });
    }

    @Override
    public void onResume() {
        LogUtil.i(TAG, "onResume()");
        super.onResume();
        // A hidden fragment skips the request here; onHiddenChanged requests once the fragment is
        // shown.
        if (checkGcAndCrashLogin() && !isHidden()) {
            requestPrivateRoomList();
        }
        // Cleared after the first resume whether or not a request ran, so every later automatic
        // request goes through re-login.
        isFirstCreate = false;
    }

    @Override
    public void onDestroyView() {
        LogUtil.i(TAG, "privateRoomListFragment onDestroyView");
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.i(TAG, "destrory the private roomlistfragment");
    }

    @Override
    protected boolean isUserLoginNormal() {
        return GlobalData.isPrivateAccountLogin();
    }

    /**
     * 退出房间列表
     */
    @Override
    public void exit() {
        LogUtil.i(TAG, "roomList out ,cancelLogin login and roomlist data");
        // 取消登录
        releaseRoomListObjAndLogin(new SimpleLoginCanceledListener(SimpleLoginCanceledListener.QUIT_ROOM_LIST));
        // 修改登录状态
        GlobalData.setPrivateAccountLogin(false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            requestPrivateRoomList();
        }
    }

    /**
     * 释放房间列表对象和取消账号登录
     * @param loginCanceledCallback 取消登录的回调
     */
    private void releaseRoomListObjAndLogin(final AccountLoginManager.OnLoginCanceledCallback loginCanceledCallback) {
        // When roomListLoad is null, neither release nor cancelLogin runs, so the given callback
        // is never invoked.
        if (roomListLoad != null) {
            roomListLoad.release(new PrivateRoomListLoad.OnRoomListCanceledCallback() {
                @Override
                public void onRoomListCanceled() {
                    LogUtil.i(TAG, "room list canceled success");
                    AccountLoginManager.getInstance().cancelLogin(loginCanceledCallback);
                }
            });
        }
    }

    /**
     * 直接退出房间列表
     */
    private void quitRoomList() {
        RoomListActivity roomListActivity = (RoomListActivity) getActivity();
        if (UiHelper.isActivityActive(roomListActivity)) {
            roomListActivity.finishWithAnimation();
        }
    }

    /**
     * 请求私有云账号下的会议信息
     */
    private void requestPrivateRoomList() {
        // Swipe stays disabled while the request runs; setFragmentLoadingViewState re-enables it
        // on success or failure.
        refreshRoomlayout.setEnabled(false);
        requestRoomListOrReLoginToRequestRoom();
    }

    /**
     * 非首次创建时取消登录并重新登录后请求房间列表，否则直接请求房间列表
     */
    private void requestRoomListOrReLoginToRequestRoom() {
        // On the first create, the list is requested directly. Otherwise the chain is release,
        // then cancelLogin, then RELOAD_ROOM_LIST, then loginByLastCache, then requestRoomList.
        if (!isFirstCreate) {
            // 解除登陆
            releaseRoomListObjAndLogin(new SimpleLoginCanceledListener(SimpleLoginCanceledListener.RELOAD_ROOM_LIST));
        } else {
            // 重新请求房间列表
            requestRoomList();
        }
    }

    /**
     * 重新登陆之后再请求房间列表
     */
    private void reLoginToRequestRoomList() {
        // A failed re-login ends the same way as a failed list request: the loading state is reset
        // and a toast may show.
        AccountLoginManager.getInstance().loginByLastCache(new AccountLoginManager.OnLoginCallback() {
            @Override
            public void onLoginSuccess() {
                requestRoomList();
            }

            @Override
            public void onLoginFailed(int errCode) {
                handleRefreshRoomListFail();
            }
        });
    }

    /**
     * 房间列表对象不存在时重新创建，然后获取房间列表
     */
    private void requestRoomList() {
        // Recreated lazily so a request still works when the field is null.
        if (roomListLoad == null) {
            roomListLoad = new PrivateRoomListLoad();
        }
        roomListLoad.requestRoomList(listLoadListener);
    }

    /**
     * 房间列表的监听
     */
    private class PrivateRoomListLoadListener implements PrivateRoomListLoad.OnRoomListCallback {

        @Override
        public void onRoomList(List<MeetingRoomInfo> roomInfoList) {
            // Sorted in place, so RoomListManager receives rooms already in RoomComparator order.
            Collections.sort(roomInfoList, new RoomComparator());
            refreshRoomList(roomInfoList);
        }

        @Override
        public void onRoomListFail(int errCode) {
            // 该错误码按空房间列表处理
            if (errCode == PrivateRoomListLoad.ROOM_LIST_EMPTY) {
                refreshRoomList(new ArrayList<MeetingRoomInfo>());
            } else {
                handleRefreshRoomListFail();
            }
        }
    }

    /**
     * 取消登陆监听
     */
    private class SimpleLoginCanceledListener implements AccountLoginManager.OnLoginCanceledCallback {
        /**
         * Any type other than QUIT_ROOM_LIST takes the re-login branch in onLoginCanceled.
         */
        static final int QUIT_ROOM_LIST = 1;
        static final int RELOAD_ROOM_LIST = 2;
        
        private int type;

        SimpleLoginCanceledListener(int type) {
            this.type = type;
        }

        @Override
        public void onLoginCanceled() {
            if (type == QUIT_ROOM_LIST) {
                // 退出房间列表
                quitRoomList();
            } else {
                // 登陆，然后再请求房间列表
                reLoginToRequestRoomList();
            }
        }
    }

    /**
     * 按房间号查找会议房间
     *
     * @return 存在这样的房间，则返回房间信息；不存在这样的房间，则返回空
     */
    private MeetingRoomInfo mathRoomId(long roomId, ArrayList<MeetingRoomInfo> roomInfos) {
        // Linear scan that returns the first room whose id equals roomId; returns null when no
        // room matches or the list is empty.
        for (MeetingRoomInfo meetingRoomInfo : roomInfos) {
            if (meetingRoomInfo.getRoomId() == roomId) {
                return meetingRoomInfo;
            }
        }
        return null;
    }

    /**
     * 刷新房间列表失败
     */
    private void handleRefreshRoomListFail() {
        // Views are touched only while the activity is active. The toast also needs the fragment
        // to be visible and resumed, so a hidden fragment fails silently.
        if (UiHelper.isActivityActive(getActivity())) {
            setFragmentLoadingViewState();
            if (isVisible() && isResumed()) {
                ToastUtils.shortToast(R.string.update_room_list_fail);
            }
        }
    }

    /**
     * 刷新房间列表
     * @param roomInfoList 房间列表数据
     */
    private void refreshRoomList(List<MeetingRoomInfo> roomInfoList) {
        if (UiHelper.isActivityActive(getActivity())) {
            // The adapter reloads from RoomListManager rather than from roomInfoList, so it shows
            // the stored contents after addAll.
            RoomListManager.addAll(roomInfoList);
            adapter.updateData(RoomListManager.getRoomList());
            adapter.notifyDataSetChanged();
            setFragmentLoadingViewState();
            setNoMeetingContainerVisible();
        }
    }

    /**
     * 房间列表数据请求结束后的视图状态
     */
    private void setFragmentLoadingViewState() {
        // After the first result the header text stays gone, and later requests are shown only by
        // the refresh spinner.
        loadingTextView.setVisibility(View.GONE);
        refreshRoomlayout.setEnabled(true);
        refreshRoomlayout.setRefreshing(false);
    }

    /**
     * 房间列表为零的时候的视图状态
     */
    private void setNoMeetingContainerVisible() {
        // getCount is read from the raw adapter, which does not include the header view. For
        // example, zero rooms gives 0 and shows the container. INVISIBLE hides the container but
        // keeps its space in the layout.
        if (adapter.getCount() == 0) {
            noMeetingContainer.setVisibility(View.VISIBLE);
        } else {
            noMeetingContainer.setVisibility(View.INVISIBLE);
        }
    }

}
