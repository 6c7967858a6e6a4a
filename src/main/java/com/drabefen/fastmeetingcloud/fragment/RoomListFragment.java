/*
 * Shows two scrollable lists of meeting rooms, those the user can join and those the user created,
 * as pages of a tabbed ViewPager, each with pull-to-refresh and a load-more footer. Network
 * callbacks parse JSON replies with Gson and post coded messages to a static UIHandler. The
 * handler copies the rooms into the shared RoomListManager and MyRoomListManager stores, refreshes
 * the adapters and collapses the loading indicators. The second page, the create button and the
 * product-expiry check are only added once the current user info reports a user level of "1" or
 * "2". Growing page sizes and two busy flags let the scroll listeners ask for 15 more rooms at a
 * time without sending a second request while one is in flight.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.activity.RoomListActivity;
import com.drabefen.fastmeetingcloud.adapter.RoomListListViewAdapter;
import com.drabefen.fastmeetingcloud.adapter.RoomListViewPagerAdapter;
import com.drabefen.fastmeetingcloud.dialog.ProductExpireDialog;
import com.drabefen.fastmeetingcloud.domain.CurrentUserInfo;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.domain.MeetingRoomInfo;
import com.drabefen.fastmeetingcloud.domain.MyRoomListManager;
import com.drabefen.fastmeetingcloud.domain.ProductInfo;
import com.drabefen.fastmeetingcloud.domain.RoomListJson;
import com.drabefen.fastmeetingcloud.domain.RoomListManager;
import com.drabefen.fastmeetingcloud.okhttp.HttpCallback;
import com.drabefen.fastmeetingcloud.okhttp.HttpRequest;
import com.drabefen.fastmeetingcloud.util.LogUtil;
import com.drabefen.fastmeetingcloud.util.ProtocolError;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.fastmeetingcloud.util.XmlUtil;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 会议列表界面
 */
public class RoomListFragment extends BaseRoomListFragment {

    private static final String TAG = "RoomListFragment";

    private TabLayout tlRoomTitle;

    private ViewPager vpRoomList;

    /**
     * Pages handed to the pager adapter. It starts with only the can-join page;
     * addMyCreateRoomView appends the my-created page later.
     */
    private ArrayList<View> views = new ArrayList<>();

    /**
     * Both tab titles are added up front, even while views holds a single page.
     */
    private ArrayList<String> titles = new ArrayList<>();

    private ListView lvRoomList;

    private ListView lvMyRoomList;

    private LinearLayout llNoMeeting;

    private LinearLayout llMyRoomNoMeeting;

    private SwipeRefreshLayout refreshRoomListLayout;

    private SwipeRefreshLayout refreshMyRoomListLayout;

    /**
     * 会议产品到期提醒对话框
     */
    private ProductExpireDialog productExpireDialog;

    private RoomListViewPagerAdapter vpRoomListAdapter;

    private RoomListListViewAdapter lvRoomListAdapter;

    private RoomListListViewAdapter lvMyRoomListAdapter;

    private View myCreateRoomView;

    private View canJoinHeaderView;

    private View canJoinFooterView;

    private TextView tvCanJoinLoading;

    private View myCreateHeaderView;

    private View myCreateFooterView;

    private TextView tvMyCreateLoading;

    /**
     * Created when the fragment is constructed, so it handles messages on that thread's looper;
     * the HTTP callbacks reach the UI only through it.
     */
    private UIHandler handler = new UIHandler(this);

    /**
     * Message codes, read in UIHandler.handleMessage.
     */
    private static final int HANDLER_MSG_REFRESH_ROOM_LIST = 1;

    private static final int HANDLER_MSG_CURRENT_USER_INFO = 2;

    private static final int HANDLER_MSG_MY_ROOM_LIST = 3;

    private static final int HANDLER_MSG_PRODUCT_EXPRIRES = 4;

    private static final int HANDLER_MSG_REQUEST_ROOM_LIST_FAIL = 5;

    /**
     * Used for the network error toast sent by the user-info and product-expiry callbacks.
     */
    private static final int HANDLER_MSG_NET_ERROR = 2001;

    /**
     * Sent as the size of each my-created request and raised by 15 on each load-more, so after two
     * load-more steps it is 45.
     */
    private int myCreatePageSize = 15;

    /**
     * Same rule as myCreatePageSize, applied to the can-join list.
     */
    private int canJoinPageSize = 15;

    /**
     * Set by the my-created scroll listener when a load-more starts and cleared when a
     * HANDLER_MSG_MY_ROOM_LIST message is handled, so only one load-more request is in flight at a
     * time.
     */
    private boolean isLoadMyRoom = false;

    /**
     * Set by the can-join scroll listener when a load-more starts and cleared when a
     * HANDLER_MSG_REFRESH_ROOM_LIST message is handled.
     */
    private boolean isLoading = false;

//--------------------------------------------------------------------------------------生命周期方法

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Both page layouts come from room_list_2, so the same view ids are looked up in each page
        // to reach its list, refresh layout and empty-state view.
        View v = inflater.inflate(R.layout.fragment_room_list, null);
        tlRoomTitle = v.findViewById(R.id.tl_room_title);
        vpRoomList = v.findViewById(R.id.vp_room_list);

        // 可加入列表布局
        View canJoinRoomView = inflater.inflate(R.layout.room_list_2, null);
        // 我的创建列表布局
        myCreateRoomView = inflater.inflate(R.layout.room_list_2, null);
        // Only the can-join page is attached now; myCreateRoomView stays detached until
        // dealCurrentUserInfo sees an eligible user level.
        views.add(canJoinRoomView);

        titles.add(getActivity().getString(R.string.canJoin));
        titles.add(getActivity().getString(R.string.myCreate));

        vpRoomListAdapter = new RoomListViewPagerAdapter(views, titles);
        vpRoomList.setAdapter(vpRoomListAdapter);
        tlRoomTitle.setTabGravity(TabLayout.GRAVITY_FILL);
        // 设置tab 适合屏幕宽
        tlRoomTitle.setTabMode(TabLayout.MODE_FIXED);
        // The tab indicator starts transparent. addMyCreateRoomView makes it visible once there is
        // a second page to switch to.
        tlRoomTitle.setSelectedTabIndicatorColor(getActivity().getResources().getColor(R.color.transparent));
        tlRoomTitle.setupWithViewPager(vpRoomList);

        lvRoomList = canJoinRoomView.findViewById(R.id.lv_room_list);
        lvMyRoomList = myCreateRoomView.findViewById(R.id.lv_room_list);

        refreshRoomListLayout = canJoinRoomView.findViewById(R.id.srl_room_list);
        refreshRoomListLayout.setColorScheme(R.color.toolbarBackgroundColor, R.color.toolbarBackgroundColor, R.color.toolbarBackgroundColor, R.color.toolbarBackgroundColor);
        refreshRoomListLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestRoomList();
                // Collapses the load-more footer by giving it a negative top padding equal to its
                // height, so it does not show during a pull-to-refresh.
                canJoinFooterView.setPadding(0, -canJoinFooterView.getHeight(), 0, 0);
            }
        });

        refreshMyRoomListLayout = myCreateRoomView.findViewById(R.id.srl_room_list);
        refreshMyRoomListLayout.setColorScheme(R.color.toolbarBackgroundColor, R.color.toolbarBackgroundColor, R.color.toolbarBackgroundColor, R.color.toolbarBackgroundColor);
        refreshMyRoomListLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestMyRoomList();
                myCreateFooterView.setPadding(0, -myCreateFooterView.getHeight(), 0, 0);
            }
        });

        llNoMeeting = canJoinRoomView.findViewById(R.id.ll_no_meeting);
        llMyRoomNoMeeting = myCreateRoomView.findViewById(R.id.ll_no_meeting);

        lvRoomList.setOnScrollListener(canJoinScrollListener);
        lvRoomList.setOnItemClickListener(new RoomListItemOnclick());
        lvMyRoomList.setOnScrollListener(myRoomListScrollListener);
        lvMyRoomList.setOnItemClickListener(new RoomListItemOnclick());

        // The footer layout is reused as a header. Only its tv_loading view is kept, hidden at
        // first; passing false to addHeaderView makes the row unselectable.
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.footer_room_list, null);
        canJoinHeaderView = headerView.findViewById(R.id.tv_loading);
        canJoinHeaderView.setVisibility(View.GONE);
        lvRoomList.addHeaderView(headerView, null, false);

        canJoinFooterView = LayoutInflater.from(getActivity()).inflate(R.layout.footer_room_list, null);
        // Passing false to addFooterView keeps the footer from being selected as a list item.
        canJoinFooterView.setOnClickListener(null);
        tvCanJoinLoading = canJoinFooterView.findViewById(R.id.tv_loading);
        lvRoomList.addFooterView(canJoinFooterView, null, false);

        // Same header setup for the my-created list. onHiddenChanged shows this header while the
        // list reloads.
        View myCreateHeadView = LayoutInflater.from(getActivity()).inflate(R.layout.footer_room_list, null);
        myCreateHeaderView = myCreateHeadView.findViewById(R.id.tv_loading);
        myCreateHeaderView.setVisibility(View.GONE);
        lvMyRoomList.addHeaderView(myCreateHeadView, null, false);

        myCreateFooterView = LayoutInflater.from(getActivity()).inflate(R.layout.footer_room_list, null);
        myCreateFooterView.setOnClickListener(null);
        tvMyCreateLoading = myCreateFooterView.findViewById(R.id.tv_loading);
        lvMyRoomList.addFooterView(myCreateFooterView, null, false);

        // Each adapter is built on the list held by its store; the handler later calls updateData
        // with the same store's list after new rooms arrive.
        lvRoomListAdapter = new RoomListListViewAdapter(getActivity(), RoomListManager.getRoomList());
        lvRoomList.setAdapter(lvRoomListAdapter);
        lvRoomListAdapter.notifyDataSetChanged();

        lvMyRoomListAdapter = new RoomListListViewAdapter(getActivity(), MyRoomListManager.getRoomList(), true);
        lvMyRoomList.setAdapter(lvMyRoomListAdapter);
        lvMyRoomListAdapter.notifyDataSetChanged();

        // Creates the expiry dialog now, so showProductExpriresDialog has a dialog to fill later.
        initData();

        return v;
    }

    private void initData() {
        productExpireDialog = new ProductExpireDialog(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.i(TAG, "onResume()");
        // Each resume refreshes the can-join list and requests the user info. The info reply
        // decides whether the my-created page, its request and the expiry check follow.
        requestRoomList();
        // 请求当前用户信息
        requestCurrentUserInfo();
        // 请求检测GC和Crash接口
        checkGcAndCrashLogin();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the fragment is shown again, both lists reload. The my-created list only reloads if
        // the pager reports more than one page, meaning addMyCreateRoomView has already run.
        if (!hidden) {
            requestRoomList();
            if (vpRoomListAdapter != null && vpRoomListAdapter.getCount() > 1) {
                myCreateHeaderView.setVisibility(View.VISIBLE);
                requestMyRoomList();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Emptying the lists lets a new onCreateView start from one page and two fresh titles.
        titles.clear();
        views.clear();
    }

    /**
     * 请求可加入列表
     */
    private void requestRoomList() {
        HttpRequest httpRequest = new HttpRequest(getActivity());
        // Passes null for the second argument and the current canJoinPageSize, which grows as the
        // user loads more.
        httpRequest.getRoomListRequest(roomListCallback, null, canJoinPageSize);
    }

    private void requestCurrentUserInfo() {
        HttpRequest httpRequest = new HttpRequest(getActivity());
        httpRequest.getCurrentUserInfoRequest(getCurrentUserCallback);
    }

    /**
     * 会议产品到期提醒
     */
    private void expiredProductsRemind() {
        HttpRequest httpRequest = new HttpRequest(getActivity());
        httpRequest.requestExpiredProductRemind(expiredProductsCallback);
    }

    /**
     * 请求我的会议列表
     */
    private void requestMyRoomList() {
        HttpRequest httpRequest = new HttpRequest(getActivity());
        httpRequest.myRoomListRequest(myRoomListCallback, myCreatePageSize);
    }

    /**
     * 根据对应列表是否有会议，显示或隐藏“无会议”布局
     */
    private void noMeetingRoom(LinearLayout layout) {
        // The list to check is picked by comparing references: llNoMeeting selects the can-join
        // store, and any other layout selects the my-created store.
        ArrayList<MeetingRoomInfo> roomInfos;
        if (layout == llNoMeeting) {
            roomInfos = RoomListManager.getRoomList();
        } else {
            roomInfos = MyRoomListManager.getRoomList();
        }
        // INVISIBLE rather than GONE keeps the empty-state layout's space when rooms exist.
        if (roomInfos.size() > 0) {
            layout.setVisibility(View.INVISIBLE);
        } else {
            layout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 处理会议列表返回结果
     */
    private HttpCallback roomListCallback = new HttpCallback() {
        @Override
        public void success(Call call, Response response) {
            try {
                // Reads and parses on the callback's thread; only the parsed object is handed to
                // the UI thread through the message.
                String result = response.body().string();
                LogUtil.i(TAG, "roomListCallback result=" + result);
                RoomListJson roomListJson = new Gson().fromJson(result, RoomListJson.class);
                // 发送消息去更新界面
                Message msg = handler.obtainMessage();
                msg.what = HANDLER_MSG_REFRESH_ROOM_LIST;
                msg.obj = roomListJson;
                handler.sendMessage(msg);
            } catch (Exception e) {
                LogUtil.e(TAG, e);
                // 关闭加载缓冲圈
                handler.sendEmptyMessage(HANDLER_MSG_REQUEST_ROOM_LIST_FAIL);
            }
        }

        @Override
        public void fail(Call call, int errorCode) {
            // 关闭加载缓冲圈
            handler.sendEmptyMessage(HANDLER_MSG_REQUEST_ROOM_LIST_FAIL);
        }
    };

    /**
     * 处理获取当前用户信息的返回结果
     */
    private HttpCallback getCurrentUserCallback = new HttpCallback() {
        @Override
        public void success(Call call, Response response) {
            try {
                String result = response.body().string();
                LogUtil.i(TAG, result);
                CurrentUserInfo currentUserInfo = new Gson().fromJson(result, CurrentUserInfo.class);
                // The nested user object is stored globally before the handler reads it in
                // dealCurrentUserInfo. A null reply or nested object throws here and ends up as a
                // network error toast.
                CurrentUserInfo userInfo = currentUserInfo.getUserInfo();
                GlobalData.setCurrentUserInfo(userInfo);
                handler.sendEmptyMessage(HANDLER_MSG_CURRENT_USER_INFO);
                // 保存当前账户的用户名、用户id、用户的权限等级到本地
                XmlUtil.saveUserName(getActivity(), userInfo.getUserName());
                XmlUtil.saveUserId(getActivity(), userInfo.getUserId());
                XmlUtil.saveUserLevel(getActivity(), userInfo.getUserLevel());
            } catch (Exception e) {
                LogUtil.e(TAG, e);
                // 提示服务器无响应，请重试
                handler.sendEmptyMessage(HANDLER_MSG_NET_ERROR);
            }
        }

        @Override
        public void fail(Call call, int errorCode) {
            // 提示服务器无响应，请重试
            handler.sendEmptyMessage(HANDLER_MSG_NET_ERROR);
        }
    };

    /**
     * 处理即将到期的产品提醒
     */
    private HttpCallback expiredProductsCallback = new HttpCallback() {

        @Override
        public void success(Call call, Response response) {
            try {
                String result = response.body().string();
                // An empty body ends processing with no dialog and no error toast.
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                ProductInfo productInfo = new Gson().fromJson(result, ProductInfo.class);
                // 解析失败
                if (productInfo == null) {
                    handler.sendEmptyMessage(HANDLER_MSG_NET_ERROR);
                    return;
                }
                // Stored globally because showProductExpriresDialog reads the product info from
                // GlobalData, not from the message.
                GlobalData.setProductInfo(productInfo);
                handler.sendEmptyMessage(HANDLER_MSG_PRODUCT_EXPRIRES);
            } catch (IOException e) {
                LogUtil.e(TAG, e);
                // 提示服务器无响应，请重试
                handler.sendEmptyMessage(HANDLER_MSG_NET_ERROR);
            }
        }

        @Override
        public void fail(Call call, int errorCode) {
            // 提示服务器无响应，请重试
            handler.sendEmptyMessage(HANDLER_MSG_NET_ERROR);
        }
    };

    /**
     * 处理我的创建列表的返回结果
     */
    private HttpCallback myRoomListCallback = new HttpCallback() {
        @Override
        public void success(Call call, Response response) {
            try {
                String result = response.body().string();
                // Unlike the can-join callback, this reply is not logged before parsing.
                RoomListJson roomListJson = new Gson().fromJson(result, RoomListJson.class);
                // 发送消息去更新界面
                Message msg = handler.obtainMessage();
                msg.what = HANDLER_MSG_MY_ROOM_LIST;
                msg.obj = roomListJson;
                handler.sendMessage(msg);
            } catch (Exception e) {
                LogUtil.e(TAG, e);
                // 关闭加载缓冲圈
                handler.sendEmptyMessage(HANDLER_MSG_REQUEST_ROOM_LIST_FAIL);
            }
        }

        @Override
        public void fail(Call call, int errorCode) {
            // 关闭加载缓冲圈
            handler.sendEmptyMessage(HANDLER_MSG_REQUEST_ROOM_LIST_FAIL);
        }
    };

//--------------------------------------------------------------------------------------------------UIHandler

    private static class UIHandler extends Handler {

        /**
         * A weak reference lets the fragment be collected while messages are still queued.
         * handleMessage then drops those messages.
         */
        private WeakReference<RoomListFragment> weakReference;

        public UIHandler(RoomListFragment roomListFragment) {
            weakReference = new WeakReference<>(roomListFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            RoomListFragment roomListFragment = weakReference.get();
            // Also drops messages once the fragment is detached, because later steps need
            // getActivity() for strings and casts.
            if (roomListFragment == null || roomListFragment.getActivity() == null) {
                return;
            }
            if (msg.what == HANDLER_MSG_REFRESH_ROOM_LIST) {
                RoomListJson listJson = (RoomListJson) msg.obj;
                // A null parse result adds nothing, but the adapter is still refreshed and the
                // spinners stopped below.
                if (null != listJson) {
                    List<MeetingRoomInfo> roomList = listJson.getRoomList();
                    RoomListManager.addAll(roomList);
                }
                roomListFragment.lvRoomListAdapter.updateData(RoomListManager.getRoomList());
                roomListFragment.lvRoomListAdapter.notifyDataSetChanged();
                // 会议数据判断
                roomListFragment.noMeetingRoom(roomListFragment.llNoMeeting);
                roomListFragment.refreshRoomListLayout.setRefreshing(false);
                roomListFragment.canJoinHeaderView.setVisibility(View.GONE);
                // Height is 0 before the footer has been laid out. The check skips that case; a
                // laid-out height of 120 gives a top padding of -120, hiding the footer.
                if (roomListFragment.canJoinFooterView.getHeight() > 0) {
                    roomListFragment.canJoinFooterView.setPadding(0, -roomListFragment.canJoinFooterView.getHeight(), 0, 0);
                }
                // Clearing the flag here lets canJoinScrollListener start the next load-more.
                roomListFragment.isLoading = false;
            } else if (msg.what == HANDLER_MSG_CURRENT_USER_INFO) {
                // 处理界面
                roomListFragment.dealCurrentUserInfo();
            } else if (msg.what == HANDLER_MSG_MY_ROOM_LIST) {
                RoomListJson listJson = (RoomListJson) msg.obj;
                if (listJson != null) {
                    List<MeetingRoomInfo> roomList = listJson.getRoomList();
                    // Mirrors the can-join branch, but uses the my-created store, adapter, layouts
                    // and the isLoadMyRoom flag.
                    MyRoomListManager.addAll(roomList);
                }
                roomListFragment.lvMyRoomListAdapter.updateData(MyRoomListManager.getRoomList());
                roomListFragment.lvMyRoomListAdapter.notifyDataSetChanged();
                // 会议数据判断
                roomListFragment.noMeetingRoom(roomListFragment.llMyRoomNoMeeting);
                roomListFragment.refreshMyRoomListLayout.setRefreshing(false);
                roomListFragment.myCreateHeaderView.setVisibility(View.GONE);
                if (roomListFragment.myCreateFooterView.getHeight() > 0) {
                    roomListFragment.myCreateFooterView.setPadding(0, -roomListFragment.myCreateFooterView.getHeight(), 0, 0);
                }
                roomListFragment.isLoadMyRoom = false;
            } else if (msg.what == HANDLER_MSG_PRODUCT_EXPRIRES) {
                roomListFragment.showProductExpriresDialog();
            } else if (msg.what == HANDLER_MSG_REQUEST_ROOM_LIST_FAIL) {
                roomListFragment.refreshRoomListLayout.setRefreshing(false);
                roomListFragment.refreshMyRoomListLayout.setRefreshing(false);
                roomListFragment.canJoinHeaderView.setVisibility(View.GONE);
                roomListFragment.myCreateHeaderView.setVisibility(View.GONE);
                if (roomListFragment.canJoinFooterView.getHeight() > 0) {
                    roomListFragment.canJoinFooterView.setPadding(0, -roomListFragment.canJoinFooterView.getHeight(), 0, 0);
                }
                if (roomListFragment.myCreateFooterView.getHeight() > 0) {
                    roomListFragment.myCreateFooterView.setPadding(0, -roomListFragment.myCreateFooterView.getHeight(), 0, 0);
                }
                ToastUtils.shortToast(roomListFragment.getActivity().getString(R.string.netError));
            } else if (msg.what == HANDLER_MSG_NET_ERROR) {
                ToastUtils.shortToast(roomListFragment.getActivity().getString(R.string.netError));
            }
        }
    }

//--------------------------------------------------------------------------------------------------UI更新

    /**
     * 处理界面更新
     */
    private void dealCurrentUserInfo() {
        // Runs on the UI thread after getCurrentUserCallback has stored the info. A missing info
        // object or empty level leaves the tabs as they are.
        CurrentUserInfo currentUserInfo = GlobalData.getCurrentUserInfo();
        if (currentUserInfo == null) {
            return;
        }
        String userLevel = currentUserInfo.getUserLevel();
        if (TextUtils.isEmpty(userLevel)) {
            return;
        }
        // Only levels "1" and "2" get the tab bar, the my-created page, its list request, the
        // expiry check and the create button. Any other level hides the tab bar.
        if (!userLevel.equals("2") && !userLevel.equals("1")) {
            tlRoomTitle.setVisibility(View.GONE);
        } else {
            // 显示切换标签
            tlRoomTitle.setVisibility(View.VISIBLE);
            // 添加我的会议列表界面
            addMyCreateRoomView();
            // 请求我的会议列表
            requestMyRoomList();
            // 请求即将到期的产品
            expiredProductsRemind();
            // 改变界面UI
            changeActivityUi();
        }
    }

    /**
     * 添加我的创建
     */
    private void addMyCreateRoomView() {
        // Guards against adding the page twice, because each resume and each user-info reply can
        // call this again.
        for (View view : views) {
            if (view == myCreateRoomView)
                return;
        }
        // 设置标签的底线颜色
        tlRoomTitle.setSelectedTabIndicatorColor(getActivity().getResources().getColor(R.color.tabLineColorBlueLight));
        // Appending the second page and notifying the adapter makes the pager and its linked
        // TabLayout show the my-created tab.
        views.add(myCreateRoomView);
        vpRoomListAdapter.notifyDataSetChanged();
    }

    /**
     * 显示产品到期提醒对话框
     */
    private void showProductExpriresDialog() {
        // Reads the info stored by expiredProductsCallback. Without a reminder text no dialog is
        // shown.
        ProductInfo productInfo = GlobalData.getProductInfo();
        if (productInfo == null) {
            return;
        }
        String remindInfo = productInfo.getRemindInfo();
        if (TextUtils.isEmpty(remindInfo)) {
            return;
        }
        productExpireDialog.setContent(remindInfo);
        productExpireDialog.show();
    }

    /**
     * 显示创建会议Button
     */
    private void changeActivityUi() {
        // Casts the host to RoomListActivity, so the fragment must be attached to that activity.
        RoomListActivity activity = (RoomListActivity) getActivity();
        activity.getBtnCreateMeeting().setVisibility(View.VISIBLE);
    }

    /**
     * 可加入列表的加载更多监听器
     */
    private AbsListView.OnScrollListener canJoinScrollListener = new AbsListView.OnScrollListener() {
        // Set by onScroll when the list's last row is on screen; read when scrolling stops.
        private boolean enableLoading = false;

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // 滚动到底部
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && enableLoading && !isLoading) {
                isLoading = true;
                canJoinFooterView.setPadding(0, 0, 0, 0);
                tvCanJoinLoading.setText(getActivity().getString(R.string.loading));
                // 条数 + 15
                canJoinPageSize += 15;
                requestRoomList();
            } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                // 底部布局显示
                canJoinFooterView.setPadding(0, 0, 0, 0);
                tvCanJoinLoading.setText(getActivity().getString(R.string.loadMore));
            } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                // 底部布局隐藏
                canJoinFooterView.setPadding(0, -canJoinFooterView.getHeight(), 0, 0);
            }
        }

        @Override
        public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Counts include the header and footer rows. For example, first visible 5 plus 10
            // visible rows equals a total of 15, so the footer row is on screen and loading is
            // enabled.
            if (firstVisibleItem + visibleItemCount == totalItemCount) {
                enableLoading = true;
            } else {
                enableLoading = false;
            }
        }
    };

    /**
     * 我的创建列表的加载更多监听器
     */
    private AbsListView.OnScrollListener myRoomListScrollListener = new AbsListView.OnScrollListener() {

        // Each listener keeps its own bottom flag, but the busy flag it checks is the fragment's
        // isLoadMyRoom.
        private boolean enableLoading = false;

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // 滚动到底部
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && enableLoading && !isLoadMyRoom) {
                isLoadMyRoom = true;
                myCreateFooterView.setPadding(0, 0, 0, 0);
                tvMyCreateLoading.setText(getActivity().getString(R.string.loading));
                // 条数 + 15
                myCreatePageSize += 15;
                requestMyRoomList();
            } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                // 底部布局显示
                myCreateFooterView.setPadding(0, 0, 0, 0);
                tvMyCreateLoading.setText(getActivity().getString(R.string.loadMore));
            } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                // 底部布局隐藏
                myCreateFooterView.setPadding(0, -myCreateFooterView.getHeight(), 0, 0);
            }
        }

        @Override
        public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // True only when the last visible row is the last row, the footer included.
            if (firstVisibleItem + visibleItemCount == totalItemCount) {
                enableLoading = true;
            } else {
                enableLoading = false;
            }
        }
    };

//---------------------------------------------------------------------------------------------回掉方法

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.i(TAG, "onActivityResult() requestCode=" + requestCode + " resultCode=" + resultCode);
        // Request code 1 with a password error result exits the room list through the activity,
        // passing false. A network error result only shows a toast.
        if (requestCode == 1 && resultCode == ProtocolError.WPROTOCOL_RESULT_PASSWORDERROR) {
            RoomListActivity activity = (RoomListActivity) getActivity();
            activity.exitRoomList(false);
        } else if (requestCode == 1 && resultCode == ProtocolError.WPROTOCOL_RESULT_NET_ERROR) {
            ToastUtils.shortToast(getActivity().getString(R.string.netError));
        }
    }

//--------------------------------------------------------------------------------------抽象方法实现

    @Override
    protected boolean isUserLoginNormal() {
        // Login counts as normal whenever GlobalData holds HTTP login info.
        return GlobalData.getHttpLoginInfo() != null;
    }
}
