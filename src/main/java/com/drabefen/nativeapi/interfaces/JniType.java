package com.drabefen.nativeapi.interfaces;

/**
 * 该文件作用：定义类型映射，常量不要写在该文件中
 */
public class JniType {

    /**
     * 音频类型
     */
    public static final byte MULTIAV_MEDIATYPE_AUDIO = 0x01;
    /**
     * 视频类型
     */
    public static final byte MULTIAV_MEDIATYPE_VIDEO = 0x02;

}
