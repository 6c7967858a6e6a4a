/*
 * Hosts the meeting room list and the settings screen as two fragments in one container, switched
 * by a radio group, while the search, create and join buttons each open their own activity. On
 * creation it picks the room list fragment by server type, then either reuses the fragments the
 * FragmentManager restored under the tags "roomList" and "setting" or adds fresh ones with
 * settings hidden. A full-screen hint popup appears when the window gains focus, but only while a
 * stored first-show flag is set, and it darkens the status bar until dismissed. The back key first
 * closes that popup, otherwise opens a confirm dialog, and confirming exits through the
 * private-server fragment's callback when one is set.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.annotation.SuppressLint;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.fragment.BaseRoomListFragment;
import com.drabefen.fastmeetingcloud.fragment.PrivateRoomListFragment;
import com.drabefen.fastmeetingcloud.fragment.RoomListFragment;
import com.drabefen.fastmeetingcloud.fragment.SettingFragment;
import com.drabefen.fastmeetingcloud.manager.HstActivityManager;
import com.drabefen.fastmeetingcloud.model.login.ServerManager;
import com.drabefen.fastmeetingcloud.util.ScreenUtils;
import com.drabefen.fastmeetingcloud.util.LogUtil;
import com.drabefen.fastmeetingcloud.util.UiHelper;
import com.drabefen.fastmeetingcloud.util.XmlUtil;
import com.drabefen.fastmeetingcloud.view.ExitRoomListDialog;
import com.drabefen.fastmeetingcloud.view.StandardDialog;
import com.wbtech.ums.UmsAgent;

/**
 * <p>
 * Package Path          com.drabefen.fastmeetingcloud.activity
 * <p>
 * Description           房间列表
 */

public class RoomListActivity extends LinkEnterFinishActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private final static String TAG = "RoomListActivity";

    private RelativeLayout rlButtonGroup;
    private Button btnSearch;
    private Button btnCreateMeeting;
    private Button btnJoin;
    private RadioGroup radioGroup;
    private TextView tvTitle;

    /**
     * Either a RoomListFragment or a PrivateRoomListFragment, created in initData; after
     * recreation it is replaced by the instance the FragmentManager restored.
     */
    private BaseRoomListFragment roomListFragment;
    private SettingFragment settingFragment;

    /**
     * Hint overlay built in initData from joinMeetingPopupView; it fills the screen and closes on
     * any touch.
     */
    private PopupWindow joinMeetingPopup;
    private View joinMeetingPopupView;
    private ImageView ivKnow;

    /**
     * True from onPause until the next onResume; changeFragment ignores tab changes while it is
     * set, so no fragment transaction is committed while the activity is paused.
     */
    private boolean isPause = false;
    /**
     * Non-null only when the room list fragment is a PrivateRoomListFragment; exitRoomList then
     * hands the exit to it instead of finishing directly.
     */
    private ExitRoomListListener listener;
    /**
     * A new dialog is built each time showExitRoomListDialog opens one, and the field is set to
     * null when it is closed through dismissExitRoomListDialog.
     */
    private ExitRoomListDialog exitRoomListDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.i(TAG, "onCreate()");
        // The layout resource is passed here and no setContentView follows, so the views that
        // initView looks up come from this call.
        ScreenUtils.setScreenOrientation(this, R.layout.activity_room_list);
        // Registration with the shared activity manager, paired with the finishActivity call in
        // onDestroy.
        HstActivityManager.getInstance().addActivity(this);
        initView();
        // initData must run before setDefaultFragment, because that method adds the fragments
        // initData creates unless restored ones are found.
        initData();
        setDefaultFragment();
        UmsAgent.onEvent(this, "meeting_launch");
    }

    @Override
    protected void onStart() {
        super.onStart();
        LogUtil.i(TAG, "onStart()");
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.i(TAG, "onResume()");
        isPause = false;
        UmsAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPause = true;
        UmsAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Close the exit dialog before the activity is torn down, so it is not left attached to a
        // destroyed window.
        if (isExitRoomListDialogShowing()) {
            exitRoomListDialog.dismiss();
        }
        super.onDestroy();
        HstActivityManager.getInstance().finishActivity(this);
    }

    private void initView() {
        btnSearch = (Button) findViewById(R.id.btn_search);
        btnCreateMeeting = (Button) findViewById(R.id.btn_create_room);
        btnJoin = (Button) findViewById(R.id.btn_join_meeting);
        radioGroup = (RadioGroup) findViewById(R.id.rg_check);
        rlButtonGroup = (RelativeLayout) findViewById(R.id.rl_button_group);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        // Inflated with no parent, so its root's layout params are not applied; the PopupWindow in
        // initData gives it full-screen size instead.
        joinMeetingPopupView = LayoutInflater.from(this).inflate(
                R.layout.popup_join_meeting, null);
        ivKnow = (ImageView) joinMeetingPopupView.findViewById(R.id.iv_know);
    }

    private void initData() {
        // The public server gets RoomListFragment; any other server gets PrivateRoomListFragment,
        // which is cast to ExitRoomListListener and becomes the exit listener.
        if (ServerManager.getInstance().isCurFMServer()) {
            roomListFragment = new RoomListFragment();
        } else {
            roomListFragment = new PrivateRoomListFragment();
            setExitRoomListListener((ExitRoomListListener) roomListFragment);
        }

        settingFragment = new SettingFragment();
        btnSearch.setOnClickListener(this);
        btnCreateMeeting.setOnClickListener(this);
        btnJoin.setOnClickListener(this);
        radioGroup.setOnCheckedChangeListener(this);

        // Match-parent in both directions so the hint covers the whole screen; the touch listener
        // dismisses it, and the dismiss listener restores the normal status bar colour.
        joinMeetingPopup = new PopupWindow(joinMeetingPopupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        joinMeetingPopup.setOnDismissListener(popupDismissListener);
        joinMeetingPopupView.setOnTouchListener(popupTouchListener);
        UmsAgent.onEvent(this, "login_ok");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs on every focus gain, not just the first; showPopup returns at once after the stored
        // flag has been cleared, so later calls do nothing.
        if (hasFocus && !joinMeetingPopup.isShowing()) {
            showPopup();
        }
    }

    /**
     * After a recreation the FragmentManager has already restored both tagged fragments, so they
     * replace the fresh instances from initData and the listener is pointed at the restored
     * fragment, or null if it is not a private one; adding again would put duplicate fragments in
     * the container.
     */
    private void setDefaultFragment() {
        FragmentManager fragmentManager = getFragmentManager();
        BaseRoomListFragment restoredRoomList = (BaseRoomListFragment) fragmentManager.findFragmentByTag("roomList");
        SettingFragment restoredSetting = (SettingFragment) fragmentManager.findFragmentByTag("setting");
        if (restoredRoomList != null && restoredSetting != null) {
            roomListFragment = restoredRoomList;
            settingFragment = restoredSetting;
            setExitRoomListListener(roomListFragment instanceof PrivateRoomListFragment
                    ? (ExitRoomListListener) roomListFragment : null);
            return;
        }
        // First start: both fragments go into fl_room_list, with settings hidden so the room list
        // is the visible default.
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.fl_room_list, roomListFragment, "roomList");
        fragmentTransaction.add(R.id.fl_room_list, settingFragment, "setting");
        fragmentTransaction.hide(settingFragment);
        fragmentTransaction.commit();
    }

    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_search) {
            UmsAgent.onEvent(this, "meeting_search");
            startSearchActivity();
        } else if (id == R.id.btn_create_room) {
            UmsAgent.onEvent(this, "meeting_create");
            startCreateMeetingActivity();
        } else if (id == R.id.btn_join_meeting) {
            UmsAgent.onEvent(this, "meeting_join");
            startJoinRoomActivity();
        }
    }

    private void startSearchActivity() {
        Intent intent = new Intent(this, SearchActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_translate6,
                R.anim.activity_translate5);
    }

    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        changeFragment(checkedId);
    }

    /**
     * Hides one fragment and shows the other in a single transaction, and also swaps the title and
     * the button bar visibility; an id matching neither button commits an empty transaction.
     */
    private void changeFragment(int id) {
        if (isPause) {
            return;
        }
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (id == R.id.rb_meeting) {
            fragmentTransaction.hide(settingFragment);
            fragmentTransaction.show(roomListFragment);
            rlButtonGroup.setVisibility(View.VISIBLE);
            tvTitle.setText(getString(R.string.meeting));
            UmsAgent.onEvent(this, "meeting_load");
        } else if (id == R.id.rb_setting) {
            fragmentTransaction.hide(roomListFragment);
            fragmentTransaction.show(settingFragment);
            // INVISIBLE keeps the button bar's space in the layout while the settings page is
            // shown.
            rlButtonGroup.setVisibility(View.INVISIBLE);
            tvTitle.setText(getString(R.string.setting));
            UmsAgent.onEvent(this, "setting_load");
        }
        fragmentTransaction.commit();
    }

    private void startCreateMeetingActivity() {
        Intent intent = new Intent(this, CreateMeetingActivity.class);
        intent.setAction("INTENT_CREATER_ROOM");
        startActivity(intent);
        overridePendingTransition(R.anim.activity_translate6,
                R.anim.activity_translate5);
    }

    private void startJoinRoomActivity() {
        Intent intent = new Intent(this, JoinRoomActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_translate6,
                R.anim.activity_translate5);
    }

    @SuppressLint("NewApi")
    private void setStatusBarColor(int color) {
        int sdk = Build.VERSION.SDK_INT;
        // Setting the status bar colour needs API 21, so older devices keep their default bar and
        // this returns early.
        if (sdk < 21) {
            return;
        }
        // Translucent status must be cleared and system bar background drawing enabled, or
        // setStatusBarColor has no visible effect.
        getWindow()
                .clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(color);
    }

    private View.OnTouchListener popupTouchListener = new View.OnTouchListener() {

        public boolean onTouch(View view, MotionEvent event) {
            // Any touch on the overlay, even the first down event, closes it and consumes the
            // event.
            joinMeetingPopup.dismiss();
            return true;
        }
    };

    private PopupWindow.OnDismissListener popupDismissListener = new PopupWindow.OnDismissListener() {

        public void onDismiss() {
            // Undoes the darker status bar colour that showPopup sets.
            setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 reacts only to the first press, not to auto-repeat while the key is
        // held.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // Back closes the hint overlay first; only a later press reaches the exit dialog.
            if (joinMeetingPopup.isShowing()) {
                joinMeetingPopup.dismiss();
                return true;
            }
            showExitRoomListDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showPopup() {
        if (!XmlUtil.isFirstShowJoinPopup(this)) {
            return;
        }
        LogUtil.i(TAG, "showPopup()");
        RelativeLayout rl_toolbar = (RelativeLayout) findViewById(R.id.rl_toolbar);
        // An offset of minus the toolbar height moves the popup's top edge up to the toolbar's top
        // instead of below it.
        joinMeetingPopup.showAsDropDown(rl_toolbar, 0, -rl_toolbar.getHeight());
        setStatusBarColor(getResources().getColor(R.color.statusBarColorDark));

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ivKnow.getLayoutParams();
        // measure(0, 0) passes UNSPECIFIED specs, so ivKnow reports its natural width before it
        // has been laid out.
        ivKnow.measure(0, 0);
        // Example in parent coordinates: a join button with right edge 600 and width 200, and an
        // image 150 wide, gives 600 - 150 - 100 = 350, so the image's right edge lands on the
        // button's centre at 500.
        lp.leftMargin = btnJoin.getRight() - ivKnow.getMeasuredWidth() - btnJoin.getWidth() / 2;
        // Places the image just below the button bar.
        lp.topMargin = rlButtonGroup.getBottom();
        ivKnow.setLayoutParams(lp);

        // The flag is cleared right after showing, so later focus gains do not open the hint
        // again.
        XmlUtil.setFirstShowJoinPopup(this, false);
    }

    /**
     * 显示退出会议列表的提示框
     */
    public void showExitRoomListDialog() {
        // Keeps a second dialog from stacking on the first when back is pressed while one is open.
        if (isExitRoomListDialogShowing()) {
            return;
        }

        // The dialog is only built while the activity is still active, so none is shown over a
        // finishing activity.
        if (UiHelper.isActivityActive(this)) {
            exitRoomListDialog = new ExitRoomListDialog(this);
            exitRoomListDialog.setButtonClickListener(new StandardDialog.IButtonClickListener() {
                @Override
                public void onLeftButtonClick(View v) {
                    // 关闭退出会议列表的提示框
                    dismissExitRoomListDialog();
                }

                @Override
                public void onRightButtonClick(View v) {
                    // 关闭退出会议列表的提示框
                    dismissExitRoomListDialog();
                    // Closes the dialog first, then exits with isMemoryGc false, so a
                    // private-server listener gets the exit call.
                    exitRoomList(false);
                }
            });
            exitRoomListDialog.show();
        }
    }

    /**
     * 关闭退出会议列表提示框
     */
    private void dismissExitRoomListDialog() {
        if (exitRoomListDialog != null) {
            exitRoomListDialog.dismiss();
            exitRoomListDialog = null;
        }
    }

    private boolean isExitRoomListDialogShowing() {
        return exitRoomListDialog != null && exitRoomListDialog.isShowing();
    }

    /**
     * 退出会议列表页面
     *
     * @param isMemoryGc 是否被GC了
     */
    public void exitRoomList(boolean isMemoryGc) {
        // The login flag is cleared even when the activity is already finishing.
        GlobalData.setIsAccountLogin(false);

        if (isFinishing()) {
            return;
        }

        // With isMemoryGc true, or on the public server where no listener is set, the activity
        // finishes with the slide-out animation; otherwise the listener's exit() takes over.
        if (listener != null && !isMemoryGc) {
            listener.exit();
        } else {
            finishWithAnimation();
        }
    }

    public void finishWithAnimation() {
        finish();
        // Called right after finish so the closing transition uses these animations.
        overridePendingTransition(R.anim.activity_translate8, R.anim.activity_translate7);
    }

    private void setExitRoomListListener(ExitRoomListListener listListener) {
        listener = listListener;
    }

    public interface ExitRoomListListener {
        void exit();
    }

    public Button getBtnCreateMeeting() {
        return btnCreateMeeting;
    }
}
