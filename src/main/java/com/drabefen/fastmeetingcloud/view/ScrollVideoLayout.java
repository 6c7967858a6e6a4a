/*
 * Shows a strip of small meeting videos that scrolls horizontally in portrait and vertically in
 * landscape, moving one ScrollVideoLinerLayout between a HorizontalScrollView and a ScrollView
 * whenever the orientation changes. Clicks on the hide, zoom and restore controls, the host's
 * public calls and scroll gestures update shared flags: shown, single, shade and receive. Most of
 * these paths end in switchScrollVideos, which asks the layout to keep only a range starting at
 * firstVisibleVideoPos. After a fling, runnables on one Handler snap the strip to a whole video
 * and record the new first position. Changes are posted as VideoScrollViewEvent through EventBus,
 * and setVideoController must run before any public method that calls the controller.
 */
package com.drabefen.fastmeetingcloud.view;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.EventDto.VideoScrollViewEvent;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.model.ReceiveDataRules;
import com.drabefen.fastmeetingcloud.presenter.VideoController;
import com.drabefen.fastmeetingcloud.util.LogUtil;
import com.drabefen.fastmeetingcloud.util.ScreenUtils;
import com.drabefen.fastmeetingcloud.util.UiHelper;
import com.drabefen.fastmeetingcloud.util.VideoHelper;
import com.drabefen.manager.model.MeetingModel;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * 滑动视频区域
 */
public class ScrollVideoLayout extends RelativeLayout implements View.OnClickListener {
    private static final String TAG = "ScrollVideoLayout";
    /**
     * False once the user collapses the strip with a hide button; only the restore ball click or a
     * public expand call sets it back to true.
     */
    private boolean isScrollViewShown = true;
    /**
     * True when the strip is shrunk to one video block instead of the full strip; it also picks a
     * playing range of 1 rather than 3.
     */
    private boolean isScrollViewSingle = false;
    /**
     * Field initializers run after the RelativeLayout super constructor, so getContext is already
     * usable here; the constructor reads the orientation again anyway.
     */
    private boolean isPortrait = ScreenUtils.isPortrait(getContext());
    /**
     * True while another view covers the small videos; while set, every video is paused and layout
     * resets are deferred through isNeedResetVideoParams.
     */
    private boolean isShade = false;
    /**
     * One-shot request consumed by onLayout, so that child layout params are reset and the strip
     * is re-scrolled once the shade is gone.
     */
    private boolean isNeedResetVideoParams = false;
    /**
     * Replaced in the constructor by ReceiveDataRules and later by
     * updateVideoViewWithReceiveState; while false, videos stay paused and scroll gestures are
     * swallowed.
     */
    private boolean isReceiveVideoEnable = true;
    private Context context;
    private VideoController videoController;
    private ScrollVideoLinerLayout videoLinerLayout;
    RelativeLayout horizontalScrollToolBar;
    HorizontalScrollView horizontalScrollView;
    ImageView horizontalCloseImageView;
    ImageView horizontalZoomImageView;
    RelativeLayout verticalScrollToolBar;
    ScrollView verticalScrollview;
    ImageView verticalCloseImageView;
    ImageView verticalZoomImageView;
    ImageView ballImageView;
    RelativeLayout horizontalScrollVideoLayout, verticalScrollVideoLayout;

    public ScrollVideoLayout(Context context) {
        this(context, null);
    }

    public ScrollVideoLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The order is required: videoLinerLayout must exist before initScrollViewByOrientation adds
     * it and before initListeners registers on it, and isPortrait must be set before either,
     * because both pick views by orientation.
     */
    public ScrollVideoLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Inflating with attachToRoot true makes this layout the parent of every view looked up
        // below.
        LayoutInflater.from(context).inflate(R.layout.view_scroll_video, this, true);
        horizontalScrollToolBar = (RelativeLayout) findViewById(R.id.rlayout_ScrollView_video_top);
        horizontalScrollView = (HorizontalScrollView) findViewById(R.id.horizontal_scrollview);
        horizontalCloseImageView = (ImageView) findViewById(R.id.iv_video_hide);
        horizontalZoomImageView = (ImageView) findViewById(R.id.iv_video_zoom);

        verticalScrollToolBar = (RelativeLayout) findViewById(R.id.vertical_tool_layout);
        verticalScrollview = (ScrollView) findViewById(R.id.vertical_scrollview);
        verticalCloseImageView = (ImageView) findViewById(R.id.vertical_video_hide);
        verticalZoomImageView = (ImageView) findViewById(R.id.vertical_video_zoom);

        ballImageView = (ImageView) findViewById(R.id.iv_video_ball);
        horizontalScrollVideoLayout = (RelativeLayout) findViewById(R.id.horizontal_scroll_video_layout);
        verticalScrollVideoLayout = (RelativeLayout) findViewById(R.id.vertical_scroll_video_layout);
        isPortrait = ScreenUtils.isPortrait(getContext());
        LogUtil.d(TAG, "isPortrait = " + isPortrait);
        // handler, touchBallListener and scrollViewOnTouchListener are field initializers, so they
        // are already non-null when these init calls use them.
        initVideoLinerLayoutByOrientation();
        initScrollViewByOrientation();
        // Starts with neither the toolbar nor the restore ball visible.
        setToolBarAndButtonVisible(false, false);
        initListeners();
        isReceiveVideoEnable = ReceiveDataRules.isReceiveVideoEnable();
        // Runs last, so any orientation change that happens between construction and the first
        // message loop pass is handled by the normal rotation path.
        adjustScreenOrientation();
    }

    /**
     * Shared by every delayed task in this class; it is created on the thread that builds the
     * view.
     */
    private Handler handler = new Handler();

    /**
     * Adjust the screen orientation
     */
    private void adjustScreenOrientation() {
        // A zero delay still defers the check until after the constructor returns. If the
        // orientation no longer matches isPortrait, a Configuration carrying only the orientation
        // is built and passed to onConfigurationChanged, which re-parents the strip.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                boolean isPortraitTemp = ScreenUtils.isPortrait(getContext());
                if (isPortraitTemp == isPortrait) {
                    return;
                }
                isPortrait = isPortraitTemp;
                Configuration configuration = new Configuration();
                configuration.orientation = isPortrait ? Configuration.ORIENTATION_PORTRAIT : Configuration.ORIENTATION_LANDSCAPE;
                onConfigurationChanged(configuration);
            }
        }, 0);
    }

    /**
     * Both orientations' hide and zoom buttons share onClick. The ball has a click listener and a
     * touch listener, and the touch listener decides whether a click gets through.
     */
    private void initListeners() {
        verticalCloseImageView.setOnClickListener(this);
        verticalZoomImageView.setOnClickListener(this);
        horizontalCloseImageView.setOnClickListener(this);
        horizontalZoomImageView.setOnClickListener(this);
        ballImageView.setOnClickListener(this);
        ballImageView.setOnTouchListener(touchBallListener);
        // Runs whenever the video layout reports a change. Shaded means pause everything.
        // Otherwise, unless videos are not received or a drag or fling is in progress, the first
        // visible index is re-read and the range is played when the strip is shown, or paused when
        // it is collapsed.
        videoLinerLayout.setOnLayoutChangedListener(new ScrollVideoLinerLayout.OnLayoutChanged() {
            @Override
            public void onLayoutChanged() {
                // 视频有遮挡时暂停所有视频
                if (isShade) {
                    switchScrollVideos(true);
                } else {
                    // 不接收视频或滑动视频时不操作
                    if (!isReceiveVideoEnable || isScrolling) {
                        return;
                    }
                    firstVisibleVideoPos = videoLinerLayout.getFirstVisibleVideoPos();
                    switchScrollVideos(!isScrollViewShown);
                }
            }
        });
    }

    /**
     * 初始化视频图层，用于存放视频View
     */
    private void initVideoLinerLayoutByOrientation() {
        // Portrait lays videos out in a row for the HorizontalScrollView and landscape in a column
        // for the vertical ScrollView; onOrientationPortrait and onOrientationLandscape switch
        // this on rotation.
        videoLinerLayout = new ScrollVideoLinerLayout(context);
        videoLinerLayout.setOrientation(isPortrait ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        videoLinerLayout.setPadding(VideoHelper.VIDEO_INTERVAL_LEFT, VideoHelper.VIDEO_INTERVAL_TOP, VideoHelper.VIDEO_INTERVAL_RIGHT,
                VideoHelper.VIDEO_INTERVAL_BOTTOM);
        setVideoLinerLayoutParams(isPortrait);
    }

    /**
     * 初始化ScrollView，用于存放视频承载视频的图层
     */
    private void initScrollViewByOrientation() {
        // getScrollView depends on isPortrait, so this attaches the strip and the touch listener
        // to the scroller for the current orientation only; the other one gets them on rotation.
        ViewGroup scrollView = getScrollView();
        scrollView.setVisibility(View.VISIBLE);
        scrollView.addView(videoLinerLayout);
        scrollView.setOnTouchListener(scrollViewOnTouchListener);
    }

    private void setVideoLinerLayoutParams(boolean isPortrait) {
        FrameLayout.LayoutParams linearLayoutParams = isPortrait ? new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT) : new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        videoLinerLayout.setLayoutParams(linearLayoutParams);
    }

    /**
     * 通过不同的屏幕朝向控制视频区域显示或隐藏
     */
    private void controlScrollViewHideOrShow() {
        // Reads the active data type and layout type from the MeetingModel singleton, so the
        // result depends on meeting state, not on the passed configuration.
        MeetingModel.DataActive meetingDataActive = MeetingModel.getInstance().getMeetingDataActive();
        // 显示视频按钮可见时不处理
        if (ballImageView.getVisibility() == VISIBLE) {
            return;
        }
        // && binds tighter than ||, so the strip is shown when neither media share nor screen
        // share is active, or when the layout is the video layout. Otherwise both scrollers are
        // hidden. The orientation comes from the current resources, not from newConfig.
        if (meetingDataActive != MeetingModel.DataActive.DATA_MEDIA_SHARE && meetingDataActive != MeetingModel.DataActive.DATA_SHARE_SCREEN ||
                MeetingModel.getInstance().getLayoutType() == MeetingModel.LayoutType.VIDEO_LAYOUT) {
            Configuration configuration = context.getResources().getConfiguration();
            if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                horizontalScrollView.setVisibility(VISIBLE);
                verticalScrollview.setVisibility(GONE);
            } else {
                verticalScrollview.setVisibility(VISIBLE);
                horizontalScrollView.setVisibility(GONE);
            }
        } else {
            verticalScrollview.setVisibility(GONE);
            horizontalScrollView.setVisibility(GONE);
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        LogUtil.d(TAG, "newConfig.orientation = " + newConfig.orientation);
        // In an audio meeting everything is hidden and the method returns early, so the strip is
        // not moved and isPortrait is not updated.
        if (MeetingModel.getInstance().isAudioMeeting()) {
            setAllStuffInvisible();
            return;
        }
        // 通过不同的屏幕朝向控制小视频是否显示
        controlScrollViewHideOrShow();
        // Orientations other than portrait and landscape match neither case and leave the strip
        // where it is.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                onOrientationPortrait();
                break;

            case Configuration.ORIENTATION_LANDSCAPE:
                onOrientationLandscape();
                break;
        }
    }

    /**
     * 从竖屏切换为横屏时调用
     */
    private void onOrientationLandscape() {
        // isPortrait is flipped before any other step, because setVideoLinerLayoutParams,
        // mapViewStateWhenOrientationChanged and getScrollView all read it.
        isPortrait = false;
        // A View can have only one parent, and addView throws IllegalStateException if the strip
        // is still attached to the horizontal scroller, so it is detached first.
        UiHelper.removeViewFromParent(videoLinerLayout);
        videoLinerLayout.setOrientation(LinearLayout.VERTICAL);
        setVideoLinerLayoutParams(isPortrait);
        verticalScrollview.addView(videoLinerLayout);
        mapViewStateWhenOrientationChanged();
    }

    /**
     * 从横屏切换为竖屏时调用
     */
    private void onOrientationPortrait() {
        // Mirror of onOrientationLandscape: detach, switch the strip to a row and attach it to the
        // HorizontalScrollView.
        isPortrait = true;
        UiHelper.removeViewFromParent(videoLinerLayout);
        videoLinerLayout.setOrientation(LinearLayout.HORIZONTAL);
        setVideoLinerLayoutParams(isPortrait);
        horizontalScrollView.addView(videoLinerLayout);
        mapViewStateWhenOrientationChanged();
    }

    /**
     * 屏幕旋转时切换各种状态的view
     */
    private void mapViewStateWhenOrientationChanged() {
        // The new orientation's toolbar and buttons take their visibility from the old ones, so a
        // collapsed or expanded state carries across rotation. The scroll touch listener moves to
        // the scroller now in use, and the old toolbar is hidden.
        if (isPortrait) {
            horizontalScrollToolBar.setVisibility(verticalScrollToolBar.getVisibility());
            horizontalCloseImageView.setVisibility(verticalCloseImageView.getVisibility());
            horizontalZoomImageView.setVisibility(verticalZoomImageView.getVisibility());

            // 转换ScrollView的OnTouchListener
            horizontalScrollView.setOnTouchListener(scrollViewOnTouchListener);
            verticalScrollview.setOnTouchListener(null);
            verticalScrollToolBar.setVisibility(GONE);
        } else {
            verticalScrollToolBar.setVisibility(horizontalScrollToolBar.getVisibility());
            verticalCloseImageView.setVisibility(horizontalCloseImageView.getVisibility());
            verticalZoomImageView.setVisibility(horizontalZoomImageView.getVisibility());
            // 转换ScrollView的OnTouchListener
            verticalScrollview.setOnTouchListener(scrollViewOnTouchListener);
            horizontalScrollView.setOnTouchListener(null);
            horizontalScrollToolBar.setVisibility(GONE);
        }
        // Sizes were computed for the old orientation, so they are applied again with the new
        // orientation's block dimensions.
        zoomScrollView(isScrollViewSingle);
        // Unshaded, the children are reset at once and the strip returns to firstVisibleVideoPos
        // after 300 ms. Shaded, the reset waits for onLayout after the shade clears.
        if (!isShade) {
            videoLinerLayout.resetChildLayoutParamsOrIgnore(true, isPortrait);
            scrollVideoWithDelay(firstVisibleVideoPos, 300);
        } else {
            isNeedResetVideoParams = true;
        }
    }

    /**
     * Must be called before adjustScreenViews, setVideoParamsWithHiddenState, the add and update
     * methods and the zoom button, because all of them dereference videoController.
     */
    public void setVideoController(VideoController videoController) {
        this.videoController = videoController;
        if (videoLinerLayout != null) {
            // Loads the strip with the controller's current scroll video views and shows the
            // scroller for the current orientation.
            videoLinerLayout.addInitVideoViews(this.videoController.getScrollVideoScreenViews());
        }
        getScrollView().setVisibility(VISIBLE);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.iv_video_hide) {
            shrinkScrollVideoLayoutAndNotify();
        } else if (viewId == R.id.vertical_video_hide) {
            shrinkScrollVideoLayoutAndNotify();
        } else if (viewId == R.id.iv_video_zoom) {
            onZoomButtonClickAndNotify();
        } else if (viewId == R.id.vertical_video_zoom) {
            onZoomButtonClickAndNotify();
        } else if (viewId == R.id.iv_video_ball) {
            expandedScrollVideoLayoutAndNotify();
        }
    }

    private void onZoomButtonClickAndNotify() {
        // Toggles between one block and the full strip. The controller then re-lays out one or
        // three screens, the new state is broadcast, and the range is played when videos are
        // received or paused when not. isShade is not checked here.
        zoomScrollView(!isScrollViewSingle);
        adjustScreenViews();
        postScrollVideoStateChangedEvent(false);
        switchScrollVideos(!isReceiveVideoEnable);
    }

    /**
     * 抛出视频滑动View状态变更事件
     */
    private void postScrollVideoStateChangedEvent(boolean isHide) {
        // Subscribers get VIEW_HIDE when collapsed; otherwise ZOOM_SHOWING for a single block or
        // FULL_SHOWING for the strip. isScrollViewSingle must already hold the new state when this
        // is called.
        if (isHide) {
            EventBus.getDefault().post(
                    new VideoScrollViewEvent(BaseDto.VIDEO_SCROLLVIEW_STATUS, VideoScrollViewEvent.VIEW_HIDE));
        } else {
            int targetState = isScrollViewSingle ? VideoScrollViewEvent.VIEW_ZOOM_SHOWING : VideoScrollViewEvent.VIEW_FULL_SHOWING;

            EventBus.getDefault().post(
                    new VideoScrollViewEvent(BaseDto.VIDEO_SCROLLVIEW_STATUS, targetState));
        }
    }

    /**
     * 收缩视频
     */
    private void shrinkScrollVideoLayoutAndNotify() {
        isScrollViewShown = false;
        // INVISIBLE rather than GONE keeps the scroller measured and laid out; the ball takes the
        // place of the toolbar as the way back.
        getScrollView().setVisibility(INVISIBLE);
        setToolBarAndButtonVisible(false, true);
        // When videos are not received they are already paused, so the pause is skipped.
        if (isReceiveVideoEnable) {
            switchScrollVideos(true);
        }
        postScrollVideoStateChangedEvent(true);
    }

    /**
     * 展开视频
     */
    private void expandedScrollVideoLayoutAndNotify() {
        isScrollViewShown = true;
        getScrollView().setVisibility(VISIBLE);
        setToolBarAndButtonVisible(true, false);
        // Reapplies the single or full size, since the orientation may have changed while the
        // strip was collapsed.
        setScrollLayoutParams(isScrollViewSingle);
        if (isReceiveVideoEnable) {
            // 返回时，当前第一个可显示的位置与显示时不同时，重新滑动
            if (firstVisibleVideoPos != videoLinerLayout.getFirstVisibleVideoPos()) {
                scrollVideo(firstVisibleVideoPos);
            }
            switchScrollVideos(false);
        }
        postScrollVideoStateChangedEvent(false);
    }

    /**
     * 视频布局变化，重置视频布局状态（显示状态，大小）
     */
    public void resetLayoutStateOnLayoutChange() {
        // Public entry for the host after its own layout changes: rebuild the controller's
        // screens, restore the shown or collapsed visibility, reapply the size, and play only when
        // the strip is shown and videos are received.
        adjustScreenViews();
        ViewGroup scrollView = getScrollView();
        if (isScrollViewShown) {
            scrollView.setVisibility(VISIBLE);
            setToolBarAndButtonVisible(true, false);
        } else {
            scrollView.setVisibility(INVISIBLE);
            setToolBarAndButtonVisible(false, true);
        }
        setScrollLayoutParams(isScrollViewSingle);
        if (isScrollViewShown && isReceiveVideoEnable) {
            switchScrollVideos(false);
        }
    }

    /**
     * 通过是否隐藏showVideo按钮的状态，设置小视图SurfaceView的布局参数
     *
     * @param shade 是否被遮挡：true：遮挡；false：未遮挡
     */
    public void setVideoParamsWithHiddenState(boolean shade) {
        // The controller flag is updated on every call, even when the shade state has not changed.
        videoController.setVideoHideFlagExcludeFullVideo(shade);
        if (isShade == shade) {
            return;
        }
        isShade = shade;
        // In single mode, becoming shaded hides the surface view at the first visible index before
        // the children are reset.
        if (isShade) {
            updateVideoViewParamWithPos(true);
        }
        videoLinerLayout.resetChildLayoutParamsOrIgnore(false, isPortrait);
        // Coming out of the shade only requests a reset here; onLayout performs it with the full
        // reset and re-scroll.
        if (!isShade) {
            isNeedResetVideoParams = true;
        }
    }

    /**
     * 根据视频区单个或多个显示状态，对视频View进行调整
     */
    public void adjustScreenViews() {
        // One block pairs with the controller's one-screen layout and the full strip with its
        // three-screen layout, the same counts switchScrollVideos uses.
        if (isScrollViewSingle) {
            videoController.adjustCultivateLayoutOneScreens();
        } else {
            videoController.adjustCultivateLayoutThreeScreens();
        }
    }

    /**
     * 视频布局view的展开
     */
    public void expendScrollVideoOnVideoLayoutAndNotify() {
        // Used when the video layout takes over: the strip is forced to shown and multi, with
        // toolbar and ball hidden. Pause state then follows only isShade and isReceiveVideoEnable.
        isScrollViewShown = true;
        isScrollViewSingle = false;
        getScrollView().setVisibility(View.VISIBLE);
        setToolBarAndButtonVisible(false, false);
        setScrollLayoutParams(false);
        updateScrollVideosPauseState();
        postScrollVideoStateChangedEvent(false);
    }

    /**
     * 放大或缩小视频src
     */
    private void zoomScrollView(boolean isZoomSingle) {
        // Stores the mode before resizing so later calls to switchScrollVideos and
        // postScrollVideoStateChangedEvent see the new value.
        isScrollViewSingle = isZoomSingle;
        setScrollLayoutParams(isZoomSingle);
    }

    /**
     * 更新视频区域大小
     */
    private void setScrollLayoutParams(boolean isScrollViewSingle) {
        setToolBarLayoutParams(isScrollViewSingle);
        setScrollViewParams(isScrollViewSingle);
    }

    /**
     * 设置视频区工具栏大小
     */
    private void setToolBarLayoutParams(boolean isScrollViewSingle) {
        // Only the toolbar for the current orientation is resized; the other one is hidden.
        if (isPortrait) {
            setHorizontalToolbarLayoutParams(isScrollViewSingle);
        } else {
            setVerticalToolBarLayoutParams(isScrollViewSingle);
        }
    }

    /**
     * 设置竖屏时视频区上方横向工具栏大小
     */
    private void setHorizontalToolbarLayoutParams(boolean isScrollViewSingle) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) horizontalScrollToolBar.getLayoutParams();
        if (isScrollViewSingle) {
            // Index 0 of the block array is used as a width and index 1 as a height, as in
            // setScrollViewParams. In single mode the top toolbar shrinks to the width of one
            // portrait block.
            layoutParams.width = VideoHelper.getSmallVideoBlockByOrientation(getContext(), true)[0];
            layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        } else {
            layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        }
        horizontalScrollToolBar.setLayoutParams(layoutParams);
        // The zoom icon shows the state a tap will switch to, for example the full-state image
        // while single.
        int zoomResId = isScrollViewSingle ? R.drawable.scoller_video_zoom_full_state : R.drawable.scoller_video_zoom_small_state;
        horizontalZoomImageView.setImageResource(zoomResId);
    }

    /**
     * 设置横屏时视频区纵向工具栏大小
     */
    private void setVerticalToolBarLayoutParams(boolean isScrollViewSingle) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) verticalScrollToolBar.getLayoutParams();
        if (isScrollViewSingle) {
            layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
            // In landscape the side toolbar shrinks to the height of one landscape block in single
            // mode, or spans the full height otherwise.
            layoutParams.height = VideoHelper.getSmallVideoBlockByOrientation(getContext(), false)[1];
        } else {
            layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
            layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
        }
        verticalScrollToolBar.setLayoutParams(layoutParams);
        int zoomResId = isScrollViewSingle ? R.drawable.land_share_video_open_select : R.drawable.land_share_video_fold_select;
        verticalZoomImageView.setImageResource(zoomResId);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Standard spec resolution: EXACTLY returns the spec size, AT_MOST caps the default at it, and
     * UNSPECIFIED keeps the default. For example, default 500 with AT_MOST 320 gives 320.
     */
    private int measureDimension(int defaultSize, int measureSpec) {
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        int result = defaultSize;
        if (mode == MeasureSpec.EXACTLY) {
            result = size;
        } else if (mode == MeasureSpec.AT_MOST) {
            result = Math.min(result, size);
        }
        return result;
    }

    /**
     * 重新设置视频区域大小
     */
    public void setScrollViewParams(boolean isScrollViewSingle) {
        ViewGroup scrollView = getScrollView();
        // The cast requires the scroller's parent in the inflated layout to give
        // RelativeLayout.LayoutParams; any other type throws ClassCastException.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) scrollView.getLayoutParams();
        int[] videoBlock = VideoHelper.getSmallVideoBlockByOrientation(getContext(), isPortrait);
        if (isScrollViewSingle) {
            layoutParams.width = videoBlock[0];
            layoutParams.height = videoBlock[1];
        } else {
            // For the full strip, portrait is a full-width row of wrapped height, and landscape is
            // a full-height column of wrapped width.
            layoutParams.width = isPortrait ? RelativeLayout.LayoutParams.MATCH_PARENT : RelativeLayout.LayoutParams.WRAP_CONTENT;
            layoutParams.height = isPortrait ? RelativeLayout.LayoutParams.WRAP_CONTENT : RelativeLayout.LayoutParams.MATCH_PARENT;
        }
        scrollView.setLayoutParams(layoutParams);
    }

    /**
     * 在视频末尾添加新视频
     */
    public void addVideoAtLastPosition(VideoScreenView videoScreenView) {
        // 更新视频参数
        videoController.setVideoHideFlagExcludeFullVideo(isShade);
        // After adding, everything is paused if shaded or if videos are not received. Otherwise
        // this method does not change the play state.
        videoLinerLayout.addVideoAtLast(videoScreenView);
        if (isShade) {
            switchScrollVideos(true);
        } else {
            if (!isReceiveVideoEnable) {
                switchScrollVideos(true);
            }
        }
    }

    /**
     * 在视频最前面添加视频，通常是插播
     */
    public void addVideoAtFirstPosition(VideoScreenView videoScreenView) {
        // 更新视频参数
        videoController.setVideoHideFlagExcludeFullVideo(isShade);
        // Same pause rule as addVideoAtLastPosition, but the view goes through the layout's
        // addBigVideoAtFirst at the front.
        videoLinerLayout.addBigVideoAtFirst(videoScreenView);
        if (isShade) {
            switchScrollVideos(true);
        } else {
            if (!isReceiveVideoEnable) {
                switchScrollVideos(true);
            }
        }
    }

    public void updateVideoScreens(ArrayList<VideoScreenView> videoViews) {
        // 更新视频参数
        videoController.setVideoHideFlagExcludeFullVideo(isShade);
        // The controller's hide flag is refreshed before reordering, as in the add methods, so it
        // matches the current shade.
        videoLinerLayout.updateVideoPosition(videoViews);
    }

    public void updateScrollVideosPauseState() {
        // Pauses everything when shaded or not receiving, and otherwise plays the range.
        // isScrollViewShown is not consulted.
        switchScrollVideos(isShade || !isReceiveVideoEnable);
    }

    /**
     * 重启时延迟重置小视频的布局参数
     */
    public void updateScrollVideosLayoutParamsOnRestart() {
        // Waits 300 ms. isShade is read when the task runs, not when it is posted, so a shade
        // applied during the wait cancels the reset.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isShade) {
                    videoLinerLayout.resetChildLayoutParamsOrIgnore(true, isPortrait);
                }
            }
        }, 300);
    }

    /**
     * 更新视频可接收视频状态，入会前进行视频布局时，有可能不接收视频，所以进行状态更新
     */
    public void updateVideoViewWithReceiveState(boolean isReceiveVideoEnable, ArrayList<VideoScreenView> list) {
        // The first visible index always goes back to 0. When enabled, the strip scrolls to the
        // start and plays only if it is shown and unshaded; otherwise the flag is just stored.
        // When disabled, everything is paused.
        this.isReceiveVideoEnable = isReceiveVideoEnable;
        this.firstVisibleVideoPos = 0;
        if (isReceiveVideoEnable) {
            if (!isScrollViewShown || isShade) {
                return;
            }
            scrollVideo(firstVisibleVideoPos);
            switchScrollVideos(false);
        } else {
            switchScrollVideos(true);
        }
    }

    /**
     * 进入普通数据界面时，由视频界面切换到普通界面时调用
     */
    public void setToolAndButtonStatusInDataLayout() {
        // Toolbar and ball are mutually exclusive here: toolbar when expanded, ball when the user
        // collapsed the strip.
        if (isScrollViewShown) {
            setToolBarAndButtonVisible(true, false);
        } else {
            setToolBarAndButtonVisible(false, true);
        }
    }

    /**
     * 进入视频界面时
     */
    public void setToolAndButtonStatusInVideoLayout() {
        setToolBarAndButtonVisible(false, false);
    }

    /**
     * 设置工具栏（缩放按钮、关闭按钮）与showVideo按钮的显示隐藏
     */
    private void setToolBarAndButtonVisible(boolean toolBarVisible, boolean buttonVisible) {
        // 设置缩放按钮、关闭按钮是否显示
        int toolBarVisibleInt = toolBarVisible ? View.VISIBLE : View.GONE;
        int ballVisibleInt = buttonVisible ? View.VISIBLE : View.GONE;
        // Only the current orientation's toolbar is touched; mapViewStateWhenOrientationChanged
        // carries its state to the other one on rotation.
        View scrollToolBar = isPortrait ? horizontalScrollToolBar : verticalScrollToolBar;
        scrollToolBar.setVisibility(toolBarVisibleInt);
        ballImageView.setVisibility(ballVisibleInt);
        LogUtil.d(TAG, "toolBarVisible :" + toolBarVisible + "; ballVisibility : " + buttonVisible);
    }

    /**
     * 设置滑动视频View的显示与否
     *
     * @param visibility 0:显示(当用户主动关闭视频时不进行处理), 非0:隐藏
     */
    public void setScrollViewVisibility(int visibility) {
        // VISIBLE is honoured only while the user has not collapsed the strip. For example,
        // VISIBLE while collapsed gives INVISIBLE, and GONE is also mapped to INVISIBLE.
        if (isScrollViewShown && VISIBLE == visibility) {
            setScrollerVisibility(VISIBLE);
        } else {
            setScrollerVisibility(INVISIBLE);
        }
    }

    /**
     * 隐藏小视频、工具栏和显示视频按钮
     */
    public void setAllStuffInvisible() {
        setToolBarAndButtonVisible(false, false);
        setScrollerVisibility(INVISIBLE);
    }

    private void setScrollerVisibility(int visibility) {
        ViewGroup scrollView = getScrollView();
        // setVisibility is skipped when the scroller is already visible; any other value is
        // applied directly.
        if (VISIBLE == visibility) {
            int visibilityInt = scrollView.getVisibility();
            if (visibilityInt != VISIBLE) {
                scrollView.setVisibility(VISIBLE);
            }
        } else {
            scrollView.setVisibility(visibility);
        }
    }

    private ViewGroup getScrollView() {
        // Depends on isPortrait at call time, so during rotation it must be read after the
        // orientation handlers update the flag.
        return isPortrait ? horizontalScrollView : verticalScrollview;
    }

    /**
     * 点击显示视频按钮，可移动按钮
     */
    View.OnTouchListener touchBallListener = new View.OnTouchListener() {
        private static final String TAG = "touchBallListener";
        private int posX;
        private int posY;
        private long downTime;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // The screen size in pixels bounds the ball, not the size of this layout.
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    LogUtil.i(TAG, "ACTION_DOWN");
                    downTime = System.currentTimeMillis();
                    posX = (int) event.getRawX();
                    posY = (int) event.getRawY();
                    // Returning false for DOWN lets the ball's own touch handling start its
                    // pressed state and click tracking.
                    break;
                case MotionEvent.ACTION_MOVE:
                    LogUtil.i(TAG, "ACTION_MOVE");
                    // 获取移动距离
                    int offX = (int) (event.getRawX() - posX);
                    int offY = (int) (event.getRawY() - posY);
                    // 获取移动后位置
                    int left = ballImageView.getLeft() + offX;
                    int right = ballImageView.getRight() + offX;
                    int top = ballImageView.getTop() + offY;
                    int bottom = ballImageView.getBottom() + offY;
                    // Clamps each edge while keeping the size. For example, a 100 px ball on a
                    // 1080 px wide screen with left moved to 1000 gives right 1100, which becomes
                    // right 1080 and left 980.
                    if (left < 0) {
                        left = 0;
                        right = ballImageView.getWidth();
                    }
                    if (top < 0) {
                        top = 0;
                        bottom = ballImageView.getHeight();
                    }
                    if (right > dm.widthPixels) {
                        right = dm.widthPixels;
                        left = right - ballImageView.getWidth();
                    }
                    if (bottom > dm.heightPixels) {
                        bottom = dm.heightPixels;
                        top = bottom - ballImageView.getHeight();
                    }
                    // layout() moves the ball only until the next layout pass; UP stores the
                    // position in margins so it persists.
                    ballImageView.layout(left, top, right, bottom);
                    ballImageView.invalidate();
                    posX = (int) event.getRawX();
                    posY = (int) event.getRawY();
                    break;
                case MotionEvent.ACTION_UP:
                    LogUtil.i(TAG, "ACTION_UP");
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ballImageView
                            .getLayoutParams();
                    // A rule value of 0 removes the right and bottom alignment, so leftMargin and
                    // topMargin alone place the ball where the drag ended.
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                    layoutParams.leftMargin = ballImageView.getLeft();
                    layoutParams.topMargin = ballImageView.getTop();
                    ballImageView.setLayoutParams(layoutParams);
                    // A press longer than 200 ms counts as a drag. Returning true keeps the view
                    // from handling UP, so no click fires, and pressed is cleared by hand because
                    // the view never sees the release. Shorter presses return false and reach the
                    // click listener.
                    if (System.currentTimeMillis() - downTime > 200) {
                        ballImageView.setPressed(false);
                        return true;
                    }
                    break;
                default:
                    break;
            }
            return false;
        }
    };

    private ScrollViewOnTouch scrollViewOnTouchListener = new ScrollViewOnTouch();

    /**
     * Returning true when videos are not received consumes every event, so the scroller cannot be
     * dragged. Otherwise it returns false so the scroller still scrolls.
     */
    private class ScrollViewOnTouch implements OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // 不接收视频时不进行滑动
            if (!isReceiveVideoEnable) {
                isScrolling = false;
                return true;
            }

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    LogUtil.i(TAG, " MotionEvent.ACTION_DOWN");
                    break;
                // Each MOVE cancels a pending settle check, so snapping waits until the finger
                // lifts.
                case MotionEvent.ACTION_MOVE:
                    LogUtil.i(TAG, " MotionEvent.ACTION_MOVE");
                    isScrolling = true;
                    handler.removeCallbacks(scrollRunnable);
                    break;
                case MotionEvent.ACTION_UP:
                    LogUtil.i(TAG, " MotionEvent.ACTION_UP");
                    // On release, polling starts at once and continues through any fling in
                    // scrollRunnable.
                    handler.post(scrollRunnable);
                    break;
                default:
                    // Cancel and any other action clear isScrolling without starting a snap.
                    isScrolling = false;
                    break;
            }
            return false;
        }

    }

    /**
     * 通过视频第一个显示位置，更新SurfaceViews的布局参数
     *
     * @param hide 是否需要隐藏
     */
    private void updateVideoViewParamWithPos(boolean hide) {
        // Only single mode adjusts a surface view; in the full strip this does nothing.
        if (isScrollViewSingle) {
            videoLinerLayout.setSurfaceViewParamByPos(firstVisibleVideoPos, hide);
        }
    }

    /**
     * Last sampled scroll offsets. They keep their value between gestures, so if the scroller has
     * not moved since the previous snap, the first check reports finished at once.
     */
    private int horizontalCurrentX = -9999999;
    private int verticalCurrentY = -9999999;
    private static final int SCROLL_DELAY = 10;
    private boolean isScrolling = false;
    private int firstVisibleVideoPos = 0;
    private Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            // Polls every SCROLL_DELAY ms. While the offset differs from the last sample, the
            // sample is stored and the runnable reposts itself. When two samples match, the fling
            // has stopped: the strip snaps, the first index is recorded, and a delayed resume is
            // queued.
            if (isScrollFinished()) {
                LogUtil.d(TAG, "stopped scroll");
                // 滑动完成，调整正确的位置
                firstVisibleVideoPos = adjustScrollVideoIntegrity();
                pauseVideoDelayWhenScroll();
                handler.removeCallbacks(this);
            } else {
                LogUtil.d(TAG, "scroll...");
                setCurrentScrollPos();
                handler.postDelayed(this, SCROLL_DELAY);
            }
        }
    };

    /**
     * Despite the name, this plays the visible range and only then clears isScrolling, so layout
     * changes stay ignored until playback resumes.
     */
    private Runnable scrollPauseVideoRunnable = new Runnable() {
        @Override
        public void run() {
            switchScrollVideos(false);
            isScrolling = false;
        }
    };

    private void pauseVideoDelayWhenScroll() {
        // Removing before posting keeps only one resume pending, so a new fling within 300 ms
        // restarts the wait.
        handler.removeCallbacks(scrollPauseVideoRunnable);
        handler.postDelayed(scrollPauseVideoRunnable, 300);
    }

    private boolean isScrollFinished() {
        boolean scrolled = false;
        // Checks only the axis of the scroller in use.
        if ((isPortrait && horizontalScrollView.getScrollX() == horizontalCurrentX)
                || (!isPortrait && verticalScrollview.getScrollY() == verticalCurrentY)) {
            scrolled = true;
        }
        return scrolled;
    }

    private void setCurrentScrollPos() {
        if (isPortrait) {
            horizontalCurrentX = horizontalScrollView.getScrollX();
        } else {
            verticalCurrentY = verticalScrollview.getScrollY();
        }
    }

    private int adjustScrollVideoIntegrity() {
        int[] location = new int[2];
        // The first child supplies the screen position and the size of every video block, so all
        // children are assumed to share one size. It returns 0 when there is no child or it has
        // not been measured yet, and the cast throws if the child is not a VideoScreenView.
        VideoScreenView tempVideoView = (VideoScreenView) videoLinerLayout.getChildAt(0);
        if (null != tempVideoView && 0 != tempVideoView.getWidth() && 0 != tempVideoView.getHeight()) {
            tempVideoView.getLocationOnScreen(location);
            if (isPortrait) {
                LogUtil.d(TAG, "HorizontalScrollVideo X = " + location[0] + ", Y = " + location[1]);
                return onScrollViewScroll(location[0], tempVideoView.getWidth());
            } else {
                LogUtil.d(TAG, "VerticalScrollVideo X = " + location[0] + ", Y = " + location[1]);
                return onScrollViewScroll(location[1], tempVideoView.getHeight());
            }
        }
        return 0;
    }

    /**
     * 完成滑动调整位置
     *
     * @param onScreenPos  视频在屏幕上的位置（横向为X，纵向为Y）
     * @param videoViewLen video宽度或者高度
     */
    private int onScrollViewScroll(int onScreenPos, int videoViewLen) {
        // Java division truncates toward zero. For example, with length 300 and position -500:
        // -500/300 = -1, so the count is 1, and the remainder is -200. Since 200 > 150, the count
        // becomes 2 and the target is 600. At -450 the remainder is -150, which is not greater
        // than 150, so the target is 300.
        int fullVideoCount = Math.abs(onScreenPos / videoViewLen);
        int extraWidth = onScreenPos % videoViewLen;
        //是否移动整数
        if (Math.abs(extraWidth) > videoViewLen / 2) {
            ++fullVideoCount;
        }
        //---将每一个视频进行对齐
        boolean videoHasToMove = extraWidth != 0 || onScreenPos == 0;
        if (videoHasToMove) {
            final int targetPos = fullVideoCount * videoViewLen;
            if (isPortrait) {
                horizontalScrollView.smoothScrollTo(targetPos, 0);
            } else {
                verticalScrollview.smoothScrollTo(0, targetPos);
            }
        }
        // The returned count becomes firstVisibleVideoPos even while smoothScrollTo is still
        // animating.
        return fullVideoCount;
    }

    /**
     * 滑动到指定Video
     *
     * @param index 指定视频的位置
     * @param millis 延迟执行的时间
     */
    private void scrollVideoWithDelay(final int index, long millis) {
        // After the delay the strip jumps to the index, records it, and plays the range only if
        // the strip is shown. isShade is not checked here.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollVideo(index);
                firstVisibleVideoPos = index;
                switchScrollVideos(!isScrollViewShown);
            }
        }, millis);
    }

    /**
     * Jumps without animation, unlike the snap in onScrollViewScroll.
     */
    private void scrollVideo(int index) {
        if (isPortrait) {
            horizontalScrollView.scrollTo(getScrollPosWithIndex(true, index), 0);
        } else {
            verticalScrollview.scrollTo(0, getScrollPosWithIndex(false, index));
        }
    }

    private int getScrollPosWithIndex(boolean isPortrait, int index) {
        // The offset comes from the computed video size, not measured children, so it works before
        // layout. For example, a width of 320 and index 2 give 640. The parameter shadows the
        // isPortrait field.
        ViewGroup.LayoutParams layoutParams = VideoHelper.computeVideoViewLayoutParams(getContext(), isPortrait, true);
        int scrollPos = (isPortrait ? layoutParams.width : layoutParams.height) * index;
        LogUtil.d(TAG, "scrollPos = " + scrollPos);
        return scrollPos;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        LogUtil.i("VideoScreenView", "onLayout called");
        // The flag is cleared before posting, so later layout passes do not queue the same reset
        // again. Posting runs the reset after the current layout pass instead of inside it, and
        // the 10 ms scroll then follows the reset.
        if (!isShade && isNeedResetVideoParams) {
            isNeedResetVideoParams = false;
            LogUtil.i("VideoScreenView", "is resetChildLayoutNow");
            handler.post(new Runnable() {
                @Override
                public void run() {
                    videoLinerLayout.resetChildLayoutParamsOrIgnore(true, isPortrait);
                    scrollVideoWithDelay(firstVisibleVideoPos, 10);
                }
            });
        }
    }

    /**
     * 停止时暂停全部视频；否则只保留从第一个可视位置起的视频（单个显示为1个，否则3个），其他暂停
     */
    private void switchScrollVideos(boolean isVideoStopped) {
        // For example, multi mode with firstVisibleVideoPos 2 passes index 2 with a count of 3.
        // Single mode passes a count of 1, and a stop passes 0.
        int visibleVideos = isVideoStopped ? 0 : (isScrollViewSingle ? 1 : 3);
        videoLinerLayout.pauseVideoExcludeRange(firstVisibleVideoPos, visibleVideos);
    }
}
