/*
 * A RelativeLayout that can keep its child views from getting touch events: after
 * setInterruptEvent(true), this layout claims each touch gesture instead of passing it on to its
 * children.
 */
package com.drabefen.fastmeetingcloud.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * 可屏蔽触屏事件RelativeLayout
 */
public class InterruptibleRelativeLayout extends RelativeLayout {

    /**
     * Starts false, so children receive touches normally until a caller turns interception on.
     */
    private boolean interruptEvent = false;

    public InterruptibleRelativeLayout(Context context) {
        super(context);
    }

    public InterruptibleRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InterruptibleRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置是否屏蔽触屏事件
     * @param interruptEvent true(屏蔽触屏）
     */
    public void setInterruptEvent(boolean interruptEvent) {
        this.interruptEvent = interruptEvent;
    }

    /**
     * Returning true makes the layout take over the gesture, and a child already tracking it gets
     * ACTION_CANCEL. The flag is read on every call, so toggling it takes effect from the next
     * event.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // 如果需要屏蔽触屏事件则返回true，否则false
        return interruptEvent;
    }

}
