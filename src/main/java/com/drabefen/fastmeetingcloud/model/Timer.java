/*
 * Wraps an Android Handler to run a callback after a delay in milliseconds. The Handler is created
 * in the constructor with no Looper given, so it uses the constructing thread's Looper. setTime
 * and setTimeCallback return this for chaining and only affect later start calls. stop cancels
 * everything pending on this Handler, while stop(callback) cancels only that callback.
 */
package com.drabefen.fastmeetingcloud.model;

import android.os.Handler;

/**
 * 定时器
 */

public class Timer {
    /**
     * 通用回调的Runnable
     */
    private TimerCallback timerCallback;
    /**
     * 延迟时间
     */
    private int time;

    private Handler timer;

    /**
     * 此回调的run被final标识，子类只需实现onTime；回调对象本身作为注册的标识，注销时需传入同一个对象
     */
    public static abstract class TimerCallback implements Runnable {

        protected abstract void onTime();

        @Override
        public final void run() {
            // run is final, so subclasses only supply onTime.
            this.onTime();
        }
    }

    public Timer(int time, TimerCallback callback) {
        setTime(time);
        this.timerCallback = callback;
        this.timer = new Handler();
    }

    /**
     * 设置时间
     *
     * @param time 毫秒
     * @return 返回当前定时器
     * @see Timer#setTimeCallback(TimerCallback)
     */
    public Timer setTime(int time) {
        // Negative delays are rejected, while zero is allowed and simply posts the callback
        // without delay.
        if (time < 0) {
            throw new IllegalArgumentException("time must >= 0, cur time = " + time);
        }

        this.time = time;
        return this;
    }

    /**
     * 当前定时器设定一个新的超时回调，旧的超时回调会被重新设定的函数替换掉
     *
     * @param callback 超时时调用的回调函数{@link TimerCallback}
     * @return 返回当前定时器
     */
    public Timer setTimeCallback(TimerCallback callback) {
        this.timerCallback = callback;

        return this;
    }

    /**
     * 执行定时器
     */
    public void start() {
        // Each call adds a new post, so starting twice before the first one fires runs the
        // callback twice.
        timer.postDelayed(timerCallback, time);
    }

    /**
     * This ignores the stored time and callback but uses the same Handler, so stop() cancels these
     * posts too.
     */
    public void start(Integer time, TimerCallback callback) {
        timer.postDelayed(callback, time);
    }

    /**
     * 停止计时
     */
    public void stop() {
        // A null token removes every pending callback and message on this Handler.
        timer.removeCallbacksAndMessages(null);
    }

    public void stop(TimerCallback callback) {
        timer.removeCallbacks(callback);
    }
}
