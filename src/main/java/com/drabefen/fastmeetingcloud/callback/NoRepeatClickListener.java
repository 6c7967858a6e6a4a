/*
 * Filters clicks by elapsed realtime. A click within 1000 ms of the last accepted one is dropped;
 * otherwise its time is stored and onNoRepeatClick runs. One instance shares this time across
 * every view it is set on.
 */
package com.drabefen.fastmeetingcloud.callback;

import android.os.SystemClock;
import android.view.View;

/**
 * 防止过快重复点击的点击监听：间隔内的再次点击被忽略
 */
public abstract class NoRepeatClickListener implements View.OnClickListener {

    /**
     * 两次有效点击的最小间隔（毫秒）
     */
    private static final long MIN_CLICK_INTERVAL = 1000;

    private long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        // 0 means no click yet, so the first click always passes. Clicks at 5000 and 5600 ms: the
        // first passes and the second is dropped.
        if (lastClickTime != 0 && now - lastClickTime < MIN_CLICK_INTERVAL) {
            return;
        }
        lastClickTime = now;
        onNoRepeatClick(v);
    }

    /**
     * 非重复的点击
     */
    protected abstract void onNoRepeatClick(View v);
}
