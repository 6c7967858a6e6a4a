/*
 * Shows a single video view full screen on a black background. setFullVideoLayout detaches the
 * given view from its current parent and resets its padding and scroll flag. It then applies
 * layout params computed for the current orientation and adds the view to the container.
 * isFullVideoLayoutEmpty lets callers check whether anything has been added. The container is set
 * only in initViews, so both methods need the fragment's view to exist first.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseFragment;
import com.drabefen.fastmeetingcloud.util.ScreenUtils;
import com.drabefen.fastmeetingcloud.util.UiHelper;
import com.drabefen.fastmeetingcloud.util.VideoHelper;
import com.drabefen.fastmeetingcloud.view.VideoScreenView;

public class VideoFullScreenFragment extends BaseFragment {
    FrameLayout fullVideoLayout;

    public VideoFullScreenFragment() {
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
        return inflater.inflate(R.layout.fragment_full_screen_video, null);
    }

    @Override
    protected void initViews(View view) {
        fullVideoLayout = (FrameLayout) view.findViewById(R.id.big_video_layout);
        fullVideoLayout.setBackgroundColor(Color.BLACK);
    }

    @Override
    protected void initValues() {
    }

    @Override
    protected void initListeners() {

    }

    public void setFullVideoLayout(VideoScreenView videoScreenView) {
        // Views without video info are ignored, so nothing is added for them.
        if (videoScreenView == null || videoScreenView.getVideoInfo() == null) {
            return;
        }

        // 显示
        UiHelper.removeViewFromParent(videoScreenView);
        videoScreenView.setVideoInScrollView(false);
        videoScreenView.setPadding(0, 0, 0, 0);
        ViewGroup.LayoutParams layoutParams = VideoHelper.computeVideoViewLayoutParams(getContext(), ScreenUtils.isPortrait(getContext()), false);
        videoScreenView.setLayoutParams(layoutParams);
        videoScreenView.setRemoteVideoBackground(Color.BLACK);
        videoScreenView.updateVideoZOrder();
        // The add works only because the view was detached above. Each accepted call adds one more
        // child, and nothing in this class removes them.
        fullVideoLayout.addView(videoScreenView);
    }

    public boolean isFullVideoLayoutEmpty() {

        // True only while no view has been added since the layout was inflated.
        return fullVideoLayout.getChildCount() == 0;
    }
}
