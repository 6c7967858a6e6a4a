/*
 * Shows one meeting participant's video in a FrameLayout that stacks a background image, a
 * SurfaceView, a loading image with a spinner, and a name label. attachVideoInfoAndOpenVideo
 * creates the SurfaceView. For a remote user it also registers a render with VideoRenderManager
 * and starts receiving media through MultiAvmp. detachVideoInfoAndCloseVideo stops the stream and
 * clears the state. SurfaceHolder callbacks then hand the surface to the camera controller for the
 * local user, or rebind the remote render, and pause the stream when video is not received or the
 * view is hidden. A VideoState field gates pauseOrPlayVideo, and the surface is sized either to
 * 1x1 or to the size VideoHelper computes for the current display mode.
 */
package com.drabefen.fastmeetingcloud.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.receiver.HstApplication;
import com.drabefen.fastmeetingcloud.util.DensityUtil;
import com.drabefen.fastmeetingcloud.util.LogUtil;
import com.drabefen.fastmeetingcloud.util.ScreenUtils;
import com.drabefen.fastmeetingcloud.util.VideoHelper;
import com.drabefen.manager.model.CameraDeviceController;
import com.drabefen.manager.model.MeetingModel;
import com.drabefen.manager.model.VideoInfo;
import com.drabefen.manager.model.VideoModel;
import com.drabefen.nativeapi.interfaces.MultiAvmp;
import com.drabefen.nativeapi.interfaces.VideoRenderManager;
import com.drabefen.nativeapi.interfaces.VideoRenderNotify;

import org.greenrobot.eventbus.EventBus;

/**
 * @brief 视频展示 View
 */
public class VideoScreenView extends FrameLayout {

	public final static String TAG = "VideoScreenView";
	private SurfaceView surfaceView;
	/**
	 * Null while no stream is attached; most methods return early in that case, and detach sets it
	 * back to null.
	 */
	private VideoInfo videoInfo;

	private TextView infoTextView;

	private ImageView backgroundImageView;
	private ImageView loadingImageView;
	private ProgressBar progressBar;
	/**
	 * True while waiting for the first rendered frame; notifyLoadingFinishByUserID acts only while
	 * it is true, so the loading overlay is hidden once per open or resume.
	 */
	private boolean isVideoLoading = true;

	/**
	 * True for thumbnails; it changes isBigVideoView, the spinner size, the default background
	 * drawable and whether surface resizing is deferred.
	 */
	private boolean isVideoInScrollView = false;
	/**
	 * Written only through setHideFlag; read when the surface is created and in updateVideoZOrder.
	 */
	private boolean isHide = false;

	// 创建后默认快速重置一次，之后改用延时重置的方式
	private boolean isRestVideoParamNow = true;

	// 记录视频的暂停与播放状态
	private enum VideoState {
		STATE_NONE, STATE_START, STATE_PAUSE;
	}

	/**
	 * NONE until attach and again after detach; both switch methods return early on NONE, so pause
	 * or play before attach is ignored.
	 */
	private VideoState videoScreenState = VideoState.STATE_NONE;
	/**
	 * Holds a back reference to this view only between openRemoteVideo and closeRemoteNormal, so
	 * render callbacks that arrive after closing are dropped.
	 */
	private RenderNotify renderNotify;

	public VideoScreenView(Context context) {
		this(context, null);
	}

	/**
	 * The context field must be set before initScreenView, because every child view is built with
	 * it.
	 */
	public VideoScreenView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initScreenView();
		setVideoViewVisibility(View.VISIBLE);
	}

	/**
	 * Only the background image is added here. The spinner and loading image are added when a
	 * remote video opens, and the label is added in setVideoUserInfo.
	 */
	private void initScreenView() {
		initInfoTextView();
		backgroundImageView = new ImageView(context);
		backgroundImageView.setBackgroundResource(R.drawable.largevideo_default);
		FrameLayout.LayoutParams bgImageLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		backgroundImageView.setLayoutParams(bgImageLayoutParams);
		backgroundImageView.setVisibility(View.VISIBLE);
		addView(backgroundImageView);

		progressBar = new ProgressBar(context);
		LayoutParams progressParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		progressParams.gravity = Gravity.CENTER;
		progressBar.setLayoutParams(progressParams);

		loadingImageView = new ImageView(context);
		loadingImageView.setBackgroundResource(R.drawable.video_loading);
		// Shares the same match-parent LayoutParams instance as the background image.
		loadingImageView.setLayoutParams(bgImageLayoutParams);
		isVideoLoading = true;

		renderNotify = new RenderNotify();
	}

	/**
	 * Builds a single-line label with a 2dp top-left margin and 8dp horizontal padding, ellipsized
	 * in the middle; it starts GONE until a user is attached.
	 */
	private void initInfoTextView() {
		infoTextView = new TextView(context);
		int dimen2Dp = DensityUtil.dip2px(context, 2);
		LayoutParams textLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		textLayoutParams.gravity = Gravity.TOP;
		textLayoutParams.setMargins(dimen2Dp, dimen2Dp, 0, 0);
		infoTextView.setLayoutParams(textLayoutParams);
		int leftAndRight = DensityUtil.dip2px(context, 8);
		infoTextView.setPadding(leftAndRight, dimen2Dp, leftAndRight, dimen2Dp);
		infoTextView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
		infoTextView.setTextSize(12);
		infoTextView.setBackgroundResource(R.drawable.username_bg);
		infoTextView.setTextColor(context.getResources().getColor(R.color.textColorWhite));
		infoTextView.setSingleLine();
		infoTextView.setVisibility(View.GONE);
		infoTextView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
	}

	public void attachVideoInfoAndOpenVideo(VideoInfo videoInfo) {
		LogUtil.i(TAG, "attachVideo");
		this.videoInfo = videoInfo;
		if (this.videoInfo == null) {
			return;
		}

		// The SurfaceView must exist before openRemoteVideo, because the remote render is bound to
		// it.
		createSurfaceView();
		if (!this.videoInfo.isLocalUser) {
			openRemoteVideo();
			setLoadingImageViewOnOpen();
		}

		// Set before pauseOrPlayVideo below, otherwise the switch methods would return early on
		// STATE_NONE.
		videoScreenState = VideoState.STATE_START;
		setVideoUserInfo(videoInfo);
		LogUtil.d(TAG, "nickName = " + infoTextView.getText().toString() + " create surfaceView and openVideo");
		backgroundImageView.setVisibility(View.INVISIBLE);

		// With receiving off, the stream is paused at once with delayed adapt, which shrinks the
		// surface to 1x1 and hides the label.
		if (!videoInfo.isReceiveVideo) {
			pauseOrPlayVideo(true, true);
		}
	}

	public void detachVideoInfoAndCloseVideo() {
		LogUtil.d(TAG, "nickName = " + infoTextView.getText().toString() + "detachVideoInfo And Close");
		// Runs while videoInfo is still set, because it reads userId, mediaId and renderId from
		// it.
		closeRemoteNormal();
		surfaceView.setVisibility(View.GONE);
		infoTextView.setVisibility(View.GONE);
		removeView(infoTextView);
		removeView(surfaceView);
		backgroundImageView.setVisibility(View.VISIBLE);
		removeView(loadingImageView);
		removeView(progressBar);
		removeView(infoTextView);
		videoScreenState = VideoState.STATE_NONE;
		// The surfaceView field keeps the old instance, so isEmptySurfaceView stays false after
		// detaching.
		videoInfo = null;
		isHide = false;
	}

	/**
	 * The new surface starts at 1x1 until layout gives it a real size. The big view is placed
	 * under media overlays and thumbnails above them, so thumbnails draw over the big video.
	 */
	private void createSurfaceView() {
		surfaceView = new SurfaceView(HstApplication.getContext());
		setSurfaceViewParams(true);
		infoTextView.setLayoutParams(getTextViewParams());
		surfaceView.setVisibility(View.VISIBLE);

		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		// This surface type is deprecated and ignored on API 11 and later, where it is set
		// automatically.
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		surfaceHolder.addCallback(surfaceCallback);

		if (isBigVideoView()) {
			surfaceView.setZOrderMediaOverlay(false);
		} else {
			surfaceView.setZOrderMediaOverlay(true);
		}

		addView(surfaceView);
	}

	/**
	 * surfaceCreated and surfaceDestroyed drive binding and pausing; surfaceChanged only logs.
	 */
	SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {

		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			LogUtil.i(TAG, "surfaceChanged, width = " + width + ", height = " + height);
		}

		public void surfaceCreated(SurfaceHolder holder) {
			LogUtil.i(TAG, "surfaceCreated");
			dealSurfaceCreate(holder);
		}

		public void surfaceDestroyed(SurfaceHolder holder) {
			LogUtil.i(TAG, "surfaceDestroyed");
			dealSurfaceDestroy();
		}
	};

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// After each layout pass, a big or full-screen surface is resized to its computed size,
		// unless receiving is disabled.
		super.onLayout(changed, left, top, right, bottom);
		if (isReceiveVideoDisable()) {
			return;
		}
		resetBigSurfaceViewParamsIfNeed();
	}

	/**
	 * Single taps are reported only after the double-tap timeout, so one gesture never triggers
	 * both onSingleClick and onDoubleClick.
	 */
	private GestureDetector gestureDetector = new GestureDetector(getContext(),
			new GestureDetector.SimpleOnGestureListener() {

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			onSingleClick();
			return true;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			onDoubleClick();
			return true;
		}
	});

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		gestureDetector.onTouchEvent(event);
		return true;
	}

	/**
	 * Only broadcasts the opposite full-screen flag through VideoModel; this view does not change
	 * isFullScreen itself.
	 */
	private void onDoubleClick() {
		if (videoInfo == null || isReceiveVideoDisable()) {
			return;
		}
		LogUtil.d(TAG, "double click videoScreenView ready to set full screen = " + !videoInfo.isFullScreen);
		VideoModel.getInstance().broadcastVideoFullScreen(videoInfo, !videoInfo.isFullScreen);
	}

	/**
	 * Cases: receiving disabled shows the toolbar unless the view is a thumbnail; full screen does
	 * nothing; a non-thumbnail shows the toolbar; a thumbnail in video layout with position other
	 * than 0 swaps with the first video if it is received or local.
	 */
	private void onSingleClick() {
		if (isReceiveVideoDisable()) {
			if (!isVideoInScrollView()) {
				LogUtil.d(TAG, "click videoScreenView ready to show toolbar and video disable");
				EventBus.getDefault().post(new BaseDto(BaseDto.MEETINGACTIVITY_SHOW_TOOLBAR));
			}
			return;
		}

		if (videoInfo != null && videoInfo.isFullScreen) {
			return;
		}

		if (!isVideoInScrollView()) {
			LogUtil.d(TAG, "click videoScreenView ready to show toolbar");
			EventBus.getDefault().post(new BaseDto(BaseDto.MEETINGACTIVITY_SHOW_TOOLBAR));
		} else if (couldSwitchToBigVideo()){
			if (videoInfo.isReceiveVideo || videoInfo.isLocalUser)
				VideoModel.getInstance().broadcastSwitchWithFirstVideo(videoInfo);
		}
	}

	/**
	 * Position 0 is the big slot, so a view already there cannot switch into it.
	 */
	private boolean couldSwitchToBigVideo() {
		return videoInfo != null && MeetingModel.getInstance().isInVideoLayout()
				&& videoInfo.position != 0;
	}

	private void openRemoteVideo() {
		renderNotify.setVideoScreenView(this);
		// The renderId returned here is stored in videoInfo and must exist before startRecvMedia
		// below, which takes it as its last argument.
		videoInfo.renderId = VideoRenderManager.getInstance().addRemoteRender(videoInfo.userId, videoInfo.mediaId, surfaceView, renderNotify);
		VideoRenderManager.getInstance().setRemoteRenderDisplayMode(videoInfo.renderId, getDisplayMode());
		MultiAvmp.getInstance().startRecvMedia(videoInfo.userId, (byte) 2, videoInfo.mediaId, videoInfo.renderId);
	}

	/**
	 * Added after the SurfaceView, so both overlays come later in child order and draw above it.
	 */
	private void setLoadingImageViewOnOpen() {
		addView(loadingImageView);
		addView(progressBar);
		loadingImageView.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.VISIBLE);
		surfaceView.setVisibility(View.VISIBLE);
		infoTextView.setVisibility(View.VISIBLE);
		isVideoLoading = true;
	}

	private void closeRemoteNormal() {
		if (videoInfo != null && !videoInfo.isLocalUser) {
			// Receiving is stopped before the render is removed, then the notifier's view
			// reference is cleared.
			MultiAvmp.getInstance().stopRecvMedia(videoInfo.userId, (byte) 2, videoInfo.mediaId);
			VideoRenderManager.getInstance().removeRemoteRender(videoInfo.renderId);
			renderNotify.setVideoScreenView(null);
		}
	}

	@SuppressLint("SetTextI18n")
	private void setVideoUserInfo(VideoInfo videoInfo) {
		String videoName = "";
		if (videoInfo.getVideoUser() != null) {
			videoName = videoInfo.getVideoUser().getNickName();
		}
		infoTextView.setText(videoName + infoTextViewSuffix());
		infoTextView.setVisibility(View.VISIBLE);
		if (infoTextView.getParent() != null)
			removeView(infoTextView);
		addView(infoTextView);
	}

	@SuppressLint("SetTextI18n")
	public void updateUserName(String userName) {
		infoTextView.setText(userName + infoTextViewSuffix());
	}

	/**
	 * Adds a channel number only when the user has more than one video channel; for example,
	 * mediaId 1 gives " 2", and one or zero channels give "".
	 */
	private String infoTextViewSuffix() {

		if (videoInfo == null || videoInfo.getVideoUser() ==null) {
			return "";
		}

		if (videoInfo.getVideoUser().getVideoChannelList().size() <= 1) {
			return "";
		}

		return " " + (videoInfo.mediaId + 1);
	}

	public void setRemoteVideoBackground(int color) {
		if (!isLocalVideo() && surfaceView != null) {
			// Called with 0, which is a fully transparent color, once the first frame arrives.
			surfaceView.setBackgroundColor(color);
		}
	}

	public void notifyLoadingFinishByUserID(long userID, long renderID) {
		// Both ids must match the attached stream, so a notification from an earlier render of
		// this view is ignored.
		if (isVideoLoading && videoInfo != null && userID == videoInfo.userId && renderID == videoInfo.renderId) {
			isVideoLoading = false;
			loadingImageView.setVisibility(View.INVISIBLE);
			progressBar.setVisibility(View.INVISIBLE);
			setRemoteVideoBackground(0);
		}
	}

	public void hideOrShowVideo(boolean isHidden) {
		if (surfaceView == null) {
			return;
		}

		// Hidden or not-received video gets a 1x1 surface. Otherwise, new params are applied only
		// when width or height changed, which avoids a needless relayout.
		if (isHidden || isReceiveVideoDisable()) {
			setSurfaceViewParams(true);
		} else {
			ViewGroup.LayoutParams layoutParams = computeSurfaceViewParams();
			ViewGroup.LayoutParams curLayoutParams = surfaceView.getLayoutParams();
			if (layoutParams.height != curLayoutParams.height || layoutParams.width != curLayoutParams.width)
				surfaceView.setLayoutParams(layoutParams);
		}
	}

	public void pauseOrPlayVideo(boolean isPause, boolean isDelayAdapt) {
		if (videoInfo == null) {
			return;
		}

		if (isLocalVideo()) {
			switchLocalVideo(isPause, isDelayAdapt);
		} else {
			switchRemoteVideo(isPause, isDelayAdapt);
		}
	}

	/**
	 * The local camera path makes no native receive calls, and resuming is refused while video is
	 * not received.
	 */
	private void switchLocalVideo(boolean isPause, boolean isDelayAdapt) {
		if (videoScreenState == VideoState.STATE_NONE) {
			return;
		}

		if (!isPause && !videoInfo.isReceiveVideo) {
			return;
		}

		LogUtil.d(TAG, "localUser nickName = " + infoTextView.getText().toString() + " pause = " + isPause);
		setViewStateWithPause(isPause, isDelayAdapt);
		backgroundImageView.setVisibility(videoInfo.isReceiveVideo ? View.INVISIBLE : View.VISIBLE);
	}

	private void switchRemoteVideo(boolean isPause, boolean isDelayAdapt) {
		if (videoScreenState == VideoState.STATE_NONE) {
			return;
		}

		if (!isPause && !videoInfo.isReceiveVideo) {
			return;
		}

		// Pause is legal only from START and play only from PAUSE. For example, pausing while
		// already PAUSE skips the native calls but still reapplies the paused view state below.
		boolean isLegal = isPause ? videoScreenState == VideoState.STATE_START : videoScreenState == VideoState.STATE_PAUSE;
		if (isLegal) {
			controlRemoteVideoByPauseState(isPause);
			setViewStateWithPause(isPause, isDelayAdapt);
		}
		else if (isPause) {
			setViewStateWithPause(true, isDelayAdapt);
		}

		backgroundImageView.setVisibility(videoInfo.isReceiveVideo ? View.INVISIBLE : View.VISIBLE);

		// When video is not received, the label and loading overlay are hidden regardless of which
		// branch ran above.
		if (!videoInfo.isReceiveVideo) {
			infoTextView.setVisibility(View.INVISIBLE);
			loadingImageView.setVisibility(View.INVISIBLE);
			progressBar.setVisibility(View.INVISIBLE);
		}
	}

	public void updateVideoZOrder() {
		if (surfaceView == null) {
			return;
		}

		// A visible, received big view goes under media overlays. Thumbnails, hidden views and
		// not-received views go over them.
		if (!isHide && !isReceiveVideoDisable()) {
			if (isBigVideoView()) {
				surfaceView.setZOrderMediaOverlay(false);
			} else {
				surfaceView.setZOrderMediaOverlay(true);
			}
		} else {
			surfaceView.setZOrderMediaOverlay(true);
		}
	}

	private void controlRemoteVideoByPauseState(boolean isPause) {
		// Order: the receive stream is paused or resumed first, then the render mode is refreshed,
		// then the render itself is paused or resumed.
		pauseRecvMedia(isPause);
		setRemoteVideoDisplayMode(getDisplayMode());
		pauseRemoteRender(isPause);
		LogUtil.i(TAG, "nickName = " + infoTextView.getText().toString() + " pause = " + isPause);
	}

	private void setViewStateWithPause(boolean isPause, boolean isDelayAdapt) {
		setVideoScreenState(isPause);
		setViewsVisibleState(isPause, isDelayAdapt);
		// isDelayAdapt true shrinks the surface to 1x1, false sizes it through
		// setSurfaceViewParams' immediate or deferred rule.
		setSurfaceViewParams(isDelayAdapt);
	}

	private void setViewsVisibleState(boolean isPause, boolean isDelayAdapt) {
		if (isPause) {
			// Pausing clears the loading flag. Resuming sets it again, so the next render
			// notification hides the overlay again.
			isVideoLoading = false;
			loadingImageView.setVisibility(View.INVISIBLE);
			infoTextView.setVisibility(isDelayAdapt ? View.INVISIBLE : View.VISIBLE);
			progressBar.setVisibility(View.INVISIBLE);
		} else {
			isVideoLoading = true;
			loadingImageView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.VISIBLE);
			infoTextView.setVisibility(View.VISIBLE);
			infoTextView.setLayoutParams(getTextViewParams());
		}
	}

	private void setVideoScreenState(boolean isPause) {
		videoScreenState = isPause ? VideoState.STATE_PAUSE : VideoState.STATE_START;
	}

	public void setVideoInScrollView(boolean isVideoInScrollView) {
		this.isVideoInScrollView = isVideoInScrollView;
		// Leaving the scroll view restores immediate surface resizing.
		if (!this.isVideoInScrollView) {
			isRestVideoParamNow = true;
		}
	}

	public boolean isBigVideoView() {
		// Only position 0 outside the scroll view counts as the big view.
		return videoInfo != null && videoInfo.position == 0 && !isVideoInScrollView;
	}

	/**
	 * 是否为全屏状态的视频，如果为全屏则不允许展示工具栏
	 */
	public boolean isFullVideoView() {
		return videoInfo != null && videoInfo.isFullScreen;
	}

	public boolean isVideoInScrollView() {
		return isVideoInScrollView;
	}

	public boolean isLocalVideo() {
		return videoInfo != null && videoInfo.isLocalUser;
	}

	public VideoInfo getVideoInfo() {
		return videoInfo;
	}

	public boolean isEmptySurfaceView() {
		return surfaceView == null;
	}

	private void dealSurfaceDestroy() {
		if (!isLocalVideo()) {
			// renderId above 0 means a remote render was registered; only then is it paused and
			// its mode refreshed.
			if (videoInfo != null && videoInfo.renderId > 0) {
				pauseRemoteRender(true);
				setRemoteVideoDisplayMode(getDisplayMode());
			}
		} else {
			CameraDeviceController.getInstance().setSurfaceViewHolder(null);
		}

		if (infoTextView != null) {
			LogUtil.d(TAG, "nickName = " + infoTextView.getText().toString() + " surfaceDestroy paused");
		}

		// Background and loading overlay are shown for every surface loss, local or remote.
		backgroundImageView.setVisibility(View.VISIBLE);
		loadingImageView.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.VISIBLE);
		/* 此处需显示等待图片 */
		isVideoLoading = true;
	}

	private void dealSurfaceCreate(SurfaceHolder surfaceHolder) {
		if (videoInfo == null) {
			return;
		}

		if (infoTextView != null) {
			LogUtil.d(TAG, "nickName = " + infoTextView.getText().toString() + " SurfaceCreate");
		}

		if (videoInfo.isReceiveVideo) {
			backgroundImageView.setVisibility(View.INVISIBLE);
		}

		if (isLocalVideo()) {
			// The local camera preview is bound to the new holder; a remote render is rebound to
			// the surface and unpaused.
			CameraDeviceController.getInstance().setSurfaceViewHolder(surfaceHolder);
		} else {
			setRemoteRenderWnd();
			setRemoteVideoDisplayMode(getDisplayMode());
			pauseRemoteRender(false);
		}

		// For example, received video with isHide false keeps playing, and either not received or
		// hidden pauses it; the hidden case also shrinks the surface.
		boolean isPause = !videoInfo.isReceiveVideo || isHide;
		if (isPause) {
			if (!isLocalVideo()) {
				controlRemoteVideoByPauseState(true);
			}
			setViewsVisibleState(true, true);
			setVideoScreenState(true);
			if (isHide) {
				setSurfaceViewParams(true);
			}
		}
		else if (videoScreenState == VideoState.STATE_PAUSE && !isLocalVideo()) {
			controlRemoteVideoByPauseState(true);
		}
	}

	private void pauseRecvMedia(boolean pause) {
		// Callers must ensure videoInfo is non-null; this method does not check.
		MultiAvmp.getInstance().pauseRecvMedia(videoInfo.userId, (byte) 2, videoInfo.mediaId, pause);
	}

	private void pauseRemoteRender(boolean isPause) {
		if (videoInfo != null) {
			VideoRenderManager.getInstance().pauseRender(videoInfo.renderId, isPause);
		}
	}

	private void setRemoteVideoDisplayMode(int displayMode) {
		if (videoInfo != null && surfaceView != null && videoInfo.renderId > 0) {
			VideoRenderManager.getInstance().setRemoteRenderDisplayMode(videoInfo.renderId, displayMode);
		}
	}

	public void setRemoteRenderWnd() {
		// Binds the existing renderId to the current SurfaceView; dealSurfaceCreate calls it after
		// each surface recreation.
		VideoRenderManager.getInstance().setRemoteRenderWnd(videoInfo.renderId, surfaceView, renderNotify);
	}

	private ViewGroup.LayoutParams computeSurfaceViewParams() {
		int[] localPreSize = null;
		if (isLocalVideo()) {
			// Only the local preview passes a camera size; remote video passes null, and
			// VideoHelper sizes it from the display mode and this view.
			localPreSize = VideoHelper.adjustCameraSize(getContext(), videoInfo, CameraDeviceController.getInstance().getCameraPreviewSize());
		}

		return VideoHelper.computeSurfaceViewParam(localPreSize, getDisplayMode(), this);
	}

	// 大视频或全屏视频使用模式 3，其余使用模式 2
	private int getDisplayMode() {
		return ((isBigVideoView() || isFullVideoView()) ? VideoHelper.DISPLAY_MODE_RATIO_INTEGRITY : VideoHelper.DISPLAY_MODE_RATIO_CUT);
	}

	/**
	 * Edits the label's current params in place and returns the same object, so setting them again
	 * requests a relayout with wrap-content size.
	 */
	private ViewGroup.LayoutParams getTextViewParams() {
		ViewGroup.LayoutParams frameLayoutParams = infoTextView.getLayoutParams();
		frameLayoutParams.width = LayoutParams.WRAP_CONTENT;
		frameLayoutParams.height = LayoutParams.WRAP_CONTENT;
		return frameLayoutParams;
	}

	/**
	 * A thumbnail spinner is one fifth of the given width, e.g. 300 gives 60x60; otherwise it is
	 * one fifth of the screen width in portrait or height in landscape, e.g. 1080 gives 216.
	 */
	private ViewGroup.LayoutParams getProgressBarParams(ViewGroup.LayoutParams dependParams) {
		int dependWidth = 0;
		LayoutParams layoutParams = null;
		if (isVideoInScrollView) {
			dependWidth = dependParams.width;
			layoutParams = new LayoutParams(dependWidth / 5, dependWidth / 5);
		} else {
			int screenWidth = ScreenUtils.isPortrait(context) ? ScreenUtils.getScreenWidth(context) : ScreenUtils.getScreenHeight(context);
			dependWidth = screenWidth / 5;
			layoutParams = new LayoutParams(dependWidth, dependWidth);
		}

		layoutParams.gravity = Gravity.CENTER;
		return layoutParams;
	}

	private void setBackgroundImageViewDrawable() {
		if (isVideoInScrollView) {
			backgroundImageView.setBackgroundResource(R.drawable.smallvideo_default);
		} else {
			backgroundImageView.setBackgroundResource(R.drawable.largevideo_default);
		}
	}

	/**
	 * 设置自身及其中 SurfaceView 子视图的可见性
	 */
	private void setVideoViewVisibility(int visibility) {
		// The child count is read before visibility changes; in the constructor only the
		// background exists, so the loop finds no SurfaceView.
		int count = getChildCount();
		setVisibility(visibility);
		for (int i = 0; i < count; i++) {
			if (getChildAt(i) instanceof SurfaceView) {
				getChildAt(i).setVisibility(visibility);
			}
		}
	}

	public Context context;
	/**
	 * Created lazily in getMyHandler.
	 */
	private Handler myHandler;

	public void setRestVideoParamNow(boolean isNow) {
		this.isRestVideoParamNow = isNow;
	}

	@Override
	public void setLayoutParams(ViewGroup.LayoutParams params) {
		super.setLayoutParams(params);
		// Child views may not exist yet when this runs, hence the null checks; a received video
		// resizes its surface right away.
		if (infoTextView != null) {
			infoTextView.setLayoutParams(getTextViewParams());
		}
		setBackgroundImageViewDrawable();
		if (progressBar != null) {
			progressBar.setLayoutParams(getProgressBarParams(params));
		}

		if (videoInfo != null && videoInfo.isReceiveVideo) {
			setSurfaceViewParams(false);
		}
	}

	public void setSurfaceViewParams(boolean isDelayAdapt) {
		if (surfaceView != null) {
			// Three outcomes: delayed adapt gives 1x1; a thumbnail with deferred reset also gives
			// 1x1; otherwise the size is computed now.
			if (isDelayAdapt) {
				surfaceView.setLayoutParams(new LayoutParams(1, 1));
			} else {
				if (!isRestVideoParamNow && isVideoInScrollView) {
					LogUtil.i(TAG, "isDelayRest, cur = " + surfaceView.getLayoutParams().width + " " + surfaceView.getLayoutParams().height);

					surfaceView.setLayoutParams(new LayoutParams(1,1));
				} else {
					LogUtil.i(TAG, "resetNow");
					surfaceView.setLayoutParams(computeSurfaceViewParams());
				}
			}
		}
	}

	public void setHideFlag(boolean isHide) {
		// Only stores the flag; it takes effect at the next surface creation or updateVideoZOrder
		// call.
		this.isHide = isHide;
	}

	public void resetBigSurfaceViewParamsIfNeed() {
		// Applies only to a big or full-screen view with a surface and with receiving enabled.
		if (surfaceView == null || (!isBigVideoView() && !isFullVideoView()) || isReceiveVideoDisable()) {
			return;
		}

		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) computeSurfaceViewParams();
		FrameLayout.LayoutParams currentParams = (FrameLayout.LayoutParams) surfaceView.getLayoutParams();

		// Returns when size and all four margins already match, because setLayoutParams requests
		// layout and onLayout calls back here.
		if (params.height == currentParams.height && params.width == currentParams.width
				&& params.leftMargin == currentParams.leftMargin && params.topMargin == currentParams.topMargin
				&& params.rightMargin == currentParams.rightMargin
				&& params.bottomMargin == currentParams.bottomMargin) {
			return;
		}

		surfaceView.setLayoutParams(params);

		resetSurfaceViewParamsDelayIfSdk17(params);
	}

	private boolean isReceiveVideoDisable() {
		// False when no videoInfo is attached.
		return videoInfo != null && !videoInfo.isReceiveVideo;
	}

	private void resetSurfaceViewParamsDelayIfSdk17(FrameLayout.LayoutParams params) {
		// On API 17 and lower the same params are applied again 50 ms later on the main thread;
		// surfaceView is read when the runnable runs.
		if (Build.VERSION.SDK_INT <= 17) {
			final FrameLayout.LayoutParams resetParams = params;
			getMyHandler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (surfaceView != null) {
						surfaceView.setLayoutParams(resetParams);
					}
				}
			}, 50);
		}
	}

	private Handler getMyHandler() {
		if (myHandler == null) {
			myHandler = new Handler(Looper.getMainLooper());
		}

		return myHandler;
	}

	/**
	 * Static, so it holds this view only through the field that openRemoteVideo sets and
	 * closeRemoteNormal clears.
	 */
	private static class RenderNotify implements VideoRenderNotify {

		VideoScreenView videoScreenView = null;

		@Override
		public void onVideoRenderNotify(long userID, long renderID) {
			if (videoScreenView != null) {
				videoScreenView.notifyLoadingFinishByUserID(userID, renderID);
			}
		}

		void setVideoScreenView(VideoScreenView videoScreenView) {
			this.videoScreenView = videoScreenView;
		}
	}
}
