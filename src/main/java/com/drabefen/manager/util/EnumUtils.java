package com.drabefen.manager.util;

/**
 * 枚举工具
 */
public class EnumUtils {

    /**
     * 按序号取枚举值
     *
     * @param cls     枚举类
     * @param ordinal 序号
     * @return 对应的枚举值，序号越界时抛出 ArrayIndexOutOfBoundsException
     */
    public static <E extends Enum<E>> E enumValueOf(Class<E> cls, int ordinal) {
        return cls.getEnumConstants()[ordinal];
    }
}
