/*
 * Part of the stand-in for the proprietary native meeting engine (com.drabefen.nativeapi): a notify
 * the app registered with the engine, and the engine's main-looper dispatcher. Like the real engine,
 * which hands every event to the main thread through MeetingCoreMessage, callbacks are posted to the
 * main looper in the order they are sent, never run inside the native call, and are dropped once the
 * registration is released (destroy / cancel).
 */
package com.drabefen.engine;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

final class Registration<N> {

    private static final AtomicInteger nextHandle = new AtomicInteger(1);

    /**
     * The non-zero handle the native returns to the app
     */
    final int handle = nextHandle.getAndIncrement();

    /**
     * Read when a callback is delivered, so a replaced notify (setRemoteRenderWnd) gets it
     */
    volatile N notify;

    private volatile boolean alive = true;

    Registration(N notify) {
        this.notify = notify;
    }

    /**
     * Posts a callback to the main looper; it runs only if the registration is still alive then.
     */
    void post(final Consumer<N> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (alive) {
                    callback.accept(notify);
                }
            }
        });
    }

    void release() {
        alive = false;
    }
}
