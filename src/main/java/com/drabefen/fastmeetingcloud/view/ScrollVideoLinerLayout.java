/*
 * Holds the video tiles of a horizontal strip and keeps each tile's padding, size and z-order
 * consistent as tiles move in and out. Each insert method marks the tile as in the scroll view,
 * applies padding and layout params, detaches it from its old parent and then adds it at an index,
 * so a tile can move in from another container without having two parents. Most loops cast every
 * child to VideoScreenView, so only such views should be added. Layout changes are reported to a
 * listener, debounced by 300 ms on the main thread.
 */
package com.drabefen.fastmeetingcloud.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.drabefen.fastmeetingcloud.util.LogUtil;
import com.drabefen.fastmeetingcloud.util.ScreenUtils;
import com.drabefen.fastmeetingcloud.util.UiHelper;
import com.drabefen.fastmeetingcloud.util.VideoHelper;

import java.util.ArrayList;

/**
 * 保存视频窗口的横向滚动布局
 */
public class ScrollVideoLinerLayout extends LinearLayout {
    private static final String TAG = "HstHorizontalScrollView";

    /** 保存位置发生改变的视频 */
    private ArrayList<VideoScreenView> changedViewList = new ArrayList<>();

    public ScrollVideoLinerLayout(Context context, AttributeSet attrs,
                               int defStyle) {
        super(context, attrs, defStyle);
    }

    public ScrollVideoLinerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollVideoLinerLayout(Context context) {
        super(context);
    }

    /**
     * 重置子视频控件的布局参数/资源标记
     * @param isNeedResetNow 是否立即需要重置操作，立即刷新布局
     * @param isPortrait 是否竖屏
     */
    public void resetChildLayoutParamsOrIgnore(boolean isNeedResetNow, boolean isPortrait) {

        // Any exception is logged and swallowed, which also stops the loop for the children after
        // the failing one.
        try {

            int videoCount = getChildCount();
            for (int i = 0; i < videoCount; i++) {

                View videoView = getChildAt(i);
                if (videoView == null) {

                    continue;
                }
                // Non-video children are skipped here, unlike the other loops, which cast each
                // child directly.
                if (!(videoView instanceof VideoScreenView)) {

                    continue;
                }
                VideoScreenView tempVideoView = (VideoScreenView) videoView;
                // 设置是否已经重置好了 VideoView 的布局参数和视频流资源
                tempVideoView.setRestVideoParamNow(isNeedResetNow);
                // When false, only the flag is stored and the child's current layout params stay
                // as they are.
                if (isNeedResetNow) {
                    // 立即刷新布局
                    videoView.setLayoutParams(VideoHelper.computeVideoViewLayoutParams(
                            getContext(), isPortrait, true));
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        }
    }

    /**
     * 初始化添加视频控件（倒序依次插入到第一个位置）
     *
     * @param videoList 视频数据
     */
    public void addInitVideoViews(ArrayList<VideoScreenView> videoList) {
        // Walking backward while each insert goes to index 0 keeps the list's order: for [A, B,
        // C], C is added, then B in front of it, then A, giving A, B, C.
        for (int i = videoList.size() - 1; i >= 0; i--) {
            initVideoScreens(videoList.get(i));
        }
    }

    /**
     * 初始化视频窗口
     * @param videoScreenView 视频控件
     */
    public void initVideoScreens(VideoScreenView videoScreenView) {
        // 标记视频处于滚动布局中
        videoScreenView.setVideoInScrollView(true);

        // 设置条目空间的布局参数，更新 z-order
        setVideoScreenParamsAndUpdateZOrder(videoScreenView);

        // 从原父布局中移除
        UiHelper.removeViewFromParent(videoScreenView);

        // 添加布局到视频的第一个位置
        addView(videoScreenView, 0);
    }

    /**
     * 添加视频到列表的第一个位置
     * @param videoScreenView VideoScreenView
     */
    public void addBigVideoAtFirst(VideoScreenView videoScreenView) {
        // Returns without adding when the tile is null or isEmptySurfaceView() reports true.
        if (videoScreenView == null
                || videoScreenView.isEmptySurfaceView()) {
            return;
        }
        // 标记视频处于滚动布局中
        videoScreenView.setVideoInScrollView(true);

        // 设置条目的布局参数，同时更新 z-order
        setVideoScreenParamsAndUpdateZOrder(videoScreenView);

        // 从原父布局中移除之后重新添加
        UiHelper.removeViewFromParent(videoScreenView);

        // 插入节点
        addView(videoScreenView, 0);
    }

    /**
     * 把原来的大窗口移到小窗口的最后的位置
     * @param videoScreenView VideoScreenView
     */
    public void addVideoAtLast(VideoScreenView videoScreenView) {
        // 标记视频处于滚动布局中
        videoScreenView.setVideoInScrollView(true);
        // 设置条目的布局参数，同时更新 Z-order;
        setVideoScreenParamsAndUpdateZOrder(videoScreenView);
        // 从原父布局中移除
        UiHelper.removeViewFromParent(videoScreenView);

        // 查询需要插入数据的 index
        int addChildIndex;
        // Finds the first child with no video info and inserts in front of it, so the tile lands
        // after every tile with info but ahead of info-less ones. If every child has info,
        // addChildIndex ends at getChildCount() and the tile is appended. The count is read after
        // the tile was detached, so it excludes the tile itself.
        for (addChildIndex = 0; addChildIndex < getChildCount(); addChildIndex++) {
            VideoScreenView tempVideoScreen = (VideoScreenView) getChildAt(addChildIndex);
            if (tempVideoScreen != null
                    && tempVideoScreen.getVideoInfo() == null) {
                break;
            }
        }
        addView(videoScreenView, addChildIndex);
    }

    /**
     * position is used as given after detaching; if the tile was already a child here, the
     * children after its old slot have shifted down by one.
     */
    public void addVideoAtPosition(VideoScreenView videoScreenView, int position) {
        // 标记视频处于滚动布局中
        videoScreenView.setVideoInScrollView(true);
        // 设置条目的布局参数，同时更新 Z-order;
        setVideoScreenParamsAndUpdateZOrder(videoScreenView);
        // 从原父布局中移除
        UiHelper.removeViewFromParent(videoScreenView);

        addView(videoScreenView, position);
    }

    /**
     * 根据传入的视频顺序重置布局的内容，将位置改变的视频移动到对应位置
     * @param videoControlList 数据
     */
    public void updateVideoPosition(ArrayList<VideoScreenView> videoControlList) {
        LogUtil.d(TAG, "--------------updateVideoPosition----------------------");

        // changedViewList is a reused field, so it is cleared at the start of every call.
        changedViewList.clear();
        for (VideoScreenView videoScreenView: videoControlList) {
            // indexOf returns the first match, so a tile listed twice is checked at its first
            // index both times.
            int position = videoControlList.indexOf(videoScreenView);
            VideoScreenView tempVideoScreen = (VideoScreenView) getChildAt(position);
            if (tempVideoScreen != null
                    && !tempVideoScreen.equals(videoScreenView) && videoScreenView.getVideoInfo() != null) {
                changedViewList.add(videoScreenView);
            }
        }

        // Moves run in list order and each one detaches and reinserts a tile, so every move shifts
        // the indices of the children behind the slots it touches.
        for (VideoScreenView videoScreenView : videoControlList) {
            int position = videoControlList.indexOf(videoScreenView);
            if (changedViewList.contains(videoScreenView)) {
                // 添加到指定位置的视频（已经确定了位置改变的视频）
                addVideoAtPosition(videoScreenView, position);
            }
        }
    }

    /**
     * 获取第一个在可视范围的视频的位置
     * @return 获取第一个在可视范围的视频的位置
     */
    public int getFirstVisibleVideoPos() {
        // Returns 0 both when the first child is visible and when no child is visible.
        int firstVisibleVideoPos = 0;
        int videoCount = getChildCount();
        for (int i = 0; i < videoCount; i++) {
            VideoScreenView videoScreenView = (VideoScreenView) getChildAt(i);
            if (videoScreenView != null) {
                // 视频控件是否可见
                boolean isVideoVisible = VideoHelper.isVideoInVisibleLocation(videoScreenView);
                if (isVideoVisible) {
                    // 获取第一个可见的视频位置
                    firstVisibleVideoPos = i;
                    break;
                }
            }
        }
        return firstVisibleVideoPos;
    }

    /**
     * 设置视频控件的边距和布局参数，并更新 Z-order
     * @param videoScreenView VideoScreenView
     */
    private void setVideoScreenParamsAndUpdateZOrder(VideoScreenView videoScreenView) {
        videoScreenView.setPadding(VideoHelper.VIDEO_INTERVAL_LEFT + 1, VideoHelper.VIDEO_INTERVAL_TOP + 1,
                VideoHelper.VIDEO_INTERVAL_RIGHT + 1, VideoHelper.VIDEO_INTERVAL_BOTTOM + 1);
        // Orientation is read from the context at call time, so a tile added after a rotation gets
        // params for the new orientation.
        videoScreenView.setLayoutParams(VideoHelper.computeVideoViewLayoutParams(getContext(),
                ScreenUtils.isPortrait(getContext()),true));

        videoScreenView.updateVideoZOrder();
    }

    /**
     * 暂停不在指定范围内的视频
     * @param firstItem 可见的 index
     * @param count 指定的range
     */
    public void pauseVideoExcludeRange(int firstItem, int count) {
        // 暂停区域视频，小于 firstItem 或者不小于 firstItem + count
        int totalLength = getChildCount();
        // Clamps the start so the range fits inside the children. Example: with 10 children,
        // firstItem 12 and count 4, firstItem first becomes 9, then 9 - (9 + 4 - 10) = 6, covering
        // 6..9. If count exceeds the child count, firstItem goes negative and is reset to 0.
        if (firstItem > totalLength - 1) {
            firstItem = totalLength - 1;
        }
        if ((firstItem + count) > totalLength) {
            firstItem -= (firstItem + count - totalLength);
        }
        if (firstItem < 0) {
            firstItem = 0;
        }
        for (int i = 0; i < totalLength; i++) {
            VideoScreenView videoScreenView = (VideoScreenView) getChildAt(i);
            if (videoScreenView != null && videoScreenView.getVideoInfo() != null) {
                // 是否在指定位置范围之外
                boolean isInvisibleItem = isPosNotInRange(firstItem, count, i);
                // A count of 0 pauses every tile that has video info, with the second argument
                // true, instead of using the range.
                if (count == 0) {
                    // 全部暂停
                    videoScreenView.pauseOrPlayVideo(true, true);
                } else {
                    videoScreenView.pauseOrPlayVideo(isInvisibleItem, false);
                }
            }
        }
    }

    /**
     * 判断此值不在指定的范围之内
     * @param firstItem 范围的 index
     * @param count range
     * @param pos 需要判断的位置
     * @return boolean
     */
    private boolean isPosNotInRange(int firstItem, int count, int pos) {
        // The kept range is half-open: firstItem 2 with count 3 keeps positions 2, 3 and 4.
        return (pos < firstItem || pos >= firstItem + count);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // changed is true only when this layout's own bounds changed, so moves of the tiles inside
        // it alone don't notify the listener.
        if (changed) {
            notifyLayoutChangedDelay();
        }
    }

    /**
     * Bound to the main looper, so the listener always runs on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private LayoutRunnable layoutRunnable = new LayoutRunnable();

    private class LayoutRunnable implements Runnable {
        @Override
        public void run() {
            if (onLayoutChanged != null) {
                onLayoutChanged.onLayoutChanged();
            }
        }
    }

    private void notifyLayoutChangedDelay() {
        // Removing before posting debounces: a burst of layout changes yields one callback, 300 ms
        // after the last one.
        handler.removeCallbacks(layoutRunnable);
        handler.postDelayed(layoutRunnable, 300);
    }

    public void setOnLayoutChangedListener(OnLayoutChanged onLayoutChanged) {
        this.onLayoutChanged = onLayoutChanged;
    }

    private OnLayoutChanged onLayoutChanged;

    interface OnLayoutChanged{
        void onLayoutChanged();
    }

    /**
     * 根据 pos 重置 surface
     * @param pos pos之后的都进行 surface 重置
     * @param hide 是否隐藏
     */
    public void setSurfaceViewParamByPos(int pos, boolean hide) {
        int videoCount = getChildCount();
        for (int i = 0; i < videoCount; i++) {
            // A pos of 0 or less affects every child with video info; a pos at or past the child
            // count affects none.
            if (i >= pos) {
                VideoScreenView videoScreenView = (VideoScreenView) getChildAt(i);
                if (videoScreenView != null && videoScreenView.getVideoInfo() != null) {
                    videoScreenView.setSurfaceViewParams(hide);
                }
            }
        }
    }
}
