/*
 * Sizes and places video views from the screen size and the video's own size. A static block
 * computes one spacing value at class load from the screen's short side. The layout methods use it
 * to build small tiles for a strip of three, or full-size params for the main view. Ratio-keeping
 * display fits the video inside its parent and centres it with margins. Camera sizes are swapped
 * in portrait, and a visibility check tests whether a view overlaps the screen along one axis.
 */
package com.drabefen.fastmeetingcloud.util;

import android.content.Context;
import android.hardware.Camera;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.drabefen.fastmeetingcloud.receiver.HstApplication;
import com.drabefen.fastmeetingcloud.view.VideoScreenView;
import com.drabefen.manager.model.VideoInfo;

public final class VideoHelper {
    public final static String TAG = VideoHelper.class.getSimpleName();
    /**
     * 视频以平铺方式显示
     */
    public final static int DISPLAY_MODE_TILE = 1;
    /**
     * 视频以裁减方式显示
     */
    public final static int DISPLAY_MODE_RATIO_CUT = 2;
    /**
     * 视频以自适应方式显示
     */
    public final static int DISPLAY_MODE_RATIO_INTEGRITY = 3;
    /**
     * ScrollView中以 小尺寸 显示的视频路数
     */
    public final static int VIDEO_DEFAULT_SCROLL_COUNT = 3;
    /**
     * 视频之间的左边隔
     */
    public final static int VIDEO_INTERVAL_LEFT;
    /**
     * 视频之间的右边隔
     */
    public final static int VIDEO_INTERVAL_RIGHT;
    /**
     * 视频之间的上边隔
     */
    public final static int VIDEO_INTERVAL_TOP;
    /**
     * 视频之间的下边隔
     */
    public final static int VIDEO_INTERVAL_BOTTOM;
    /**
     * 小视频按 4:3 显示的宽高比
     */
    public static float VIDEO_SCALE_324 = 0.75f;
    /**
     * 小视频按 16:9 显示的宽高比
     */
    public static float VIDEO_SCALE_9216 = 0.5625f;

    /**
     * Starts as 3dp in pixels and is then moved to the spacing that makes the three-tile layout
     * divide evenly. All four interval constants take this value.
     */
    private static int padding = 0;

    static {
        int sw = ScreenUtils.getScreenWidth(HstApplication.getContext());
        int sh = ScreenUtils.getScreenHeight(HstApplication.getContext());
        int sShort = sw < sh ? sw : sh;

        padding = DensityUtil.dip2px(HstApplication.getContext(), 3.0f);
        // 取一个使短边减去8个间隔后能被3整除的间隔值
        for (int i = padding; i < padding + 10; i++) {
            // Because 8 leaves remainder 2 when divided by 3, each step of i changes the remainder
            // of sShort - 8*i, so a match always comes within three steps. Example: short side
            // 1080 and 3dp = 8px gives 1016 % 3 = 2, so the loop tries 9 next: 1008 % 3 = 0, so
            // padding = 9.
            if (((sShort - 8 * i) % 3) == 0) {
                padding = i;
                break;
            }
        }
        VIDEO_INTERVAL_LEFT = padding;
        VIDEO_INTERVAL_RIGHT = padding;
        VIDEO_INTERVAL_TOP = padding;
        VIDEO_INTERVAL_BOTTOM = padding;
    }

    /**
     * 计算小屏窗口的尺寸与间隔和
     */
    public static int[] getSmallVideoBlockByOrientation(Context context, boolean isPortrait) {
        int[] blockInterval = new int[2];
        ViewGroup.LayoutParams videoViewParam = computeVideoViewLayoutParams(context, isPortrait, true);
        // 一个视频小窗口占的像素大小（包含了间隔）
        int bW = videoViewParam.width + 2 * VIDEO_INTERVAL_LEFT;
        int bH = videoViewParam.height + 2 * VIDEO_INTERVAL_TOP;
        blockInterval[0] = bW;
        blockInterval[1] = bH;
        return blockInterval;
    }

    /**
     * 计算单个小视频窗口的LayoutParams
     *
     * @param isPortrait     是否为竖屏
     * @param isInScrollView 小视频是否在滚动区域
     */
    public static ViewGroup.LayoutParams computeVideoViewLayoutParams(Context context, boolean isPortrait,
                                                                      boolean isInScrollView) {
        ViewGroup.LayoutParams layoutParams;
        // 小视频
        if (isInScrollView) {
            int videoWidth = 0;
            int videoHeight = 0;

            if (isPortrait) {
                // Portrait: three columns share the short side minus eight intervals. Example:
                // (1080 - 72) / 3 = 336, so the width is 336 + 18 = 354 and the height is
                // (int)(336 * 0.75 + 18) = 270.
                int smallWidth = (ScreenUtils.getScreenShort(context) - VIDEO_INTERVAL_LEFT * 8) / 3;
                // 当视频的默认宽高为4:3（0.75），同时平铺在3*3的区域时，宽高值计算方式：
                videoWidth = smallWidth + 2 * VIDEO_INTERVAL_LEFT;
                videoHeight = (int) (smallWidth * VIDEO_SCALE_324 + 2 * VIDEO_INTERVAL_TOP);
            } else {
                // Landscape: the short side is now the height, so three rows are cut from it and
                // the width is found from the 4:3 ratio. Example: 336 / 0.75 + 18 gives a width of
                // 466 and a height of 354.
                int smallHeight = (ScreenUtils.getScreenShort(context) - VIDEO_INTERVAL_TOP * 8) / 3;
                // 当视频的默认宽高为4:3（0.75），同时平铺在3*3的区域时，宽高值计算方式：
                videoHeight = smallHeight + 2 * VIDEO_INTERVAL_TOP;
                videoWidth = (int) (smallHeight / VIDEO_SCALE_324 + 2 * VIDEO_INTERVAL_LEFT);
            }

            // Small tiles sit in a LinearLayout inside the scroll area, so they need LinearLayout
            // params. The large view uses FrameLayout params that fill the parent.
            layoutParams = new LinearLayout.LayoutParams(videoWidth, videoHeight);
        } else {// 大视频
            layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams
                    .MATCH_PARENT);
        }

        return layoutParams;
    }

    /**
     * 按照 父容器的宽高比例 进行 视频宽高自适应
     *
     * @param videoSize 视频原始宽高
     * @param parentView 想要放置视频的容器
     * @return 自适应后的视频宽高
     */
    public static int[] adjustVideoSize(int[] videoSize, ViewGroup parentView) {
        int[] adjustVideoSize = new int[2];
        int parentViewWidth = parentView.getWidth();
        int parentViewHeight = parentView.getHeight();
        float wRatio = (float) parentViewWidth / (float) videoSize[0];
        float hRatio = (float) parentViewHeight / (float) videoSize[1];
        // The smaller ratio makes the whole video fit inside the parent. Example: a 1080x1920
        // parent and a 640x480 video give ratios 1.6875 and 4.0, so the result is 1080x810.
        float finalRatio = Math.min(wRatio, hRatio);
        adjustVideoSize[0] = (int) ((float) videoSize[0] * finalRatio);
        adjustVideoSize[1] = (int) ((float) videoSize[1] * finalRatio);
        // 避免宽高等于0
        adjustVideoSize[0] = (adjustVideoSize[0] < 1) ? 1 : adjustVideoSize[0];
        adjustVideoSize[1] = (adjustVideoSize[1] < 1) ? 1 : adjustVideoSize[1];
        return adjustVideoSize;
    }

    /**
     * 计算SurfaceView窗口的尺寸与Margin，用于调整窗口大小
     *
     * @param videoSize   视频的原始宽高值
     * @param displayMode 当前显示模式
     * @param parentView  父容器尺寸
     * @return 返回FrameLayout.LayoutParams
     */
    public static ViewGroup.LayoutParams computeSurfaceViewParam(int[] videoSize, int displayMode, ViewGroup parentView) {
        // 按比例
        if (videoSize != null && displayMode == DISPLAY_MODE_RATIO_INTEGRITY) {
            LogUtil.i(TAG, "parentView.width = " + parentView.getWidth()
                    + ", height = " + parentView.getHeight());
            // 根据显示空间进行自适应，等比例缩放视频尺寸
            int[] adjustVideoSize = adjustVideoSize(videoSize, parentView);
            LogUtil.i(TAG, "videoSize = " + videoSize[0] + ", " + videoSize[1]);
            LogUtil.i(TAG, "adjustVideoSize = " + adjustVideoSize[0] + ", " + adjustVideoSize[1]);
            // Half of the leftover space goes on each side. In the 1080x1920 example the top and
            // bottom margins are (1920 - 810) / 2 = 555 and the side margins are 0. When the
            // leftover is odd, integer division drops one pixel.
            int portraitMargin = (parentView.getHeight() - adjustVideoSize[1]) / 2;
            int landMargin = (parentView.getWidth() - adjustVideoSize[0]) / 2;
            LogUtil.i(TAG, "portraitMargin = " + portraitMargin + ", landMargin = " + landMargin);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(adjustVideoSize[0], adjustVideoSize
                    [1]);
            // 左右和上下都居中
            layoutParams.setMargins(landMargin, portraitMargin, landMargin, portraitMargin);
            return layoutParams;
        } else {
            // A null size or any other display mode makes the surface fill its parent.
            return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                    .MATCH_PARENT);
        }

    }

    /**
     * 调整显示摄像头的宽高
     */
    public static int[] adjustCameraSize(Context context, VideoInfo videoInfo, Camera.Size mCameraSize) {
        // Stays null unless videoInfo is the local user and a camera size exists, so callers get
        // null for remote video.
        int[] adjustCameraSize = null;
        // 调整窗口大小，因为摄像头采集的宽高是相反的
        if (videoInfo != null && videoInfo.isLocalUser && mCameraSize != null) {
            adjustCameraSize = new int[2];
            // 竖屏
            if (ScreenUtils.isPortrait(context)) {
                // 当调整摄像头视频窗口大小时，因为摄像头采集的宽高和实际显示的宽高相反，所以设置的时候宽高反设
                adjustCameraSize[0] = mCameraSize.height;
                adjustCameraSize[1] = mCameraSize.width;
            } else {
                adjustCameraSize[1] = mCameraSize.height;
                adjustCameraSize[0] = mCameraSize.width;
            }
        }
        return adjustCameraSize;
    }

    /**
     * 判断视频是否在屏幕可见区域内
     */
    public static boolean isVideoInVisibleLocation(VideoScreenView view) {
        // Without a view or a context the position cannot be measured, so the view counts as not
        // visible.
        if (view == null || view.getContext() == null) {
            return false;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int[] screenSize = ScreenUtils.getScreenSize(view.getContext());
        boolean isPortrait = ScreenUtils.isPortrait(view.getContext());
        if (isPortrait) {
            // In portrait only the x range is tested, with padding left out. The view is hidden
            // when its content ends at or left of 0, or starts at or past screenSize[0].
            if ((location[0] + view.getWidth() - view.getPaddingRight() <= 0)
                    || (location[0] + view.getPaddingLeft() >= screenSize[0])) {
                return false;
            }
        } else {
            // In landscape only the y range is tested, against screenSize[1], in the same way.
            if ((location[1] + view.getHeight() - view.getPaddingBottom() <= 0)
                    || (location[1] + view.getPaddingTop() >= screenSize[1])) {
                return false;
            }
        }
        // A view that is only partly on screen along the tested axis still counts as visible.
        return true;
    }
}
