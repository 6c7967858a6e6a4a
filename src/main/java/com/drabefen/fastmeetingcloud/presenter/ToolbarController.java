/*
 * Drives the meeting's top and bottom toolbars: showing and hiding them, auto-hiding after a
 * timeout, and wiring the top-bar exit, speaker and camera-switch buttons plus a title with the
 * participant count. The constructor looks up the top-bar views, registers the EventBus subscriber
 * and the user-count listener, starts the hide timer and creates the BottomToolModel. initViews()
 * must then be called to fill the title and bottom tools, and onDestroy() to stop the timer and
 * unregister. SHOW/HIDE_TOOLBAR events, the timer and bottom-bar dialog callbacks change
 * visibility, and every visibility check looks only at the top bar.
 */
package com.drabefen.fastmeetingcloud.presenter;

import android.content.res.Configuration;
import android.os.Handler;
import android.support.annotation.DimenRes;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.model.BottomToolModel;
import com.drabefen.fastmeetingcloud.model.Timer;
import com.drabefen.fastmeetingcloud.util.LogUtil;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.fastmeetingcloud.util.UiHelper;
import com.drabefen.fastmeetingcloud.view.BottomToolBar;
import com.drabefen.fastmeetingcloud.view.InterruptibleRelativeLayout;
import com.drabefen.manager.model.CameraDeviceController;
import com.drabefen.manager.model.MeetingModel;
import com.drabefen.manager.model.UserModel;
import com.wbtech.ums.UmsAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ToolbarController implements BottomToolBar.DialogStateListener{
    private final static String TAG = "ToolbarController";

    /**
     * Length in milliseconds of the top bar's slide in or out.
     */
    private static final int ANIMATION_DURATION = 300;
    /**
     * Milliseconds the bars stay up before the timer calls onHideTopAndBottomToolbar.
     */
    private static final int TOOLBAR_HIDE_TIME = 5000;

    private BottomToolBar bottomToolBar;
    private InterruptibleRelativeLayout topBarRelativeLayout;
    TextView meetingTitleTextView;
    TextView meetingExitTextView;
    ImageButton volumeImageButton;
    ImageButton switchCameraImageButton;
    private Timer toolbarTimer;
    private UserNumberListener userNumberListener;

    private BottomToolModel bottomToolModel;
    
    /**
     * Set to true by the 2000 ms delayed runnable in setVolumeListener; speaker clicks before then
     * return without toggling.
     */
    private boolean isOpening = false;//初始化2秒后才响应扬声器按钮的点击

    /**
     *
     * @param topToolbar 顶部 工具栏，顶部的controller 对此进行控制
     * @param bottomToolBar 底部工具栏，顶部的controller 对此进行控制
     */
    public ToolbarController(InterruptibleRelativeLayout topToolbar, BottomToolBar bottomToolBar) {
        this.topBarRelativeLayout = topToolbar;
        this.bottomToolBar = bottomToolBar;
        // In this class the bottom bar is only ever set GONE; showing makes the top bar alone
        // visible.
        bottomToolBar.setVisibility(View.GONE);

        meetingTitleTextView= (TextView) topToolbar.findViewById(R.id.meeting_title_textview);
        meetingExitTextView= (TextView) topToolbar.findViewById(R.id.meeting_exit_textview);
        volumeImageButton= (ImageButton) topToolbar.findViewById(R.id.volume_image_button);
        switchCameraImageButton = (ImageButton)topToolbar.findViewById(R.id.switch_camera_image_button);
        initListeners();
        // The timer starts at construction, so the bars hide 5000 ms later unless a dialog
        // callback stops it first.
        initAndStartTimer();

        bottomToolModel =new BottomToolModel(bottomToolBar);
    }

    private void initListeners() {
        setExitButtonListener();
        setVolumeListener();
        setSwitchCameraListener();

        // Subscribes onToolbarEvent to BaseDto posts; onDestroy must unregister, or this object
        // keeps receiving events after its views are gone.
        EventBus.getDefault().register(this);

        bottomToolBar.setDialogStateListener(this);

        userNumberListener = new UserNumberListener();
        UserModel.getInstance().addUserStateChangedListener(userNumberListener);
    }

    private void setSwitchCameraListener() {
        switchCameraImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Id 1 calls switchRearAndFrontCamera(false) and id 0 calls it with true; any
                // other id shows the must-open-camera toast instead.
                int cameraID = CameraDeviceController.getInstance().getOpenedCameraId();
                if(cameraID == 1){
                    CameraDeviceController.getInstance().switchRearAndFrontCamera(false);
                }else if(cameraID == 0){
                    CameraDeviceController.getInstance().switchRearAndFrontCamera(true);
                }else {
                    ToastUtils.shortToast(R.string.top_title_must_open_camera);
                }
            }
        });
    }


    private class UserNumberListener extends UserModel.SimpleUserStateChangedListener {
        @Override
        public void onMeetingUserNumberChanged(int totalUser) {
            setMeetingTitle(totalUser);
        }
    }

    private void initAndStartTimer() {
        toolbarTimer = new Timer(TOOLBAR_HIDE_TIME, new Timer.TimerCallback() {
            @Override
            protected void onTime() {
                // onHideTopAndBottomToolbar returns early if the top bar is already hidden, so a
                // late tick does nothing.
                onHideTopAndBottomToolbar();
            }
        });
        toolbarTimer.start();
    }

    private void setExitButtonListener() {
        meetingExitTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtil.i(TAG, "exit room button called!");
                // The analytics event is logged before the exit dialog is requested; leaving the
                // room is left to whoever handles that event.
                UmsAgent.onEvent(view.getContext(), "quit_meeting");
                EventBus.getDefault().post(new BaseDto(BaseDto.MEETINGACTIVITY_SHOW_EXIT_ROOM_DIALOG));
            }
        });
    }

    /**
     * 扬声器按钮：切换静音状态
     */
    private void setVolumeListener() {
        // new Handler() binds to the constructing thread's Looper, so the controller must be built
        // on a Looper thread such as the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isOpening = true;
            }
        },2000);
        volumeImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!isOpening){
                    return;
                }
                // The state is toggled first and then read back to choose the icon: not muted
                // shows the volume selector, muted shows the mute selector.
                AudioController.changeMuteState();
                setImageResource(AudioController.isMute());
            }

            private void setImageResource(boolean isMute) {
                if(!isMute){
                    volumeImageButton.setImageResource(R.drawable.titlebar_volume_selector);
                }else{
                    volumeImageButton.setImageResource(R.drawable.titlebar_mute_selector);
                }
            }
        });
    }

    /**
     * 显示 当前会议的title, 和对应的 会议人数
     * @param userNum 会议人数
     */
    private void setMeetingTitle(int userNum) {
        String title = MeetingModel.getInstance().getMeetingName();
        // Java string concatenation gives "name(count)", so "Weekly" with 5 users shows
        // "Weekly(5)", and a null name shows "null(5)".
        meetingTitleTextView.setText(title + "(" + userNum + ")");
        if(title==null){
            // A null name gets one retry after 1000 ms using the same count; if the name is still
            // null, the text stays "null(5)".
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    meetingTitleTextView.setText(MeetingModel.getInstance().getMeetingName ()+ "(" + userNum + ")");
                }
            },1000);
        }
    }

    public void initViews(){
        setMeetingTitle(UserModel.getInstance().getOnlineUserNumber());

        bottomToolModel.initBottomToolView();
    }

    public void updateViewsWithOrientation(int orientation){
        // Portrait uses toolbarHeight and 20 sp text; every other orientation uses
        // toolbarHeightLand and 16 sp, because setTextSize(float) takes sp.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            setTopBarLinearLayoutHeightAndTextSize(R.dimen.toolbarHeight, 20);
        } else {
            setTopBarLinearLayoutHeightAndTextSize(R.dimen.toolbarHeightLand, 16);
        }
    }

    private void setTopBarLinearLayoutHeightAndTextSize(@DimenRes int pixels, float textSize) {
        View view = topBarRelativeLayout;

        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // The dimension resource is converted to whole pixels; getLayoutParams is null until the
        // view has a parent, so this needs an attached view.
        layoutParams.height = view.getContext().getResources().getDimensionPixelSize(pixels);
        view.setLayoutParams(layoutParams);

        meetingExitTextView.setTextSize(textSize);
        meetingTitleTextView.setTextSize(textSize);
    }

    @Subscribe
    public void onToolbarEvent(BaseDto event) {
        switch (event.getType()){
            case BaseDto.MEETINGACTIVITY_SHOW_TOOLBAR:
                onShowTopAndBottomToolbar();
                break;
            case BaseDto.MEETINGACTIVITY_HIDE_TOOLBAR:
                onHideTopAndBottomToolbar();
                break;
            default:
                break;
        }
    }

    private void onHideTopAndBottomToolbar() {
        // The guard stops a second hide from replaying the animation and stopping the timer again.
        if(!isTopOrBottomToolbarVisible()){
            return;
        }
        hideTopAndBottomToolbarWithAnimation();
        toolbarTimer.stop();
    }

    /**
     * 显示出topbar，并在 TOOLBAR_HIDE_TIME ms 后自动隐藏
     */
    private void onShowTopAndBottomToolbar() {
        // Showing while already visible returns before restarting the timer, so it does not extend
        // the 5000 ms window.
        if (isTopOrBottomToolbarVisible()) {
            return;
        }

        showTopAndBottomToolbarWithAnimation();
        toolbarTimer.start();
    }

    /**
     * 隐藏 topbar 和底部 bottombar，topbar 带有动画效果
     */
    private void hideTopAndBottomToolbarWithAnimation() {
        bottomToolBar.setVisibility(View.GONE);
        topBarRelativeLayout.setVisibility(View.GONE);

        // Both bars get the interrupt flag on hiding, but showing clears it only on the top bar.
        bottomToolBar.setInterruptEvent(true);
        topBarRelativeLayout.setInterruptEvent(true);

        // The bar slides from offset 0 up by its own height: a 120 px bar moves to -120 over 300
        // ms.
        Animation topHideAnimation = new TranslateAnimation(0, 0, 0, -topBarRelativeLayout.getHeight());

        topHideAnimation.setDuration(ANIMATION_DURATION);
        topBarRelativeLayout.startAnimation(topHideAnimation);
    }

    /**
     * 显示出topbar 的时候带有动画效果
     */
    private void showTopAndBottomToolbarWithAnimation() {
        // The reverse of the hide: the bar starts one height above its place and slides back to 0.
        Animation topShowAnimation = new TranslateAnimation(0, 0, -topBarRelativeLayout.getHeight(),0);

        topShowAnimation.setDuration(ANIMATION_DURATION);
        topBarRelativeLayout.setAnimation(topShowAnimation);

        topBarRelativeLayout.setInterruptEvent(false);
        topBarRelativeLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 工具栏可见且触摸点位于顶部工具栏下方时，应隐藏工具栏
     * @return true or false
     */
    public boolean shouldHideTopAndBottomToolbar(MotionEvent ev) {
        // For a top bar at screen y 50 with height 120, the threshold is 170: a touch at y 300
        // returns true and one at y 100 returns false.
        return isTopOrBottomToolbarVisible()&&ev.getY()>getTopToolbarYPosOnScreen();
    }

    private int getTopToolbarYPosOnScreen(){
        // Index 1 of the returned position array is the screen Y of the bar's top edge, so adding
        // the height gives its bottom edge.
        return topBarRelativeLayout.getHeight() + UiHelper.getViewPosOnScreen(topBarRelativeLayout)[1];
    }

    /**
     * 获取底部工具栏在屏幕上的 Y 坐标
     * @return Y 坐标
     */
    private int getBottomToolbarYPosOnScreen(){
        return UiHelper.getViewPosOnScreen(bottomToolBar)[1];
    }

    public boolean isTopOrBottomToolbarVisible(){
        // Only the top bar is checked, since the bottom bar is never made visible here.
        return UiHelper.viewVisible(topBarRelativeLayout);
    }

    /**
     * 停止计时器，取消所有的监听事件
     */
    public void onDestroy() {
        // Stopping the timer first keeps a pending tick from touching views after teardown.
        toolbarTimer.stop();
        bottomToolModel.onDestroy();

        EventBus.getDefault().unregister(this);
        UserModel.getInstance ().removeUserStateChangedListener(userNumberListener);

    }

    @Override
    public void onCameraOrShareDialogStateChanged(boolean showing) {
        if(!isTopOrBottomToolbarVisible()){
            return;
        }
        // An open camera or share dialog pauses auto-hide, and closing it starts the timer again;
        // while the bars are hidden, both cases are ignored and the timer stays stopped.
        if (showing) {
            toolbarTimer.stop();
        } else {
            toolbarTimer.start();
        }
    }
}
