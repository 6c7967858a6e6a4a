/*
 * Full-screen guide overlay for the meeting video area. The constructor inflates the layout and
 * binds the guide panel. It then sizes the window to fill the parent and raises the panel by a
 * bottom margin derived from the screen width and orientation. A touch listener closes the overlay
 * when the finger lifts. showAtViewCenter waits until the anchor view is ready and the hosting
 * Activity is still active. The margin is computed once during construction, so it follows the
 * orientation of that moment.
 */
package com.drabefen.fastmeetingcloud.view;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BasePopWindow;
import com.drabefen.fastmeetingcloud.util.ScreenUtils;
import com.drabefen.fastmeetingcloud.util.UiHelper;

/**
 * 功能描述 - 会议视频区的引导浮层
 * 实现功能：显示引导提示，抬起手指时关闭
 */

public class MeetingGuidePopWindow extends BasePopWindow implements View.OnTouchListener {

    /***********************View****************************/

    private View rootView;
    RelativeLayout guideRelativeLayout;

    /***********************Value***************************/

    private Context context;

    public MeetingGuidePopWindow(Context context) {
        this.context = context;
        this.rootView = LayoutInflater.from(context).inflate(R.layout.video_guide, null);
        setContentView(rootView);
        initViews();
        initValues();
        initListeners();
    }

    @Override
    protected void initViews(Object... values) {
        guideRelativeLayout = (RelativeLayout) rootView.findViewById(R.id.rLayout_guide_info);
        initWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0);
        // Has to run after guideRelativeLayout is bound, since it edits that panel's layout
        // params.
        setGuideViewPosition();
    }

    @Override
    protected void initValues(Object... values) {

    }

    @Override
    protected void initListeners(Object... values) {
        rootView.setOnTouchListener(this);
    }

    /**
     * 在指定View的中心显示引导层
     */
    public void showAtViewCenter(final View view){
        // Posting to the view's queue delays display until the view is attached, so showAtLocation
        // has a window to anchor to. By the time the task runs the Activity may be gone, hence the
        // check. context must be an Activity or the cast fails.
        view.post(new Runnable() {
            @Override
            public void run() {
                if (UiHelper.isActivityActive((Activity) context)){
                    showAtLocation(view, Gravity.CENTER, 0, 0);
                }
            }
        });
    }

    /**
     * 按横竖屏计算小视频区域高度
     * 竖屏：屏幕宽度三等分 /3*3/4
     * 横屏：屏幕宽度三等分 /3*9/16
     * 底部margin取该高度的2/3
     */
    private void setGuideViewPosition() {
        // Height of one small video cell, one third of the screen width at 4:3 or 16:9. Portrait
        // on a 1080 px wide screen: 1080 / 3 = 360, times 0.75 = 270. Landscape on a 1920 px wide
        // screen: 640 times 0.5625 = 360.
        int videoHeight = 0;
        if (ScreenUtils.isPortrait(context)) {
             videoHeight = (int) (ScreenUtils.getScreenWidth(context) / 3 * 0.75);
        } else {
             videoHeight = (int) (ScreenUtils.getScreenWidth(context) / 3 * 0.5625f);
        }
        // 2 / 3d makes the division floating point; 2 / 3 in ints would give 0 and no margin. A
        // height of 270 gives about 180, truncated by the int cast.
        int margin = (int) (videoHeight * (2 / 3d));
        // The cast assumes the panel sits in a RelativeLayout. setMargins keeps only the bottom
        // margin and zeroes the other three.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) guideRelativeLayout.getLayoutParams();
        layoutParams.setMargins(0, 0, 0, margin);
        guideRelativeLayout.setLayoutParams(layoutParams);
    }



    /**
     * Consumes every action so that the ACTION_UP still arrives; dismissing on lift rather than on
     * press lets the whole tap finish inside the overlay.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;

            case MotionEvent.ACTION_UP:
                dismiss();
                break;

            default:
                break;
        }
        return true;
    }
}
