/*
 * A floating, draggable tool ball for a meeting's shared-content area. It shows as a single button
 * when collapsed and as a row of tool buttons when expanded. Each tool click logs a UmsAgent
 * event, collapses the row and runs permission and capacity checks against UserModel and
 * WhiteBoardManager. If the checks pass, it posts a BaseDto on the default EventBus for another
 * component to act on. Dragging the show button moves the view inside the parent recorded during
 * onMeasure, keeps it at or below topRange, and stores the final position as layout margins on
 * release.
 */
package com.drabefen.fastmeetingcloud.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.model.ReceiveDataRules;
import com.drabefen.fastmeetingcloud.util.MemoryUtils;
import com.drabefen.fastmeetingcloud.util.NetUtils;
import com.drabefen.fastmeetingcloud.util.SDUtils;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.manager.model.UserModel;
import com.drabefen.manager.share.WhiteBoardManager;
import com.drabefen.manager.share.WhiteBoardModel;
import com.drabefen.manager.util.ScreenDeskUtil;
import com.wbtech.ums.UmsAgent;

import org.greenrobot.eventbus.EventBus;

public class WhiteBoardToolBall extends RelativeLayout implements View.OnClickListener {

    private Context context;
    private ImageButton ibHide;
    private LinearLayout llTools;

    private ImageButton ibShow;
    private ImageButton ibMark;
    private ImageButton ibNew;
    private ImageButton ibDoc;
    private ImageButton ibPicture;
    private ImageButton ibCamera;
    private ImageButton ibShareScreen;
    private ImageButton ibSwitch;
    /**
     * Singleton fetched in initData; openNewWhiteBoard calls it to open a board.
     */
    private WhiteBoardModel whiteBoardModel;
    /**
     * Null until the first onMeasure or setVerticalCenter; the drag code reads its width and
     * height to clamp the ball.
     */
    private ViewGroup parentLayout;


    /**
     * Smallest top coordinate the ball may take while dragged or when released; 0 lets it reach
     * the parent's top edge.
     */
    private int topRange = 0;
    /**
     * Both mark flags start false, so startMark refuses to mark until callers set both to true.
     */
    private boolean isMarkInShareScreen = false;
    private boolean isMarkInMediaShare = false;

    private static final String TAG = "ToolsBall";
    private static final String PHOTO_FILE_NAME = "temp_photo.jpg";

    public WhiteBoardToolBall(Context context) {
        this(context, null);
    }

    /**
     * initView must run before initData, because initData attaches listeners to the buttons that
     * initView looks up.
     */
    public WhiteBoardToolBall(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
        initData();
    }

    private void initView() {
        // With attachToRoot true, inflate returns this view as the root, so the lookups below
        // search the inflated children.
        View ballView = LayoutInflater.from(context).inflate(R.layout.ball_tools, this, true);
        ibShow = (ImageButton) ballView.findViewById(R.id.ib_show);
        ibHide = (ImageButton) ballView.findViewById(R.id.ib_hide);
        ibMark = (ImageButton) ballView.findViewById(R.id.ib_mark);
        ibNew = (ImageButton) ballView.findViewById(R.id.ib_new);
        ibDoc = (ImageButton) ballView.findViewById(R.id.ib_doc);
        ibPicture = (ImageButton) ballView.findViewById(R.id.ib_picture);
        ibCamera = (ImageButton) ballView.findViewById(R.id.ib_camera);
        ibShareScreen = (ImageButton) ballView.findViewById(R.id.ib_share_screen);
        ibSwitch = (ImageButton) ballView.findViewById(R.id.ib_switch);
        llTools = (LinearLayout) ballView.findViewById(R.id.ll_tools);

        // Devices that cannot send VNC never show the screen-share tool, although it still gets a
        // click listener.
        if (!ScreenDeskUtil.checkDeviceSupportVncSend()) {
            ibShareScreen.setVisibility(GONE);
        }
    }

    private void initData() {
        ibShow.setOnClickListener(this);
        ibHide.setOnClickListener(this);
        ibMark.setOnClickListener(this);
        ibNew.setOnClickListener(this);
        ibDoc.setOnClickListener(this);
        ibPicture.setOnClickListener(this);
        ibCamera.setOnClickListener(this);
        ibShareScreen.setOnClickListener(this);
        ibSwitch.setOnClickListener(this);
        // Only the collapsed button can be dragged; onTouch returns false on short taps, so the
        // click still reaches onClick.
        ibShow.setOnTouchListener(touchListener);

        whiteBoardModel = WhiteBoardModel.getInstance();
    }

    @Override
    public void onClick(View view) {
        // Dispatch is by view id. Show and hide only toggle the panel; every other branch logs a
        // fixed event key before running its action.
        int id = view.getId();
        if (id == R.id.ib_show) {
            zoomBall(true);
        } else if (id == R.id.ib_hide) {
            zoomBall(false);
        } else if (id == R.id.ib_mark) {
            UmsAgent.onEvent(context, "share_tool_mark");
            startMark();
        } else if (id == R.id.ib_new) {
            UmsAgent.onEvent(context, "share_tool_whiteboard");
            openNewWhiteBoard();
        } else if (id == R.id.ib_doc) {
            UmsAgent.onEvent(context, "share_tool_doc");
            showFileList();
        } else if (id == R.id.ib_picture) {
            UmsAgent.onEvent(context, "share_tool_pic");
            sharePicture();
        } else if (id == R.id.ib_camera) {
            UmsAgent.onEvent(context, "share_tool_takephoto");
            takePhoto();
        } else if (id == R.id.ib_share_screen) {
            UmsAgent.onEvent(context, "share_tool_screen");
            startSendVnc();
        } else if (id == R.id.ib_switch) {
            UmsAgent.onEvent(context, "share_tool_switch");
            showWhiteBoardList();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Re-read on each measure pass so drag clamping uses the current parent.
        parentLayout = (ViewGroup) getParent();
    }

    /**
     * true expands (hides the ball, shows the tools), false collapses; each tool action below
     * collapses first.
     */
    private void zoomBall(boolean isZoom) {
        if (isZoom) {
            ibShow.setVisibility(GONE);
            llTools.setVisibility(VISIBLE);
        } else {
            ibShow.setVisibility(VISIBLE);
            llTools.setVisibility(GONE);
        }
    }

    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        private long downTime;
        private int startX;
        private int startY;

        @Override
        public boolean onTouch(View view, MotionEvent event) {

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Raw coordinates are screen-based, so they are unaffected by the view moving
                    // under the finger.
                    downTime = System.currentTimeMillis();
                    startX = (int) event.getRawX();
                    startY = (int) event.getRawY();
                    break;

                case MotionEvent.ACTION_MOVE:
                    // Example: startX 100, raw X now 130, getLeft 40 gives left 70, and right
                    // moves by the same 30.
                    int dx = (int) (event.getRawX() - startX);
                    int dy = (int) (event.getRawY() - startY);
                    int left = getLeft() + dx;
                    int right = getRight() + dx;
                    int top = getTop() + dy;
                    int bottom = getBottom() + dy;

                    // Left and top are clamped first, then right and bottom. If the ball is wider
                    // than the parent, the right clamp wins and left can end up negative.
                    if (left < 0) {
                        left = 0;
                        right = left + getWidth();
                    }
                    // Example: topRange 120 and a computed top of 90 give top 120 and bottom 120
                    // plus the view height.
                    if (top < topRange) {
                        top = topRange;
                        bottom = top + getHeight();
                    }
                    if (right > parentLayout.getWidth()) {
                        right = parentLayout.getWidth();
                        left = right - getWidth();
                    }
                    if (bottom > parentLayout.getHeight()) {
                        bottom = parentLayout.getHeight();
                        top = bottom - getHeight();
                    }
                    // layout moves the view without changing its params; a later layout pass would
                    // put it back, which is why ACTION_UP writes margins.
                    layout(left, top, right, bottom);

                    invalidate();
                    // Resetting the start point makes each move delta relative to the previous
                    // event.
                    startX = (int) event.getRawX();
                    startY = (int) event.getRawY();

                    break;

                case MotionEvent.ACTION_UP:
                    // Assumes the parent is a RelativeLayout, since the params are cast to its
                    // LayoutParams.
                    RelativeLayout.LayoutParams params = (LayoutParams) getLayoutParams();
                    int tempTop = getTop();
                    if (tempTop < topRange) {
                        tempTop = topRange;
                    }
                    // The left margin is always 16 px, so on release the ball snaps horizontally
                    // and only its vertical position is kept.
                    params.setMargins(16, tempTop, 0, 0);
                    setLayoutParams(params);

                    // a long press was a drag, so it must not count as a click
                    if (System.currentTimeMillis() - downTime > 200) {
                        // Returning true consumes the release so no click fires. Example: a 350 ms
                        // gesture is swallowed, while a 150 ms tap breaks out and expands the
                        // ball.
                        ibShow.setPressed(false);
                        return true;
                    }

                    break;
            }
            return false;
        }
    };

    /**
     * Checks run in order: listener role, share-screen flag, media-share flag, mark or
     * main-speaker right, then whether any white board exists. The first one that fails shows a
     * toast or dialog and stops.
     */
    private void startMark() {
        zoomBall(false);
        if (UserModel.getInstance().getLocalUser().isListener()) {
            ToastUtils.shortToast(context, R.string.wb_wbnoapplicationforpermissiontoattendSpeaker);
            return;
        }
        if (!isMarkInShareScreen) {
            ToastUtils.shortToast(context, R.string.can_not_mark_while_share_screem);
            return;
        }
        if (!isMarkInMediaShare) {
            ToastUtils.shortToast(context, R.string.can_not_mark_while_share_media);
            return;
        }
        // The dialog appears only when the local user has neither the white-board mark flag nor
        // the main-speaker flag.
        if (!UserModel.getInstance().getLocalUser().isWBMarkDone() && !isMainSpeaker()) {
            showMainSpeakerDialog();
            return;
        }
        if (WhiteBoardManager.isEmpty()) {
            ToastUtils.shortToast(context, R.string.no_white_board_mark);
            return;
        }

        // start marking
        EventBus.getDefault().post(new BaseDto(BaseDto.MEETINGACTIVITY_TURN_TO_MARK_WHITE_BOARD_FRAGMENT));

    }

    /**
     * The common permission gate runs first, then the capacity limit on open white boards.
     */
    private void openNewWhiteBoard() {
        if (!zoomBallAndCheckOpenPermission())
            return;

        if (WhiteBoardManager.isFull()) {
            ToastUtils.shortToast(context, R.string.whiteBoardNum);
            return;
        }

        whiteBoardModel.openWb();
    }

    /**
     * Returns the local user's isMainSpeakerDone value.
     */
    private boolean isMainSpeaker() {
        if (UserModel.getInstance().getLocalUser().isMainSpeakerDone()) {
            return true;
        }
        return false;
    }

    private void showFileList() {
        if (!zoomBallAndCheckOpenPermission())
            return;

        if (WhiteBoardManager.isFull()) {
            ToastUtils.shortToast(context, R.string.whiteBoardNum);
            return;
        }

        // show the document list
        EventBus.getDefault().post(new BaseDto(BaseDto.MEETINGACTIVITY_TURN_TO_FILE_LIST_FRAGMENT));

    }

    private void sharePicture() {
        if (!zoomBallAndCheckOpenPermission())
            return;

        if (WhiteBoardManager.isFull()) {
            ToastUtils.shortToast(context, R.string.whiteBoardNum);
            return;
        }

        // The memory check runs only after the speaker and capacity checks pass.
        if (MemoryUtils.isLowMemory(context)) {
            ToastUtils.shortToast(context, context.getString(R.string.is_low_memory_can_not_start_album));
            return;
        }

        // pick a picture to share
        EventBus.getDefault().post(new BaseDto(BaseDto.MEETINGACTIVITY_SHARE_LOCAL_PHOTO));
    }

    /**
     * Network is checked before the panel collapses, so with no network the toast shows and the
     * tools stay expanded. Unlike the other sharing tools, this path has no white-board capacity
     * check.
     */
    private void startSendVnc() {
        if (!NetUtils.isNetworkAvailable()) {
            ToastUtils.shortToast(R.string.nonet_title);
            return;
        }

        if (!zoomBallAndCheckOpenPermission())
            return;

        // If receiving video is disabled, the settings dialog is shown instead of posting the
        // request.
        if (!ReceiveDataRules.isReceiveVideoEnable()) {
            ReceiveDataRules.showGotoSettingDialog(context);
            return;
        }

        // start sharing the screen
        EventBus.getDefault().post(new BaseDto(BaseDto.REQUEST_SEND_VNC, "share_tool_screen_success"));
    }

    /**
     * Order of checks: permission, capacity, storage card presence, then low memory.
     */
    private void takePhoto() {
        if (!zoomBallAndCheckOpenPermission())
            return;

        if (WhiteBoardManager.isFull()) {
            ToastUtils.shortToast(context, R.string.whiteBoardNum);
            return;
        }

        if (!SDUtils.isExistSD()) {
            ToastUtils.shortToast(context, R.string.no_sd_card);
            return;
        }

        if (MemoryUtils.isLowMemory(context)) {
            ToastUtils.shortToast(context, context.getString(R.string.is_low_memory_can_not_start_camera));
            return;
        }

        // take a photo to share
        EventBus.getDefault().post(new BaseDto(BaseDto.MEETINGACTIVITY_TAKE_PHOTO));
    }

    /**
     * Collapses the panel even when the check fails. Returns true only for a user who is not a
     * listener and is main speaker.
     */
    private boolean zoomBallAndCheckOpenPermission() {
        zoomBall(false);
        if (UserModel.getInstance().getLocalUser().isListener()) {
            ToastUtils.shortToast(context,
                    R.string.wb_wbnoapplicationforpermissiontoattendSpeaker);
            return false;
        }
        if (!isMainSpeaker()) {
            showMainSpeakerDialog();
            return false;
        }
        return true;
    }

    /**
     * No permission check: any user can open the white-board switch list.
     */
    private void showWhiteBoardList() {
        zoomBall(false);
        // show the white board list
        EventBus.getDefault().post(new BaseDto(BaseDto.MEETINGACTIVITY_TURN_TO_SWITCH_FRAGMENT));
    }

    /**
     * Needs a parent; if none is attached yet, the call does nothing.
     */
    public void setVerticalCenter() {
        if (parentLayout == null) {
            parentLayout = (ViewGroup) getParent();
            if (parentLayout == null) {
                return;
            }
        }
        RelativeLayout.LayoutParams params = (LayoutParams) getLayoutParams();
        int heitht = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
        // Puts the ball's top edge at half the display height with the fixed 16 px left margin.
        // Example: a 1920 px display gives a top margin of 960.
        params.setMargins(16, heitht * 1 / 2, 0, 0);
        setLayoutParams(params);
    }

    /**
     * Takes effect on the next drag or release, not immediately.
     */
    public void setTopRange(int topRange) {
        this.topRange = topRange;
    }

    private void showMainSpeakerDialog() {
        ApplyMainDialog applyMainDialog = new ApplyMainDialog(context);
        applyMainDialog.show();
    }

    /**
     * External callers enable or disable individual tool buttons through these setters.
     */
    public void setMarkBtnEnable(boolean isEnable) {
        ibMark.setEnabled(isEnable);
    }

    public void setNewBtnEnable(boolean isEnable) {
        ibNew.setEnabled(isEnable);
    }

    public void setDocBtnEnable(boolean isEnable) {
        ibDoc.setEnabled(isEnable);
    }

    public void setPictureBtnEnable(boolean isEnable) {
        ibPicture.setEnabled(isEnable);
    }

    public void setCameraBtnEnable(boolean isEnable) {
        ibCamera.setEnabled(isEnable);
    }

    /**
     * Feeds the share-screen check in startMark; marking proceeds only while this is true.
     */
    public void setShareScreenIsMark(boolean isEnableMark) {
        this.isMarkInShareScreen = isEnableMark;
    }

    /**
     * Feeds the media-share check in startMark; marking proceeds only while this is true.
     */
    public void setMediaShareIsMark(boolean isEnableMark) {
        this.isMarkInMediaShare = isEnableMark;
    }
}
