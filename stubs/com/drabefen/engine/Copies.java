/*
 * Part of the stand-in for the native meeting engine: deep copies of the engine's data types
 * (com.drabefen.nativeapi.adaptor, plain public-field classes), which the engine hands out and takes
 * in by value as JNI does, so the app never shares an object with the engine.
 */
package com.drabefen.engine;

import android.graphics.Point;

import com.drabefen.nativeapi.adaptor.VideoChannel;
import com.drabefen.nativeapi.adaptor.VideoChannelManager;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

final class Copies {

    private Copies() {
    }

    /**
     * Copies the value with all its public fields, arrays and nested objects.
     */
    @SuppressWarnings("unchecked")
    static <T> T of(T value) {
        if (value == null || value instanceof String || value instanceof Number
                || value instanceof Boolean || value instanceof Character || value instanceof Enum) {
            return value;
        }
        Class<?> type = value.getClass();
        if (type.isArray()) {
            int length = Array.getLength(value);
            Object copy = Array.newInstance(type.getComponentType(), length);
            for (int i = 0; i < length; i++) {
                Array.set(copy, i, of(Array.get(value, i)));
            }
            return (T) copy;
        }
        if (value instanceof Point) {
            Point point = (Point) value;
            return (T) new Point(point.x, point.y);
        }
        if (value instanceof VideoChannelManager) {
            // its channel list is private
            VideoChannelManager copy = new VideoChannelManager();
            for (VideoChannel channel : ((VideoChannelManager) value).getChannelList()) {
                copy.addChannel(of(channel));
            }
            return (T) copy;
        }
        try {
            T copy = (T) type.getDeclaredConstructor().newInstance();
            for (Class<?> c = type; c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    if (Modifier.isPublic(modifiers) && !Modifier.isStatic(modifiers)
                            && !Modifier.isFinal(modifiers) && !field.getName().startsWith("__")) {
                        field.set(copy, of(field.get(value)));
                    }
                }
            }
            return copy;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("cannot copy " + type.getName(), e);
        }
    }
}
