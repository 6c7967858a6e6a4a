/*
 * Broadcasts integer-coded events with an optional payload to registered java.util.Observer
 * instances through one lazily created static Observable. register creates it on first use and
 * adds observers; sendEvent wraps the action and data in a map keyed by NOTIFY_EVENT and
 * NOTIFY_DATA before notifying. unregister drops every observer and the instance itself, so events
 * sent afterwards are ignored until register is called again.
 */
package com.drabefen.manager.util;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * 使用观察者模式，事件发送类
 */
public class EventUtil {
    /**
     * 通知的类型
     */
    public static final String NOTIFY_EVENT = "notify_event";

    /**
     * 通知数据
     */
    public static final String NOTIFY_DATA = "notify_data";

    /**
     * Shared by all callers; null before the first register and after unregister.
     */
    private static EventSend eventSend;

    /**
     * 注册一个观察者
     *
     * @param observer
     */
    public static void register(Observer observer) {
        // 创建一个新的事件发送类
        if (eventSend == null) {
            eventSend = new EventSend();
        }
        // 添加观察者，注册一个 Observer。
        eventSend.addObserver(observer);
    }

    /**
     * 发送观察者事件
     */
    public static void sendEvent(int action, Object msg) {
        // 发送观察者事件
        if (eventSend != null) {
            // With no instance, the event is dropped without any error.
            eventSend.sendNotify(action, msg);
        }
    }

    /**
     * 取消注册观察者
     */
    public static void unregister() {
        if (eventSend != null) {
            // 删除所有观察者并释放事件发送类
            eventSend.deleteObservers();
            eventSend = null;
        }
    }

    private static class EventSend extends Observable {
        /**
         * 将数据包装成一个 Map 对象
         *
         * @param event
         * @param data
         * @return
         */
        private Object packMessage(int event, Object data) {
            Map<String, Object> map = new HashMap<String, Object>();
            // 通知事件的类型
            map.put(NOTIFY_EVENT, event);
            // 通知的数据
            if (data != null) {
                // For null data the key is absent, so an observer calling get(NOTIFY_DATA)
                // receives null either way.
                map.put(NOTIFY_DATA, data);
            }
            return map;
        }

        /**
         * 通知所有观察者
         *
         * @param event
         * @param data
         */
        void sendNotify(int event, Object data) {
            // Observable only notifies while its changed flag is set, and notifyObservers clears
            // it again, so each send must set it first.
            setChanged();
            notifyObservers(packMessage(event, data));
        }
    }
}
