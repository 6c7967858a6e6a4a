/*
 * Shows one large video view inside a FrameLayout, plus a filler block whose placement and size
 * follow the screen orientation. The VideoController given to setVideoController supplies the
 * first big view when the fragment's view is created, so it must be set before then. Later calls
 * to setBigVideoScreenView or updateBigVideo swap the shown view in place. The hideView flag, set
 * by hideOrShowVideoView, shrinks the current view and decides whether a newly set view starts
 * paused.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseFragment;
import com.drabefen.fastmeetingcloud.presenter.VideoController;
import com.drabefen.fastmeetingcloud.util.ScreenUtils;
import com.drabefen.fastmeetingcloud.util.UiHelper;
import com.drabefen.fastmeetingcloud.util.VideoHelper;
import com.drabefen.fastmeetingcloud.view.VideoScreenView;

public class VideoFragment extends BaseFragment {
    private static final String TAG = "VideoFragment";
    /**
     * Container whose first child, at index 0, is treated as the big video view currently shown.
     */
    FrameLayout bigVideoLayout;
    View bottomFillView, endFillView;
    private VideoScreenView bigVideoScreenView;
    private boolean hideView = false;
    private VideoController videoController;

    public VideoFragment() {
        // Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        initViews(view);
        initValues();
        initListeners();
        return view;
    }

    @Override
    protected View loadLayout(LayoutInflater inflater, @Nullable ViewGroup container) {
        return inflater.inflate(R.layout.fragment_video, null);
    }

    @Override
    protected void initViews(View view) {
        bigVideoLayout = (FrameLayout) view.findViewById(R.id.big_video_layout);
        bottomFillView = view.findViewById(R.id.bottom_fill_view);
        endFillView = view.findViewById(R.id.end_fill_view);
        // Sizes the filler from the orientation at creation time; onConfigurationChanged redoes
        // this on rotation.
        setFillViewParamsByOrientation(ScreenUtils.isPortrait(getContext()));
    }

    @Override
    protected void initValues() {
        // videoController is dereferenced here, so setVideoController must be called before the
        // view is created.
        bigVideoScreenView = videoController.getBigVideoScreenView();
        if (bigVideoScreenView != null) {
            bigVideoLayout.addView(bigVideoScreenView);
        }
    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the filler layout for the new orientation; for example, rotating to landscape
        // hides the bottom filler and shows the end one.
        setFillViewParamsByOrientation(newConfig.orientation ==Configuration.ORIENTATION_PORTRAIT);
    }

    public void setBigVideoScreenView(VideoScreenView videoScreenView) {
        // Calls made before the view exists are dropped, and the field is left unchanged.
        if (bigVideoLayout == null) {
            return;
        }

        // Setting the field before the updateBigVideo call below makes its identity check match,
        // so updateBigVideo does not call back into this method.
        bigVideoScreenView = videoScreenView;
        // 显示
        VideoScreenView updateVideoScreenView = (VideoScreenView) bigVideoLayout.getChildAt(0);
        // Replacement happens when nothing is shown, or when the shown view's video info differs
        // from the new one; a shown view whose info is null is left in place.
        if (updateVideoScreenView == null ||
                (updateVideoScreenView.getVideoInfo() != null &&
                        !updateVideoScreenView.getVideoInfo().equals(videoScreenView.getVideoInfo()))) {
            // 如果没有显示或者当前显视的大画面是其它画面，则把大画面替换
            if (null != updateVideoScreenView) {
                bigVideoLayout.removeView(updateVideoScreenView);
            }
            // The new view is detached from any previous parent first, because an Android view can
            // belong to only one parent and addView would otherwise throw.
            UiHelper.removeViewFromParent(bigVideoScreenView);
            bigVideoScreenView.setVideoInScrollView(false);
            FrameLayout.LayoutParams layoutParams =
                    new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            bigVideoScreenView.setLayoutParams(layoutParams);
            bigVideoScreenView.setPadding(0, 0, 0, 0);
            bigVideoScreenView.updateVideoZOrder();
            bigVideoLayout.addView(bigVideoScreenView);
        }
        setBackgroundColor();
        // Passing !hideView pauses the newly shown view while the area is hidden.
        updateBigVideo(!hideView,  bigVideoScreenView);
    }

    private void setBackgroundColor() {
        // The background is black only when the view's info has isReceiveVideo set; otherwise it
        // is transparent, including when there is no view or no info.
        if (bigVideoScreenView != null && bigVideoScreenView.getVideoInfo() != null &&
                bigVideoScreenView.getVideoInfo().isReceiveVideo) {
            // 接收到远端视频流-设黑
            bigVideoLayout.setBackgroundColor(Color.BLACK);
        } else {
            // 未接收到远端视频流-设透明
            bigVideoLayout.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    public void hideOrShowVideoView(boolean hideView) {
        this.hideView = hideView;
        VideoScreenView videoScreen = (VideoScreenView) bigVideoLayout.getChildAt(0);
        if (null != videoScreen && null != videoScreen.getVideoInfo()) {
            ViewGroup.LayoutParams lp = videoScreen.getLayoutParams();
            if (hideView) {
                // Shrinking to 1x1 instead of removing keeps the view attached, so showing it
                // again only needs MATCH_PARENT restored.
                lp.height = 1;
                lp.width = 1;
            } else {
                lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            videoScreen.setLayoutParams(lp);
        }
    }

    public void updateBigVideo(boolean hasVideo, VideoScreenView remoteScreen) {
        if (remoteScreen != bigVideoScreenView) {
            setBigVideoScreenView(remoteScreen);
        }
        remoteScreen.pauseOrPlayVideo(!hasVideo, !hasVideo);
        setBackgroundColor();
    }

    public VideoScreenView getBigVideoScreenView() {
        return bigVideoScreenView;
    }

    public void removeBigVideoScreenView(VideoScreenView videoScreenView) {
        videoScreenView.detachVideoInfoAndCloseVideo();
    }

    public void closeVideoScreenView() {
        if (bigVideoScreenView.getVideoInfo() != null) {
            bigVideoScreenView.detachVideoInfoAndCloseVideo();
        }
    }

    public void setVideoController(VideoController videoController) {
        this.videoController = videoController;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    /**
     * 根据横竖屏设置填充块的大小
     * @param isPortrait 是否竖屏
     */
    private void setFillViewParamsByOrientation(boolean isPortrait) {
        View fillView = getVisibleFillView(isPortrait);
        ViewGroup.LayoutParams layoutParams = fillView.getLayoutParams();
        // Index 0 is the width and index 1 is the height for the given orientation.
        int[] blockSize = VideoHelper.getSmallVideoBlockByOrientation(getContext(), isPortrait);
        if (isPortrait) {
            layoutParams.width = blockSize[0];
            layoutParams.height = blockSize[1];
        } else {
            layoutParams.width = blockSize[0];
            layoutParams.height = blockSize[1];
        }
        fillView.setLayoutParams(layoutParams);
    }

    private View getVisibleFillView(boolean isPortrait) {
        View invisibleView, visibleView;
        if (isPortrait) {
            invisibleView = endFillView;
            visibleView = bottomFillView;
        } else {
            invisibleView = bottomFillView;
            visibleView = endFillView;
        }
        // Portrait shows the bottom filler and hides the end one, and landscape does the reverse;
        // GONE also takes the hidden filler out of layout.
        invisibleView.setVisibility(View.GONE);
        visibleView.setVisibility(View.VISIBLE);
        return visibleView;
    }
}
