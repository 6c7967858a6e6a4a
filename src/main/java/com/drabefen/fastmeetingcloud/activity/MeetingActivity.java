/*
 * Runs the meeting screen. It holds a video area or a data area (whiteboard, screen share, media
 * share, VNC send) in one content container, plus two pop-up containers that shade the videos
 * while they are open. Setup runs in a fixed order: views, then controllers and fragments, then
 * listeners, and only after all of them the MeetingRoomNotify. Layout requests arrive as
 * MeetingModel observer updates, EventBus BaseDto events and VideoController callbacks, and all of
 * them end in showMeetingLayout or the full-screen video methods. Every fragment change goes
 * through runFragmentAction, which queues it until onStart when transactions cannot be committed.
 * The class also handles picture sharing, the attendee list, removing attendees, connection-state
 * dialogs and leaving the room.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.adapter.UserListAdapter;
import com.drabefen.fastmeetingcloud.base.BaseActivity;
import com.drabefen.fastmeetingcloud.contract.ConnectStateContract;
import com.drabefen.fastmeetingcloud.fragment.ChatFragment;
import com.drabefen.fastmeetingcloud.fragment.FileListFragment;
import com.drabefen.fastmeetingcloud.fragment.MarkWhiteBoardFragment;
import com.drabefen.fastmeetingcloud.fragment.MediaShareFragment;
import com.drabefen.fastmeetingcloud.fragment.MoreFragment;
import com.drabefen.fastmeetingcloud.fragment.ShareScreenFragment;
import com.drabefen.fastmeetingcloud.fragment.ShareVncSendFragment;
import com.drabefen.fastmeetingcloud.fragment.SwitchWhiteBoardFragment;
import com.drabefen.fastmeetingcloud.fragment.VideoFragment;
import com.drabefen.fastmeetingcloud.fragment.VideoFullScreenFragment;
import com.drabefen.fastmeetingcloud.fragment.WhiteBoardFragment;
import com.drabefen.fastmeetingcloud.manager.HstActivityManager;
import com.drabefen.fastmeetingcloud.model.CallReconnectModel;
import com.drabefen.fastmeetingcloud.model.ReceiveDataRules;
import com.drabefen.fastmeetingcloud.model.UserComparator;
import com.drabefen.fastmeetingcloud.presenter.AudioController;
import com.drabefen.fastmeetingcloud.presenter.ChatPresenterImpl;
import com.drabefen.fastmeetingcloud.presenter.ConnectStatePresenterImpl;
import com.drabefen.fastmeetingcloud.presenter.FileListPresenterImpl;
import com.drabefen.fastmeetingcloud.presenter.MarkWhiteBoardPresenter;
import com.drabefen.fastmeetingcloud.presenter.MediaSharePresenterImpl;
import com.drabefen.fastmeetingcloud.presenter.MorePresenterImpl;
import com.drabefen.fastmeetingcloud.presenter.ShareScreenPresenterImpl;
import com.drabefen.fastmeetingcloud.presenter.ShareVncSendPresenterImpl;
import com.drabefen.fastmeetingcloud.presenter.SwitchWhiteBoardPresenterImpl;
import com.drabefen.fastmeetingcloud.presenter.ToolbarController;
import com.drabefen.fastmeetingcloud.presenter.VideoController;
import com.drabefen.fastmeetingcloud.presenter.WhiteBoardPresenterImpl;
import com.drabefen.fastmeetingcloud.util.FragmentUtils;
import com.drabefen.fastmeetingcloud.util.LogUtil;
import com.drabefen.fastmeetingcloud.util.MeetingUtils;
import com.drabefen.fastmeetingcloud.util.NetUtils;
import com.drabefen.fastmeetingcloud.util.ScreenUtils;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.fastmeetingcloud.util.UiHelper;
import com.drabefen.fastmeetingcloud.util.UrlUtil;
import com.drabefen.fastmeetingcloud.util.VideoHelper;
import com.drabefen.fastmeetingcloud.util.WriteLoginParamUtils;
import com.drabefen.fastmeetingcloud.util.XmlUtil;
import com.drabefen.fastmeetingcloud.view.BottomToolBar;
import com.drabefen.fastmeetingcloud.view.InterruptibleRelativeLayout;
import com.drabefen.fastmeetingcloud.view.MeetingGuidePopWindow;
import com.drabefen.fastmeetingcloud.view.MobileNetDialog;
import com.drabefen.fastmeetingcloud.view.NetworkDisableDialog;
import com.drabefen.fastmeetingcloud.view.ScrollVideoLayout;
import com.drabefen.fastmeetingcloud.view.SingleButtonDialog;
import com.drabefen.fastmeetingcloud.view.StandardDialog;
import com.drabefen.fastmeetingcloud.view.UserSearchDialog;
import com.drabefen.fastmeetingcloud.view.VideoScreenView;
import com.drabefen.fastmeetingcloud.view.WhiteBoardToolBall;
import com.drabefen.manager.model.CameraDeviceController;
import com.drabefen.manager.model.MeetingInfo;
import com.drabefen.manager.model.MeetingModel;
import com.drabefen.manager.model.MeetingRoomNotify;
import com.drabefen.manager.model.UploadFileModel;
import com.drabefen.manager.model.UserModel;
import com.drabefen.manager.model.user.BaseUser;
import com.drabefen.manager.share.ShareBeanManager;
import com.drabefen.manager.share.VncSendModel;
import com.drabefen.manager.util.IoUtils;
import com.drabefen.nativeapi.adaptor.RoomWndState;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 会议界面：进入主会议室，承载视频区、数据区（白板、屏幕共享、媒体共享）和弹出界面（聊天、更多、
 * 参会人、文档、标注、切换），按 EventBus 的 BaseDto 事件和会议布局切换界面，离开时退出会议室。
 * <p>
 * LoadingActivity 进入房间成功后启动本界面，int 参数 "roomLoginType"：0 普通登录，2 链接/第三方登录。
 */
public class MeetingActivity extends BaseActivity implements ConnectStateContract.IConnectStateView,
        VideoController.VideoScreenChangeListener {

    private static final String TAG = "MeetingActivity";

    /**
     * Request codes for onActivityResult. They must differ from each other and from
     * VncSendModel.PERMISSION_CODE, because onActivityResult checks that code first and would send
     * a matching result to the screen-share fragment.
     */
    private static final int REQUEST_PICK_PICTURE = 1;
    private static final int REQUEST_TAKE_PHOTO = 2;

    /**
     * Display name of the MediaStore entry that takePhoto inserts before starting the camera. The
     * entry is deleted after the photo is copied for sharing, or when capture is cancelled or
     * cannot start.
     */
    private static final String PHOTO_FILE_NAME = "temp_photo.jpg";
    /**
     * Bundle key for photoUri, so that a recreated activity can still find the MediaStore entry
     * the camera is writing into.
     */
    private static final String KEY_PHOTO_URI = "photoUri";

    /************************************控件***********************************/

    private View contentLayout;
    /**
     * Strip of small videos. Its height is recomputed by updateScrollVideoLayoutParams, and the
     * VideoController callbacks in this class add views to it or arrange them in it.
     */
    private ScrollVideoLayout scrollVideoLayout;
    private WhiteBoardToolBall whiteBoardToolBall;
    private InterruptibleRelativeLayout topBarLayout;
    private BottomToolBar bottomToolBar;
    /**
     * Container for the file list, mark and switch-whiteboard fragments. While it is visible,
     * touches never hide the toolbars and the back key closes it first.
     */
    private View sharePopLayout;
    /**
     * Container for chat and more, and it is also made visible with userListLayout for the
     * attendee list. It takes precedence over sharePopLayout on back press.
     */
    private View popLayout;
    private View userListLayout;
    private View userListToolbar;
    private View userListBackImageView;
    private View userListSearchImageView;
    private TextView userListTitleTextView;
    private ListView userListView;

    /************************************会议对象***********************************/

    private MeetingRoomNotify meetingRoomNotify;
    private ToolbarController toolbarController;
    private VideoController videoController;
    /**
     * Assigned only through setPresenter. onStart, onStop, onDestroy and the mobile-net checkbox
     * use it without a null check.
     */
    private ConnectStateContract.IConnectStatePresenter connectStatePresenter;
    private CallReconnectModel callReconnectModel;
    /**
     * Stays null until the first picture is shared, which is why onDestroy checks it before
     * destroy().
     */
    private UploadFileModel uploadFileModel;
    /**
     * Kept so that onDestroy can unregister exactly the instances registered in initListeners.
     */
    private NetworkChangedReceiver networkChangedReceiver;
    private LayoutObserver layoutObserver;
    private UserListObserver userListObserver;

    /************************************Fragment*********************************/

    private VideoFragment videoFragment;
    private VideoFullScreenFragment videoFullScreenFragment;
    private WhiteBoardFragment whiteBoardFragment;
    private ShareScreenFragment shareScreenFragment;
    private MediaShareFragment mediaShareFragment;
    private ShareVncSendFragment shareVncSendFragment;
    private FileListFragment fileListFragment;
    private MarkWhiteBoardFragment markWhiteBoardFragment;
    private SwitchWhiteBoardFragment switchWhiteBoardFragment;
    private ChatFragment chatFragment;
    private MoreFragment moreFragment;

    /** 数据区/视频区当前显示的 Fragment */
    private Fragment currentMainFragment;
    /** 全屏视频之前显示的 Fragment */
    private Fragment lastMainFragment;
    /**
     * Chat or more fragment now shown in popLayout. It is null when the attendee list is shown
     * instead, or when nothing is open.
     */
    private Fragment currentPopFragment;
    /**
     * Fragment now shown in sharePopLayout, or null after hideSharePopFragments.
     */
    private Fragment currentSharePopFragment;
    /**
     * View now shown by videoFullScreenFragment. showFullScreenVideo uses it to detect a switch
     * from one full-screen video to another, and turnToLastFragment clears it.
     */
    private VideoScreenView fullScreenVideoView;

    /************************************参会人***********************************/

    private UserListAdapter userListAdapter;
    /**
     * Replaced as a whole by UserListObserver with a new sorted list that holds only online users;
     * it is never changed in place.
     */
    private ArrayList<BaseUser> onlineUsers = new ArrayList<>();
    /**
     * A new dialog is created on each search click; onConfigurationChanged and UserListObserver
     * use this field to update the one that is open.
     */
    private UserSearchDialog userSearchDialog;
    /**
     * Null until a search is submitted. While it is null, UserListObserver does not refresh the
     * search results.
     */
    private String searchKeyword;

    /************************************对话框***********************************/

    private StandardDialog exitDialog;
    /**
     * Dialog fields are kept so that showing methods can skip duplicates and onDestroy can dismiss
     * any that are open, which avoids leaking their windows.
     */
    private StandardDialog kickUserDialog;
    private SingleButtonDialog leaveTipDialog;
    private NetworkDisableDialog networkDisableDialog;
    private MobileNetDialog mobileNetDialog;
    private MeetingGuidePopWindow meetingGuidePopWindow;

    /************************************状态***********************************/

    private boolean isVideoLayout = true;
    private boolean isDataFullScreen = false;
    private boolean isMeetingInitCompleted = false;
    /** 在 onStart 之后、onStop/onSaveInstanceState 之前才能提交 Fragment 事务 */
    private boolean canCommitFragments = false;
    /**
     * Fragment actions waiting for onStart. They run once each, in the order they were queued.
     */
    private List<Runnable> pendingFragmentActions = new ArrayList<>();
    /** 本次触摸用于隐藏工具栏，不再分发 */
    private boolean isHideToolbarTouch = false;
    /**
     * Non-null only between takePhoto inserting the MediaStore entry and onActivityResult handling
     * REQUEST_TAKE_PHOTO, or the failure path in takePhoto.
     */
    private Uri photoUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Fragment 与它们的 Presenter 在这里一起创建，不恢复系统保存的 Fragment
        super.onCreate(null);
        // The camera app may run while this activity is recreated, so the entry URI is restored to
        // let onActivityResult share or delete it.
        if (savedInstanceState != null) {
            photoUri = savedInstanceState.getParcelable(KEY_PHOTO_URI);
        }
        setContentView(R.layout.activity_meeting);
        // Paired with finishActivity in onDestroy.
        HstActivityManager.getInstance().addActivity(this);
        LogUtil.i(TAG, "onCreate() roomLoginType=" + getIntent().getIntExtra("roomLoginType", 0));

        // Order matters: initValues uses the views found here, and initListeners attaches
        // listeners to those views and to objects created in initValues.
        initViews();
        initValues();
        initListeners();

        // 进入主会议室，必须在所有监听注册之后
        meetingRoomNotify = new MeetingRoomNotify(this);
    }

    @Override
    protected void initViews() {
        contentLayout = findViewById(R.id.meeting_content_layout);
        scrollVideoLayout = (ScrollVideoLayout) findViewById(R.id.meeting_scroll_video_layout);
        whiteBoardToolBall = (WhiteBoardToolBall) findViewById(R.id.meeting_tool_ball);
        topBarLayout = (InterruptibleRelativeLayout) findViewById(R.id.meeting_top_bar);
        bottomToolBar = (BottomToolBar) findViewById(R.id.meeting_bottom_toolbar);
        sharePopLayout = findViewById(R.id.meeting_share_pop_layout);
        popLayout = findViewById(R.id.meeting_pop_layout);
        userListLayout = findViewById(R.id.meeting_user_list_layout);
        userListToolbar = findViewById(R.id.user_list_toolbar);
        userListBackImageView = findViewById(R.id.user_list_back_imageview);
        userListSearchImageView = findViewById(R.id.user_list_search_imageview);
        userListTitleTextView = (TextView) findViewById(R.id.user_list_title_textview);
        userListView = (ListView) findViewById(R.id.user_listview);
    }

    @Override
    protected void initValues() {
        // The controller must exist before initFragments, which hands it to videoFragment, and
        // before the strip receives it.
        videoController = new VideoController(this);
        videoController.setVideoScreenChangeListener(this);
        scrollVideoLayout.setVideoController(videoController);

        // 设置回声消除参数
        new AudioController(this);

        toolbarController = new ToolbarController(topBarLayout, bottomToolBar);
        // Applies the current orientation once; onConfigurationChanged repeats it after each
        // change.
        toolbarController.updateViewsWithOrientation(getResources().getConfiguration().orientation);

        // The presenter is not stored here; connectStatePresenter is filled only when setPresenter
        // is called.
        new ConnectStatePresenterImpl(this, this);
        callReconnectModel = new CallReconnectModel();

        // Starts empty; refreshUserList fills it from onlineUsers.
        userListAdapter = new UserListAdapter(this, new ArrayList<BaseUser>());
        userListView.setAdapter(userListAdapter);
        setUserListToolbarHeight();

        // Must run before showMeetingLayout, which picks one of the fragment fields set in
        // initFragments.
        initFragments();

        // 入会时显示默认布局，之后跟随会议布局变化
        MeetingInfo meetingInfo = MeetingModel.getInstance().getDefaultMeetingInfo(MeetingModel.DeviceType.Android_mobile);
        // canCommitFragments is still false during onCreate, so showMainFragment queues its
        // action, and the first fragment becomes visible only when onStart runs the queue.
        showMeetingLayout(meetingInfo.layoutType, meetingInfo.dataActive, meetingInfo.fullType);
    }

    @Override
    protected void initListeners() {
        // Unregistered in onDestroy; events are received on the main thread through
        // onEventMainThread.
        EventBus.getDefault().register(this);

        // Calls onMeetingInitCompleted once MeetingModel reports that the local user exists.
        MeetingModel.getInstance().setInitMeetingListener(new InitMeetingListener());
        layoutObserver = new LayoutObserver();
        // MeetingModel notifies with a MeetingInfo, which LayoutObserver turns into
        // showMeetingLayout.
        MeetingModel.getInstance().addObserver(layoutObserver);
        userListObserver = new UserListObserver();
        UserModel.getInstance().addObserver(userListObserver);

        networkChangedReceiver = new NetworkChangedReceiver();
        // The system connectivity broadcast becomes an EventBus NETWORK_CHANGED event in
        // NetworkChangedReceiver.
        registerReceiver(networkChangedReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        userListBackImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes through EventBus rather than calling hidePopFragments directly, so the
                // close runs through onEventMainThread like every other request.
                EventBus.getDefault().post(new BaseDto(BaseDto.MEETINGACTIVITY_HIDE_POP_FRAGMENT));
            }
        });
        userListSearchImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showUserSearchDialog();
            }
        });
        // The same listener type is reused for search results in showUserSearchDialog, so both
        // lists lead to showKickUserDialog.
        userListView.setOnItemClickListener(new UserItemClickListener());

        // Posted so that it runs after layout; before that, topBarLayout.getHeight() returns 0 and
        // the tool ball would be allowed to move under the top bar.
        topBarLayout.post(new Runnable() {
            @Override
            public void run() {
                whiteBoardToolBall.setTopRange(topBarLayout.getHeight());
                whiteBoardToolBall.setVerticalCenter();
            }
        });
    }

    /**
     * 创建数据区和共享弹出界面的 Fragment 及其 Presenter，全部先隐藏加入；
     * 聊天和更多需要本地用户，入会完成后再加入
     */
    private void initFragments() {
        // Presenters are created with their fragment and not kept in this class.
        videoFragment = new VideoFragment();
        videoFragment.setVideoController(videoController);
        videoFullScreenFragment = new VideoFullScreenFragment();
        whiteBoardFragment = new WhiteBoardFragment();
        new WhiteBoardPresenterImpl(whiteBoardFragment);
        shareScreenFragment = new ShareScreenFragment();
        new ShareScreenPresenterImpl(shareScreenFragment);
        mediaShareFragment = new MediaShareFragment();
        new MediaSharePresenterImpl(mediaShareFragment);
        shareVncSendFragment = new ShareVncSendFragment();
        new ShareVncSendPresenterImpl(shareVncSendFragment);

        fileListFragment = new FileListFragment();
        new FileListPresenterImpl(fileListFragment);
        markWhiteBoardFragment = new MarkWhiteBoardFragment();
        new MarkWhiteBoardPresenter(markWhiteBoardFragment);
        switchWhiteBoardFragment = new SwitchWhiteBoardFragment();
        new SwitchWhiteBoardPresenterImpl(switchWhiteBoardFragment);

        // Committed at once rather than through runFragmentAction: state has not been saved during
        // onCreate, so the commit is allowed, and any queued show actions run after it in onStart.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        addHiddenFragment(ft, R.id.meeting_content_layout, videoFragment);
        addHiddenFragment(ft, R.id.meeting_content_layout, videoFullScreenFragment);
        addHiddenFragment(ft, R.id.meeting_content_layout, whiteBoardFragment);
        addHiddenFragment(ft, R.id.meeting_content_layout, shareScreenFragment);
        addHiddenFragment(ft, R.id.meeting_content_layout, mediaShareFragment);
        addHiddenFragment(ft, R.id.meeting_content_layout, shareVncSendFragment);
        addHiddenFragment(ft, R.id.meeting_share_pop_layout, fileListFragment);
        addHiddenFragment(ft, R.id.meeting_share_pop_layout, markWhiteBoardFragment);
        addHiddenFragment(ft, R.id.meeting_share_pop_layout, switchWhiteBoardFragment);
        ft.commit();
    }

    /**
     * Each fragment is added once and from then on only shown or hidden, so its view and state
     * survive switches between layouts.
     */
    private void addHiddenFragment(FragmentTransaction ft, int containerId, Fragment fragment) {
        ft.add(containerId, fragment);
        ft.hide(fragment);
    }

    /**
     * 入会完成：本地用户已创建
     */
    private void onMeetingInitCompleted() {
        LogUtil.i(TAG, "onMeetingInitCompleted()");
        // This flag gates showBottomToolBar, broadcastDataLayout and turnToDefaultLayout, which
        // behave differently before the local user exists.
        isMeetingInitCompleted = true;

        toolbarController.initViews();
        // The bottom toolbar is made visible only when the controller reports a visible top or
        // bottom toolbar.
        if (toolbarController.isTopOrBottomToolbarVisible()) {
            bottomToolBar.setVisibility(View.VISIBLE);
        }

        // chatFragment and moreFragment are null until this method runs.
        chatFragment = new ChatFragment();
        new ChatPresenterImpl(chatFragment);
        moreFragment = new MoreFragment();
        new MorePresenterImpl(moreFragment);
        // The init listener can fire while the activity is stopped, so adding these fragments may
        // be queued until onStart.
        runFragmentAction(new Runnable() {
            @Override
            public void run() {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                addHiddenFragment(ft, R.id.meeting_pop_layout, chatFragment);
                addHiddenFragment(ft, R.id.meeting_pop_layout, moreFragment);
                ft.commit();
            }
        });

        // 记录进入的会议室，非正常退出（崩溃）后据此重新入会
        MeetingModel meetingModel = MeetingModel.getInstance();
        // Stored together with a false normal-exit flag; only leaveMeeting sets the flag back to
        // true, so a false value on a later start means this meeting was not left through
        // leaveMeeting.
        WriteLoginParamUtils.saveMeetingAndLocalUserInfo(UserModel.getInstance().getLocalUser(),
                meetingModel.getMeetingId(), meetingModel.getMeetingName());
        WriteLoginParamUtils.setNormalExitToCacheAndLocal(false);

        showMeetingGuideIfNeed();
    }

    /**
     * 第一次入会时显示视频区的引导浮层
     */
    private void showMeetingGuideIfNeed() {
        // The guide is skipped for audio meetings. The flag is set before the guide is shown, so
        // it appears at most once even if dismissed at once.
        if (XmlUtil.getMainGuide(this) || MeetingModel.getInstance().isAudioMeeting()) {
            return;
        }
        XmlUtil.setMainGuide(this, true);
        meetingGuidePopWindow = new MeetingGuidePopWindow(this);
        meetingGuidePopWindow.showAtViewCenter(contentLayout);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The flag is set before the queue runs, so actions queued by the running actions also run
        // at once instead of being queued again.
        canCommitFragments = true;
        runPendingFragmentActions();

        // Paired with connectStatePresenter.onStop in onStop.
        connectStatePresenter.start();

        // 回到前台，按设置恢复接收视频
        if (!ReceiveDataRules.isAppForeground()) {
            ReceiveDataRules.setAppForeground(true);
            // Re-applies the stored receive type so that video reception restarts according to the
            // settings.
            ReceiveDataRules.notifyReceiveVideoTypeChanged(ReceiveDataRules.getReceiveType());
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Lets the strip rebuild its layout parameters after the activity returns from being
        // stopped.
        scrollVideoLayout.updateScrollVideosLayoutParamsOnRestart();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // photoUri may be null here; the restore in onCreate then gives null again.
        outState.putParcelable(KEY_PHOTO_URI, photoUri);
        // After state is saved, committing a fragment transaction throws IllegalStateException, so
        // later actions are queued until the next onStart.
        canCommitFragments = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Queues fragment actions from now on, the same as after onSaveInstanceState.
        canCommitFragments = false;
        connectStatePresenter.onStop();

        // 在后台不再开始接收视频，回到前台时按设置恢复
        if (!isFinishing()) {
            ReceiveDataRules.setAppForeground(false);
        }
    }

    @Override
    protected void onDestroy() {
        // Teardown order: unregister every listener first so no callback reaches a half-released
        // screen, dismiss windows, then release controllers, and release meetingRoomNotify last,
        // mirroring its creation last in onCreate.
        super.onDestroy();
        LogUtil.i(TAG, "onDestroy()");
        HstActivityManager.getInstance().finishActivity(this);
        EventBus.getDefault().unregister(this);
        unregisterReceiver(networkChangedReceiver);
        MeetingModel.getInstance().deleteObserver(layoutObserver);
        UserModel.getInstance().deleteObserver(userListObserver);

        dismissDialog(exitDialog);
        dismissDialog(kickUserDialog);
        dismissDialog(leaveTipDialog);
        dismissDialog(networkDisableDialog);
        dismissDialog(mobileNetDialog);
        dismissDialog(userSearchDialog);
        if (meetingGuidePopWindow != null && meetingGuidePopWindow.isShowing()) {
            meetingGuidePopWindow.dismiss();
        }

        toolbarController.onDestroy();
        videoController.removeAllVideos();
        videoController.releaseObj();
        connectStatePresenter.onDestroy();
        callReconnectModel.onDestroy();
        if (uploadFileModel != null) {
            uploadFileModel.destroy();
        }
        meetingRoomNotify.releaseObj();
    }

    /**
     * Dismisses only a dialog that UiHelper reports as showing.
     */
    private void dismissDialog(Dialog dialog) {
        if (UiHelper.isShowing(dialog)) {
            dialog.dismiss();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rotation changes toolbar layout, strip height, attendee toolbar height, the open search
        // dialog's toolbar and the tool ball's centre, all recomputed from the new orientation.
        toolbarController.updateViewsWithOrientation(newConfig.orientation);
        updateScrollVideoLayoutParams();
        setUserListToolbarHeight();
        if (UiHelper.isShowing(userSearchDialog)) {
            userSearchDialog.setToolBarHeight();
        }
        whiteBoardToolBall.setVerticalCenter();
    }

    /**
     * 工具栏显示时，点击工具栏以外的会议内容先隐藏工具栏
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The decision is made on ACTION_DOWN and held for the whole gesture, so once a down hides
        // the toolbars, its following MOVE and UP events are consumed too and no child sees a half
        // gesture.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            isHideToolbarTouch = shouldHideToolbarOnTouch(ev);
            if (isHideToolbarTouch) {
                EventBus.getDefault().post(new BaseDto(BaseDto.MEETINGACTIVITY_HIDE_TOOLBAR));
            }
        }
        if (isHideToolbarTouch) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * False while either pop-up is open or the controller declines. Otherwise true when the bottom
     * toolbar is hidden or the touch is above its top edge; for example, with the toolbar top at
     * screen y 1700, a down at rawY 1750 reaches the toolbar, while one at 900 hides the toolbars.
     */
    private boolean shouldHideToolbarOnTouch(MotionEvent ev) {
        if (UiHelper.viewVisible(popLayout) || UiHelper.viewVisible(sharePopLayout)
                || !toolbarController.shouldHideTopAndBottomToolbar(ev)) {
            return false;
        }
        return !UiHelper.viewVisible(bottomToolBar)
                || ev.getRawY() < UiHelper.getViewPosOnScreen(bottomToolBar)[1];
    }

    /**
     * 返回键：先关闭弹出的界面，否则弹出退出会议对话框
     */
    @Override
    public void onBackPressed() {
        // Priority is popLayout, then sharePopLayout, then the exit dialog. super is never called,
        // so the back key alone does not finish the meeting.
        if (UiHelper.viewVisible(popLayout)) {
            EventBus.getDefault().post(new BaseDto(BaseDto.MEETINGACTIVITY_HIDE_POP_FRAGMENT));
        } else if (UiHelper.viewVisible(sharePopLayout)) {
            EventBus.getDefault().post(new BaseDto(BaseDto.MEETINGACTIVITY_HIDE_SHARE_POP_FRAGMENT));
        } else {
            EventBus.getDefault().post(new BaseDto(BaseDto.MEETINGACTIVITY_SHOW_EXIT_ROOM_DIALOG));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == VncSendModel.PERMISSION_CODE) {
            // 共享屏幕的录屏授权由 VncSendService 以本界面发起
            shareVncSendFragment.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == REQUEST_PICK_PICTURE) {
            // Pickers may return no data or no URI; then nothing is shared.
            if (resultCode == RESULT_OK && data != null && data.getData() != null) {
                sharePicture(data.getData(), false);
            }
        } else if (requestCode == REQUEST_TAKE_PHOTO) {
            // takePhoto closed the meeting camera before starting capture, so the camera is
            // reopened whatever the result.
            reopenCameraAfterPhoto();
            if (resultCode == RESULT_OK) {
                sharePicture(photoUri, true);
            } else {
                // Cancelled or failed capture: the placeholder MediaStore entry is removed.
                getContentResolver().delete(photoUri, null, null);
            }
            photoUri = null;
        }
    }

    /************************************事件***********************************/

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BaseDto event) {
        // Each case turns one BaseDto type into a layout, pop-up, dialog or picture action; types
        // without a case are ignored.
        switch (event.getType()) {
            // 打开文档：WhiteBoardPresenterImpl 打开后再转到白板
            case BaseDto.OPEN_WHITE_BOARD:
                contentLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        turnToWhiteBoard();
                    }
                });
                break;
            // 接收视频的规则改变，刷新参会人的摄像头图标
            case BaseDto.VIDEO_ENABLE_CHANGED:
                // Only the attendee list is redrawn from onlineUsers; the list itself is not
                // rebuilt.
                refreshUserList();
                break;
            case BaseDto.MEETINGACTIVITY_TURN_TO_LAST_FRAGMENT:
                turnToLastFragment();
                break;
            case BaseDto.MEETINGACTIVITY_TURN_TO_SWITCH_FRAGMENT:
                showSharePopFragment(switchWhiteBoardFragment);
                break;
            case BaseDto.MEETINGACTIVITY_TURN_TO_FILE_LIST_FRAGMENT:
                showSharePopFragment(fileListFragment);
                break;
            case BaseDto.MEETINGACTIVITY_SHARE_LOCAL_PHOTO:
                pickPicture();
                break;
            case BaseDto.MEETINGACTIVITY_TURN_TO_MARK_WHITE_BOARD_FRAGMENT:
                showSharePopFragment(markWhiteBoardFragment);
                break;
            case BaseDto.MEETINGACTIVITY_TURN_TO_MORE_FRAGMENT:
                showPopFragment(moreFragment);
                break;
            case BaseDto.MEETINGACTIVITY_TURN_TO_CHAT_FRAGMENT:
                showPopFragment(chatFragment);
                break;
            case BaseDto.MEETINGACTIVITY_TURN_TO_USER_FRAGMENT:
                showUserList();
                break;
            case BaseDto.MEETINGACTICITY_TURN_TO_DEFAULT_LAYOUT:
                turnToDefaultLayout();
                break;
            case BaseDto.MEETINGACTIVITY_TURN_TO_WHITE_BOARD_FRAGMENT:
                turnToWhiteBoard();
                break;
            // Both screen-share events ask for the same data layout; showMeetingLayout picks the
            // VNC sender or the viewer fragment from VncSendModel.isVnc().
            case BaseDto.MEETINGACTIVITY_TURN_TO_SHARE_SCREEN_FRAGMENT:
            case BaseDto.MEETINGACTIVITY_TURN_TO_SEND_VNC_FRAGMENT:
                broadcastDataLayout(MeetingModel.DataActive.DATA_SHARE_SCREEN);
                break;
            case BaseDto.MEETINGACTIVITY_TAKE_PHOTO:
                takePhoto();
                break;
            case BaseDto.MEETINGACTIVITY_QUIT_ROOM_NORMAL:
                leaveMeeting();
                break;
            case BaseDto.MEETINGACTIVITY_CHANGE_TO_MAIN_SPEAKER_LAYOUT:
                // Re-applies the model's current layout, type, data and full type, rather than the
                // default one.
                MeetingModel meetingModel = MeetingModel.getInstance();
                showMeetingLayout(meetingModel.getLayoutType(), meetingModel.getMeetingDataActive(),
                        meetingModel.getFullType());
                break;
            case BaseDto.MEETINGACTIVITY_HIDE_POP_FRAGMENT:
                hidePopFragments();
                break;
            case BaseDto.MEETINGACTIVITY_HIDE_SHARE_POP_FRAGMENT:
                hideSharePopFragments();
                break;
            // 顶部工具栏由 ToolbarController 显示，底部工具栏在入会完成后一起显示
            case BaseDto.MEETINGACTIVITY_SHOW_TOOLBAR:
                showBottomToolBar();
                break;
            case BaseDto.MEETINGACTIVITY_SHOW_EXIT_ROOM_DIALOG:
                showExitDialog();
                break;
            case BaseDto.MEETINGACTIVITY_TURN_TO_MEDIA_SHARE_FRAGMENT:
                broadcastDataLayout(MeetingModel.DataActive.DATA_MEDIA_SHARE);
                break;
            default:
                break;
        }
    }

    private void showBottomToolBar() {
        // Ignored before the meeting init completes, so the bottom toolbar cannot appear before
        // onMeetingInitCompleted builds it.
        if (!isMeetingInitCompleted) {
            return;
        }
        bottomToolBar.setInterruptEvent(false);
        bottomToolBar.setVisibility(View.VISIBLE);
    }

    /************************************布局***********************************/

    /**
     * 转到白板，没有任何共享时回到默认布局
     */
    private void turnToWhiteBoard() {
        // With no shared items in ShareBeanManager, there is nothing to show on a whiteboard, so
        // the default layout is used.
        if (ShareBeanManager.isEmpty()) {
            turnToDefaultLayout();
        } else {
            broadcastDataLayout(MeetingModel.DataActive.DATA_WHITEBOARD);
        }
    }

    /**
     * 切换到数据布局（主讲人同时同步给其他人），由布局观察者显示对应的 Fragment
     */
    private void broadcastDataLayout(MeetingModel.DataActive dataActive) {
        // After init, the layout is not shown here; it appears when MeetingModel notifies
        // LayoutObserver.
        if (!isMeetingInitCompleted) {
            // 还没有本地用户，不能广播布局，只在本地显示
            showMeetingLayout(MeetingModel.LayoutType.STANDARD_LAYOUT, dataActive,
                    MeetingModel.FullType.NOT_FULL_SCREEN);
            return;
        }
        MeetingModel.getInstance().broadcastWbLayout(dataActive);
    }

    /**
     * 回到产品类型对应的默认布局
     */
    private void turnToDefaultLayout() {
        // Before init, the default layout is shown only locally; after init it is broadcast, and
        // the change comes back through LayoutObserver.
        MeetingModel meetingModel = MeetingModel.getInstance();
        MeetingInfo meetingInfo = meetingModel.getDefaultMeetingInfo(MeetingModel.DeviceType.Android_mobile);
        if (!isMeetingInitCompleted) {
            showMeetingLayout(meetingInfo.layoutType, meetingInfo.dataActive, meetingInfo.fullType);
            return;
        }
        // Maps layout types to room modes: VIDEO_LAYOUT gives LAYOUT_MODE_VIDEO, CULTIVATE_LAYOUT
        // gives LAYOUT_MODE_DATA, and any other type, including STANDARD_LAYOUT, gives
        // LAYOUT_MODE_NORMAL.
        RoomWndState.LayoutMode layoutMode;
        if (meetingInfo.layoutType == MeetingModel.LayoutType.VIDEO_LAYOUT) {
            layoutMode = RoomWndState.LayoutMode.LAYOUT_MODE_VIDEO;
        } else if (meetingInfo.layoutType == MeetingModel.LayoutType.CULTIVATE_LAYOUT) {
            layoutMode = RoomWndState.LayoutMode.LAYOUT_MODE_DATA;
        } else {
            layoutMode = RoomWndState.LayoutMode.LAYOUT_MODE_NORMAL;
        }
        meetingModel.broadcastLayoutMode(layoutMode);
    }

    /**
     * 按会议布局显示视频区或数据区
     */
    private void showMeetingLayout(MeetingModel.LayoutType layoutType, MeetingModel.DataActive dataActive,
                                   MeetingModel.FullType fullType) {
        // The flags are updated before the fragment is shown, even if showing is queued or
        // deferred, and updateVideoArea reads them later.
        isVideoLayout = layoutType == MeetingModel.LayoutType.VIDEO_LAYOUT;
        // Data full screen applies only to a data layout; for example, VIDEO_LAYOUT with
        // DATA_FULL_SCREEN leaves isDataFullScreen false.
        isDataFullScreen = !isVideoLayout && fullType == MeetingModel.FullType.DATA_FULL_SCREEN;

        Fragment fragment;
        if (isVideoLayout) {
            fragment = videoFragment;
        } else if (dataActive == MeetingModel.DataActive.DATA_SHARE_SCREEN) {
            // When this device is sending VNC, the sender fragment is used; otherwise the viewer
            // of the shared screen is used.
            fragment = VncSendModel.getInstance().isVnc() ? shareVncSendFragment : shareScreenFragment;
        } else if (dataActive == MeetingModel.DataActive.DATA_MEDIA_SHARE) {
            fragment = mediaShareFragment;
        } else {
            fragment = whiteBoardFragment;
        }
        showMainFragment(fragment);
    }

    private void showMainFragment(final Fragment fragment) {
        runFragmentAction(new Runnable() {
            @Override
            public void run() {
                // While a video is full screen, the requested fragment replaces lastMainFragment
                // and is shown by turnToLastFragment; the video area is left as it is until then.
                if (currentMainFragment == videoFullScreenFragment) {
                    // 全屏视频结束后再显示
                    lastMainFragment = fragment;
                    return;
                }
                // Same fragment: no transaction, but the video area is still updated because the
                // layout flags may have changed, such as toggling data full screen on the
                // whiteboard.
                if (fragment != currentMainFragment) {
                    FragmentUtils.hideOldAndShowNewFragment(getSupportFragmentManager(), fragment,
                            currentMainFragment, R.id.meeting_content_layout);
                    currentMainFragment = fragment;
                }
                updateVideoArea();
            }
        });
    }

    /**
     * 按布局设置小视频区和白板工具球
     */
    private void updateVideoArea() {
        // The strip height is always recomputed first, because it depends on isVideoLayout.
        updateScrollVideoLayoutParams();
        // Audio meetings and data full screen hide every strip item; the video layout expands the
        // strip and rearranges the four-screen layout; other data layouts reset the strip state.
        if (MeetingModel.getInstance().isAudioMeeting() || isDataFullScreen) {
            scrollVideoLayout.setAllStuffInvisible();
        } else if (isVideoLayout) {
            scrollVideoLayout.expendScrollVideoOnVideoLayoutAndNotify();
            videoController.adjustVideoLayoutFourScreens();
        } else {
            scrollVideoLayout.resetLayoutStateOnLayoutChange();
        }

        // The tool ball is shown in every data layout except VNC sending, and hidden in the video
        // layout.
        boolean showToolBall = !isVideoLayout && currentMainFragment != shareVncSendFragment;
        whiteBoardToolBall.setVisibility(showToolBall ? View.VISIBLE : View.GONE);
        // Passes true unless the current fragment is the screen-share viewer; the next line does
        // the same for media share.
        whiteBoardToolBall.setShareScreenIsMark(currentMainFragment != shareScreenFragment);
        whiteBoardToolBall.setMediaShareIsMark(currentMainFragment != mediaShareFragment);
    }

    /**
     * 小视频区：竖屏时是底部的一行（数据布局时上方还有它的工具栏），横屏时是右侧的一列
     */
    private void updateScrollVideoLayoutParams() {
        // Portrait height is the small video block height, plus in data layouts the strip's own
        // toolbar; landscape fills the parent height.
        ViewGroup.LayoutParams layoutParams = scrollVideoLayout.getLayoutParams();
        if (ScreenUtils.isPortrait(this)) {
            // Index 1 of the returned size is used as the height for portrait.
            layoutParams.height = VideoHelper.getSmallVideoBlockByOrientation(this, true)[1];
            if (!isVideoLayout) {
                View scrollToolBar = scrollVideoLayout.findViewById(R.id.rlayout_ScrollView_video_top);
                // Measured with AT_MOST screen width and unspecified height, so the toolbar's
                // natural height is known even before layout; for example a 200 px block plus a 48
                // px toolbar gives 248 px.
                scrollToolBar.measure(View.MeasureSpec.makeMeasureSpec(ScreenUtils.getScreenWidth(this),
                        View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                layoutParams.height += scrollToolBar.getMeasuredHeight();
            }
        } else {
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        scrollVideoLayout.setLayoutParams(layoutParams);
    }

    /**
     * Runs at once while transactions can be committed; otherwise queues the action for onStart.
     */
    private void runFragmentAction(Runnable action) {
        if (canCommitFragments) {
            action.run();
        } else {
            pendingFragmentActions.add(action);
        }
    }

    private void runPendingFragmentActions() {
        // The queue is copied and cleared before any action runs, so it is empty during the run
        // and each action runs only once.
        List<Runnable> actions = new ArrayList<>(pendingFragmentActions);
        pendingFragmentActions.clear();
        for (Runnable action : actions) {
            action.run();
        }
    }

    /************************************弹出界面***********************************/

    /**
     * 显示聊天或更多
     */
    private void showPopFragment(final Fragment fragment) {
        runFragmentAction(new Runnable() {
            @Override
            public void run() {
                // The attendee list shares popLayout, so it is hidden before chat or more is
                // shown.
                userListLayout.setVisibility(View.GONE);
                // Passes null as the old fragment when the same one is reopened, so the fragment
                // being shown is not hidden by the same call.
                FragmentUtils.hideOldAndShowNewFragment(getSupportFragmentManager(), fragment,
                        currentPopFragment == fragment ? null : currentPopFragment, R.id.meeting_pop_layout);
                currentPopFragment = fragment;
                popLayout.setVisibility(View.VISIBLE);
                shadeVideos(true);
            }
        });
    }

    private void showUserList() {
        runFragmentAction(new Runnable() {
            @Override
            public void run() {
                // Hides chat or more, since the attendee list takes its place in popLayout.
                FragmentUtils.hideFragment(getSupportFragmentManager(), currentPopFragment);
                currentPopFragment = null;
                // Refreshes from onlineUsers before the list becomes visible, so counts and camera
                // icons are current.
                refreshUserList();
                userListLayout.setVisibility(View.VISIBLE);
                popLayout.setVisibility(View.VISIBLE);
                shadeVideos(true);
            }
        });
    }

    private void hidePopFragments() {
        runFragmentAction(new Runnable() {
            @Override
            public void run() {
                FragmentUtils.hideFragment(getSupportFragmentManager(), currentPopFragment);
                currentPopFragment = null;
                userListLayout.setVisibility(View.GONE);
                popLayout.setVisibility(View.GONE);
                // Videos stay shaded while the other pop-up still covers them;
                // hideSharePopFragments applies the same rule the other way round.
                if (!UiHelper.viewVisible(sharePopLayout)) {
                    shadeVideos(false);
                }
            }
        });
    }

    /**
     * 显示文档列表、标注或切换白板
     */
    private void showSharePopFragment(final Fragment fragment) {
        runFragmentAction(new Runnable() {
            @Override
            public void run() {
                // As in showPopFragment, the old fragment is passed as null when it is the one
                // being shown again.
                FragmentUtils.hideOldAndShowNewFragment(getSupportFragmentManager(), fragment,
                        currentSharePopFragment == fragment ? null : currentSharePopFragment,
                        R.id.meeting_share_pop_layout);
                currentSharePopFragment = fragment;
                sharePopLayout.setVisibility(View.VISIBLE);
                shadeVideos(true);
            }
        });
    }

    private void hideSharePopFragments() {
        runFragmentAction(new Runnable() {
            @Override
            public void run() {
                FragmentUtils.hideFragment(getSupportFragmentManager(), currentSharePopFragment);
                currentSharePopFragment = null;
                sharePopLayout.setVisibility(View.GONE);
                if (!UiHelper.viewVisible(popLayout)) {
                    shadeVideos(false);
                }
            }
        });
    }

    /**
     * 弹出界面遮住视频时隐藏视频画面（SurfaceView 会画在弹出界面之上）
     */
    private void shadeVideos(boolean shade) {
        // Both the strip and the video fragment switch their video views to match the shade state.
        scrollVideoLayout.setVideoParamsWithHiddenState(shade);
        videoFragment.hideOrShowVideoView(shade);
        // 小视频区露出时自己恢复播放；遮住时换上的大视频是暂停加入的，在这里恢复
        VideoScreenView bigVideoScreenView = videoFragment.getBigVideoScreenView();
        // Runs only when unshading with the video fragment in front and the big view in its large
        // slot, that is, neither in the strip nor full screen.
        if (!shade && currentMainFragment == videoFragment && bigVideoScreenView != null
                && !bigVideoScreenView.isVideoInScrollView() && !bigVideoScreenView.isFullVideoView()) {
            videoFragment.updateBigVideo(true, bigVideoScreenView);
        }
    }

    /************************************视频***********************************/

    @Override
    public void onVideoScreenAdd(VideoScreenView videoScreenView) {
        // Only a view without a parent is added, so a view that is already in the strip, the big
        // slot or full screen stays where it is.
        if (videoScreenView.getParent() == null) {
            scrollVideoLayout.addVideoAtLastPosition(videoScreenView);
        }
    }

    @Override
    public void onVideoScreenRemove(VideoScreenView videoScreenView) {
        // Detaches the view from whichever container holds it.
        UiHelper.removeViewFromParent(videoScreenView);
    }

    @Override
    public void onVideoPositionChange(ArrayList<VideoScreenView> videoScreenViews) {
        // The controller's new order decides big and strip positions through
        // arrangeVideoScreenViews.
        arrangeVideoScreenViews(videoScreenViews);
    }

    @Override
    public void onVideoFullScreen(VideoScreenView videoScreenView) {
        // The view's own full-screen flag decides the direction: set means enter full screen,
        // cleared means return to the previous fragment.
        if (videoScreenView.isFullVideoView()) {
            showFullScreenVideo(videoScreenView);
        } else {
            turnToLastFragment();
        }
    }

    @Override
    public void onVideoRecStateChanged(boolean isShow, ArrayList<VideoScreenView> videoScreenViews) {
        // The strip updates its views first; the big video is updated only in the video layout and
        // only when it is not held in the strip.
        scrollVideoLayout.updateVideoViewWithReceiveState(isShow, videoScreenViews);
        VideoScreenView bigVideoScreenView = videoController.getBigVideoScreenView();
        if (isVideoLayout && bigVideoScreenView != null && !bigVideoScreenView.isVideoInScrollView()) {
            videoFragment.updateBigVideo(isShow, bigVideoScreenView);
        }
    }

    /**
     * 视频布局：第一路是大视频，其余在小视频区；数据布局：全部在小视频区。全屏的视频不动
     */
    private void arrangeVideoScreenViews(List<VideoScreenView> videoScreenViews) {
        // An empty list changes nothing, so the current big view and strip stay as they are.
        if (videoScreenViews.isEmpty()) {
            return;
        }
        int firstScrollIndex = 0;
        if (isVideoLayout) {
            VideoScreenView bigVideoScreenView = videoScreenViews.get(0);
            // A first view that is full screen stays in the full-screen fragment, and
            // videoFragment keeps its previous big view.
            if (!bigVideoScreenView.isFullVideoView()) {
                VideoScreenView oldBigVideoScreenView = videoFragment.getBigVideoScreenView();
                // The old big view is detached only when it is still in the big slot and is not
                // the new one, so the same view is never removed and re-added.
                if (oldBigVideoScreenView != null && oldBigVideoScreenView != bigVideoScreenView
                        && !oldBigVideoScreenView.isVideoInScrollView() && !oldBigVideoScreenView.isFullVideoView()) {
                    UiHelper.removeViewFromParent(oldBigVideoScreenView);
                }
                videoFragment.setBigVideoScreenView(bigVideoScreenView);
            }
            // Example: for views A, B, C in the video layout, A becomes big and B and C go to the
            // strip; in a data layout, all three go to the strip.
            firstScrollIndex = 1;
        }

        ArrayList<VideoScreenView> scrollVideoScreenViews = new ArrayList<>();
        for (int i = firstScrollIndex; i < videoScreenViews.size(); i++) {
            VideoScreenView videoScreenView = videoScreenViews.get(i);
            if (videoScreenView.isFullVideoView()) {
                continue;
            }
            // Views that are not marked as in the strip, or have been detached, are appended at
            // the end before updateVideoScreens receives the whole ordered list.
            if (!videoScreenView.isVideoInScrollView() || videoScreenView.getParent() == null) {
                scrollVideoLayout.addVideoAtLastPosition(videoScreenView);
            }
            scrollVideoScreenViews.add(videoScreenView);
        }
        scrollVideoLayout.updateVideoScreens(scrollVideoScreenViews);
    }

    private void showFullScreenVideo(final VideoScreenView videoScreenView) {
        runFragmentAction(new Runnable() {
            @Override
            public void run() {
                // lastMainFragment is recorded only when entering full screen from another
                // fragment; switching between full-screen videos keeps the original fragment to
                // return to.
                if (currentMainFragment != videoFullScreenFragment) {
                    lastMainFragment = currentMainFragment;
                    FragmentUtils.hideOldAndShowNewFragment(getSupportFragmentManager(), videoFullScreenFragment,
                            currentMainFragment, R.id.meeting_content_layout);
                    currentMainFragment = videoFullScreenFragment;
                }
                VideoScreenView oldFullScreenVideoView = fullScreenVideoView;
                fullScreenVideoView = videoScreenView;
                videoFullScreenFragment.setFullVideoLayout(videoScreenView);
                if (oldFullScreenVideoView != null && oldFullScreenVideoView != videoScreenView) {
                    // 另一路视频全屏，原来的全屏视频放回原处
                    UiHelper.removeViewFromParent(oldFullScreenVideoView);
                    ArrayList<VideoScreenView> videoScreenViews = new ArrayList<>();
                    // Rebuilds the controller's order, big view first then strip, so the displaced
                    // full-screen view goes back to its slot.
                    videoScreenViews.add(videoController.getBigVideoScreenView());
                    videoScreenViews.addAll(videoController.getScrollVideoScreenViews());
                    arrangeVideoScreenViews(videoScreenViews);
                }

                scrollVideoLayout.setAllStuffInvisible();
                whiteBoardToolBall.setVisibility(View.GONE);
                // Every video except the full-screen one is paused; turnToLastFragment resumes
                // them.
                videoController.pauseOrPlayVideosExcludeFullVideo(true);
                // 全屏视频时不显示工具栏
                EventBus.getDefault().post(new BaseDto(BaseDto.MEETINGACTIVITY_HIDE_TOOLBAR));
            }
        });
    }

    /**
     * 结束全屏视频，回到全屏前的界面
     */
    private void turnToLastFragment() {
        runFragmentAction(new Runnable() {
            @Override
            public void run() {
                // Does nothing unless a video is full screen, so extra return events are harmless.
                if (currentMainFragment != videoFullScreenFragment) {
                    return;
                }
                FragmentUtils.hideOldAndShowNewFragment(getSupportFragmentManager(), lastMainFragment,
                        videoFullScreenFragment, R.id.meeting_content_layout);
                currentMainFragment = lastMainFragment;
                // Cleared so that the next full-screen request is not treated as a switch from
                // another view.
                fullScreenVideoView = null;
                videoController.pauseOrPlayVideosExcludeFullVideo(false);
                // Restores the strip and tool ball for the fragment returned to, using the current
                // layout flags.
                updateVideoArea();
            }
        });
    }

    /************************************图片***********************************/

    /**
     * 从相册选择图片共享
     */
    private void pickPicture() {
        // ACTION_PICK on the image store is tried first; if no activity takes it,
        // ACTION_GET_CONTENT for images; if neither starts, a toast is shown.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        if (startActivityForResultIfPossible(intent, REQUEST_PICK_PICTURE)) {
            return;
        }
        Intent contentIntent = new Intent(Intent.ACTION_GET_CONTENT);
        contentIntent.setType("image/*");
        if (!startActivityForResultIfPossible(contentIntent, REQUEST_PICK_PICTURE)) {
            ToastUtils.shortToast(R.string.error_select_image);
        }
    }

    /**
     * 拍照共享：照片先写入媒体库，会议占用的相机在拍照期间释放
     */
    private void takePhoto() {
        // The entry is created first so the camera writes the full-size image to its URI through
        // EXTRA_OUTPUT.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, PHOTO_FILE_NAME);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // The insert can fail and return null; nothing else has changed yet, so only a toast is
        // needed.
        if (photoUri == null) {
            ToastUtils.shortToast(R.string.take_photo_fail);
            return;
        }

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        // Grants the camera app write access to the entry URI.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // The meeting camera is closed only when MeetingUtils says it is in use, so the camera app
        // can open the device; reopenCameraAfterPhoto applies the same check.
        if (MeetingUtils.isNeedOpenCamera()) {
            CameraDeviceController.getInstance().closeCamera();
        }
        // If no camera activity starts, each earlier step is undone: camera reopened, entry
        // deleted, photoUri cleared.
        if (!startActivityForResultIfPossible(intent, REQUEST_TAKE_PHOTO)) {
            reopenCameraAfterPhoto();
            getContentResolver().delete(photoUri, null, null);
            photoUri = null;
            ToastUtils.shortToast(R.string.take_photo_fail);
        }
    }

    private void reopenCameraAfterPhoto() {
        if (MeetingUtils.isNeedOpenCamera()) {
            CameraDeviceController.getInstance().openLastCamera(this);
        }
    }

    /**
     * Returns false instead of throwing when no activity matches the intent or starting it is not
     * permitted.
     */
    private boolean startActivityForResultIfPossible(Intent intent, int requestCode) {
        try {
            startActivityForResult(intent, requestCode);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            LogUtil.e(TAG, e);
            return false;
        }
    }

    /**
     * 后台把图片压缩为 JPEG 后打开为白板共享
     *
     * @param isTakenPhoto 拍的照片压缩后从媒体库删除
     */
    private void sharePicture(final Uri uri, final boolean isTakenPhoto) {
        // Copying may block on I/O, so it runs on a new thread and only the upload start returns
        // to the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String path = compressPicture(uri);
                if (isTakenPhoto) {
                    // The taken photo's entry is deleted after the copy attempt, whether or not it
                    // succeeded.
                    getContentResolver().delete(uri, null, null);
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The activity may have finished while the thread ran; then the result is
                        // dropped.
                        if (!UiHelper.isActivityActive(MeetingActivity.this)) {
                            return;
                        }
                        if (path == null) {
                            ToastUtils.shortToast(R.string.error_select_image);
                            return;
                        }
                        // Obtained on first use and kept, so onDestroy can destroy it.
                        if (uploadFileModel == null) {
                            uploadFileModel = UploadFileModel.getInstance();
                        }
                        uploadFileModel.start(new File(path));
                    }
                });
            }
        }).start();
    }

    /**
     * 图片压缩为 JPEG，媒体库等 content 图片先复制为本地文件
     *
     * @return 压缩后的文件路径，失败时为 null
     */
    private String compressPicture(Uri uri) {
        // A file URI is converted directly, with no copy.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return UrlUtil.uriToFilePath(uri);
        }

        // A timestamp name keeps copies from different shares apart in the cache directory.
        File copyFile = new File(getCacheDir(), "picture_" + System.currentTimeMillis());
        InputStream in = null;
        OutputStream out = null;
        try {
            in = getContentResolver().openInputStream(uri);
            // openInputStream can return null; no output file has been created at that point.
            if (in == null) {
                return null;
            }
            out = new FileOutputStream(copyFile);
            byte[] buffer = new byte[8192];
            int len;
            // Copies in 8192-byte chunks until read returns -1 at end of stream.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } catch (IOException e) {
            LogUtil.e(TAG, e);
            // A partial copy is removed before returning null.
            copyFile.delete();
            return null;
        } finally {
            IoUtils.closeInputStream(in);
            IoUtils.closeOutStream(out);
        }

        String path = UrlUtil.uriToFilePath(Uri.fromFile(copyFile));
        // The cache copy is deleted once uriToFilePath has returned, on this path as well as on
        // the failure path.
        copyFile.delete();
        return path;
    }

    /************************************参会人***********************************/

    private void refreshUserList() {
        userListAdapter.updateDataAndNotifyDataChanged(onlineUsers);
        // The online count is appended in parentheses; for example, five online users give the
        // attendee title followed by "(5)".
        userListTitleTextView.setText(getString(R.string.attendees) + "(" + onlineUsers.size() + ")");
    }

    private void setUserListToolbarHeight() {
        ViewGroup.LayoutParams layoutParams = userListToolbar.getLayoutParams();
        // Portrait and landscape use different toolbar height dimensions; onConfigurationChanged
        // calls this again after rotation.
        layoutParams.height = getResources().getDimensionPixelSize(ScreenUtils.isPortrait(this)
                ? R.dimen.toolbarHeight : R.dimen.toolbarHeightLand);
        userListToolbar.setLayoutParams(layoutParams);
    }

    private void showUserSearchDialog() {
        // A new search starts with no keyword, so list updates do not refresh results until the
        // first search runs.
        searchKeyword = null;
        userSearchDialog = new UserSearchDialog(this);
        userSearchDialog.setToolBarHeight();
        userSearchDialog.setSearchClickListener(new UserSearchDialog.ISearchClickListener() {
            @Override
            public void onSearchClick(String keyword) {
                searchKeyword = keyword;
                ArrayList<BaseUser> searchedUsers = searchUsers(keyword);
                // An empty result shows a toast and still refreshes, which clears results left
                // from an earlier search.
                if (searchedUsers.isEmpty()) {
                    userSearchDialog.showMatchEmptyToast();
                }
                userSearchDialog.refreshSearchUserList(searchedUsers);
            }
        });
        userSearchDialog.setSearchUserItemClickListener(new UserItemClickListener());
        userSearchDialog.show();
    }

    /**
     * 昵称中包含关键字（不区分大小写）的在线参会人
     */
    private ArrayList<BaseUser> searchUsers(String keyword) {
        // The keyword is trimmed and lower-cased in the default locale and compared against
        // lower-cased nicknames; for example " Desk" matches "Front desk". A blank keyword becomes
        // empty and matches everyone.
        String lowerKeyword = keyword.trim().toLowerCase(Locale.getDefault());
        ArrayList<BaseUser> searchedUsers = new ArrayList<>();
        for (BaseUser user : onlineUsers) {
            if (user.getNickName().toLowerCase(Locale.getDefault()).contains(lowerKeyword)) {
                searchedUsers.add(user);
            }
        }
        return searchedUsers;
    }

    /**
     * 主持人点击其他参会人：确认后请出会议
     */
    private void showKickUserDialog(final BaseUser user) {
        // Only the chair sees the dialog, and never for the chair's own row.
        if (!UserModel.getInstance().getLocalUser().isChair() || user.isLocalUser()) {
            return;
        }
        kickUserDialog = new StandardDialog(this, StandardDialog.DialogLayout.MIDDLE_134_HEIGHT);
        kickUserDialog.setMsgText(R.string.kick_user_tip);
        kickUserDialog.setOkButtonText(R.string.remove_attendee);
        kickUserDialog.setButtonClickListener(new StandardDialog.IButtonClickListener() {
            @Override
            public void onLeftButtonClick(View view) {
                kickUserDialog.dismiss();
            }

            @Override
            public void onRightButtonClick(View view) {
                kickUserDialog.dismiss();
                // The user is removed by ID only after confirmation.
                MeetingModel.getInstance().kickUser(user.getUserID());
            }
        });
        kickUserDialog.show();
    }

    /************************************离开会议***********************************/

    private void showExitDialog() {
        // While the dialog is open, a new one is not created, so repeated back presses do not
        // stack dialogs.
        if (UiHelper.isShowing(exitDialog)) {
            return;
        }
        BaseUser localUser = UserModel.getInstance().getLocalUser();
        // Before init, the local user may be null and is then treated as not chair.
        final boolean isChair = localUser != null && localUser.isChair();

        exitDialog = new StandardDialog(this, StandardDialog.DialogLayout.MIDDLE_134_HEIGHT);
        if (isChair) {
            // 主持人可以只离开，也可以结束会议
            exitDialog.setMsgText(R.string.exit_meeting_chair_tip);
            exitDialog.setCancelButtonText(R.string.leave_meeting);
            exitDialog.setOkButtonText(R.string.end_meeting);
        } else {
            exitDialog.setMsgText(R.string.exit_meeting_tip);
            exitDialog.setOkButtonText(R.string.leave_meeting);
        }
        exitDialog.setButtonClickListener(new StandardDialog.IButtonClickListener() {
            @Override
            public void onLeftButtonClick(View view) {
                exitDialog.dismiss();
                // The left button leaves the meeting only for the chair; for others it just
                // cancels.
                if (isChair) {
                    leaveMeeting();
                }
            }

            @Override
            public void onRightButtonClick(View view) {
                exitDialog.dismiss();
                // The chair closes the room before leaving; other users only leave.
                if (isChair) {
                    MeetingModel.getInstance().closeRoom();
                }
                leaveMeeting();
            }
        });
        exitDialog.show();
    }

    /**
     * 退出会议室并回到进入会议前的界面（房间列表或加入会议界面；链接/其他应用进入时，
     * 房间列表等界面已经关闭，回到进入前的应用）
     */
    private void leaveMeeting() {
        // Guards against a second call while finishing, for example from both a dialog and a
        // QUIT_ROOM_NORMAL event.
        if (isFinishing()) {
            return;
        }
        LogUtil.i(TAG, "leaveMeeting()");
        // VNC sending is stopped before the room is quit.
        if (VncSendModel.getInstance().isVnc()) {
            // 先停止共享屏幕
            shareVncSendFragment.quitRoom();
        }
        MeetingModel.getInstance().quitRoom();
        // Marks this exit as normal, undoing the false written in onMeetingInitCompleted.
        WriteLoginParamUtils.setNormalExitToCacheAndLocal(true);
        finish();
        overridePendingTransition(R.anim.activity_translate8, R.anim.activity_translate7);
    }

    /**
     * 会议室关闭或被请出会议：提示后离开
     */
    private void showLeaveTipDialog(int msgResId) {
        // Room closed and kicked share this dialog; a second notice while it is open is ignored.
        if (UiHelper.isShowing(leaveTipDialog)) {
            return;
        }
        leaveTipDialog = new SingleButtonDialog(this, StandardDialog.DialogLayout.MIDDLE_134_HEIGHT);
        leaveTipDialog.setMsgText(msgResId);
        // It cannot be cancelled, so the only way out is the button, which leaves the meeting.
        leaveTipDialog.setCancelable(false);
        leaveTipDialog.setButtonClickListener(new StandardDialog.SimpleButtonClickListener() {
            @Override
            public void onRightButtonClick(View view) {
                leaveTipDialog.dismiss();
                leaveMeeting();
            }
        });
        leaveTipDialog.show();
    }

    /************************************连接状态***********************************/

    @Override
    public void setPresenter(ConnectStateContract.IConnectStatePresenter presenter) {
        // The presenter is needed by onStart, onStop, onDestroy and the mobile-net checkbox.
        connectStatePresenter = presenter;
    }

    @Override
    public void showMobileNetTips() {
        // Only one mobile-network dialog is shown at a time.
        if (UiHelper.isShowing(mobileNetDialog)) {
            return;
        }
        mobileNetDialog = new MobileNetDialog(this);
        mobileNetDialog.setNoTipCheckBoxChangedListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The checkbox state is passed straight to the presenter as the flag for showing
                // mobile-network tips.
                connectStatePresenter.setMobileNetTipsShowFlag(isChecked);
            }
        });
        mobileNetDialog.show();
    }

    /**
     * @return 移动网络提示正在显示并已关闭时为 true（可以重新接收视频）
     */
    @Override
    public boolean hideMobileNetTips() {
        // Returns false without doing anything when the dialog is not open.
        if (!UiHelper.isShowing(mobileNetDialog)) {
            return false;
        }
        mobileNetDialog.dismiss();
        return true;
    }

    /**
     * 当前不接收视频：提示去设置里修改接收视频的规则
     */
    @Override
    public void showChangeNeverReceiveTip() {
        ReceiveDataRules.showGotoSettingDialog(this);
    }

    @Override
    public void showConnectedWifiReceiveVideoToast() {
        ToastUtils.shortToast(R.string.connected_wifi_receive_video);
    }

    @Override
    public void showSessionReconnecting() {
        ToastUtils.longToast(R.string.session_reconnecting);
    }

    @Override
    public void showSessionReconnectedToast() {
        ToastUtils.shortToast(R.string.session_reconnected);
    }

    @Override
    public void showNetworkDisable() {
        if (UiHelper.isShowing(networkDisableDialog)) {
            return;
        }
        networkDisableDialog = new NetworkDisableDialog(this);
        // It cannot be cancelled; this class dismisses it only in onDestroy.
        networkDisableDialog.setCancelable(false);
        networkDisableDialog.show();
    }

    @Override
    public void showRoomClosed() {
        showLeaveTipDialog(R.string.room_closed_tip);
    }

    @Override
    public void showKicked(long kickUserId) {
        // The same message is shown whichever kick ID arrives.
        showLeaveTipDialog(R.string.kicked_tip);
    }

    /************************************监听***********************************/

    private class InitMeetingListener implements MeetingModel.IInitMeetingListener {
        @Override
        public void initMeetingCompleted(MeetingModel.ProductType productType) {
            // Every product type leads to the same init path.
            onMeetingInitCompleted();
        }
    }

    /**
     * 会议布局改变（主讲人同步或本地切换）
     */
    private class LayoutObserver implements Observer {
        @Override
        public void update(Observable observable, Object data) {
            // The observer data is expected to be a MeetingInfo, as the MeetingModel layout
            // notification passes.
            MeetingInfo meetingInfo = (MeetingInfo) data;
            showMeetingLayout(meetingInfo.layoutType, meetingInfo.dataActive, meetingInfo.fullType);
        }
    }

    /**
     * 参会人列表改变：保存按 UserComparator 排序的在线用户
     */
    private class UserListObserver implements Observer {
        @Override
        @SuppressWarnings("unchecked")
        public void update(Observable observable, Object data) {
            // Builds a new list with only online users, sorts it with UserComparator, then swaps
            // the reference, so onlineUsers is never half updated.
            ArrayList<BaseUser> users = new ArrayList<>();
            for (BaseUser user : (List<BaseUser>) data) {
                if (user.isOnline()) {
                    users.add(user);
                }
            }
            Collections.sort(users, new UserComparator());
            onlineUsers = users;
            refreshUserList();
            // Re-runs the last search on the new list so the open search dialog stays current.
            if (UiHelper.isShowing(userSearchDialog) && searchKeyword != null) {
                userSearchDialog.refreshSearchUserList(searchUsers(searchKeyword));
            }
        }
    }

    private class UserItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The clicked item is cast to BaseUser for both the attendee list and the search
            // results.
            showKickUserDialog((BaseUser) parent.getItemAtPosition(position));
        }
    }

    /**
     * 网络切换时发出 BaseDto(104)，值为 NetUtils 的网络类型
     */
    private class NetworkChangedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each connectivity broadcast is reposted on EventBus with the current network type
            // from NetUtils.
            EventBus.getDefault().post(new BaseDto(BaseDto.NETWORK_CHANGED, NetUtils.getNetType()));
        }
    }
}
