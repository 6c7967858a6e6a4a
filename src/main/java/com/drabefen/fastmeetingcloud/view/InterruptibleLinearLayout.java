/*
 * A LinearLayout that can block all touch input to its children, switched by setInterruptEvent.
 */
package com.drabefen.fastmeetingcloud.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * 可屏蔽触屏事件LinearLayout
 */
public class InterruptibleLinearLayout extends LinearLayout {

    private boolean interruptEvent = false;

    public InterruptibleLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置是否屏蔽触屏事件
     * @param interruptEvent true(屏蔽触屏）
     */
    public void setInterruptEvent(boolean interruptEvent) {
        this.interruptEvent = interruptEvent;
    }

    /**
     * Returning true takes the gesture from its first ACTION_DOWN, so no child sees any of it.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // 如果需要屏蔽触屏事件则返回true，否则false
        return interruptEvent;
    }

}
