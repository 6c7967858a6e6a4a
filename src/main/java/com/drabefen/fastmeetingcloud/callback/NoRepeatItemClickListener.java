/*
 * Debounces list item clicks: onItemClick passes a click on to onNoRepeatItemClick only if a
 * second has passed since the last click it passed on.
 */
package com.drabefen.fastmeetingcloud.callback;

import android.os.SystemClock;
import android.view.View;
import android.widget.AdapterView;

/**
 * 防止过快重复点击的列表项点击监听：间隔内的再次点击被忽略
 */
public abstract class NoRepeatItemClickListener implements AdapterView.OnItemClickListener {

    /**
     * 两次有效点击的最小间隔（毫秒）
     */
    private static final long MIN_CLICK_INTERVAL = 1000;

    /**
     * Zero means no click has been passed on yet, so the first click always goes through.
     */
    private long lastClickTime = 0;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        long now = SystemClock.elapsedRealtime();
        // For example, a click at 5000 ms followed by one at 5600 ms is dropped, and the dropped
        // click does not restart the interval.
        if (lastClickTime != 0 && now - lastClickTime < MIN_CLICK_INTERVAL) {
            return;
        }
        lastClickTime = now;
        onNoRepeatItemClick(parent, view, position, id);
    }

    /**
     * 非重复的列表项点击
     */
    protected abstract void onNoRepeatItemClick(AdapterView<?> parent, View view, int position, long id);
}
