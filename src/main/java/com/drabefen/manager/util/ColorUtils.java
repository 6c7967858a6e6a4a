package com.drabefen.manager.util;

/**
 * 安卓颜色值和公共库颜色值相互转换
 */
public class ColorUtils {

    /**
     * 将安卓的颜色值以 0xAARRGGBB 格式的十六进制表示形式转换为公共库支持的的 0xAABBGGRR 格式的十六进制表示形式的颜色值
     *
     * @param jColor 传入安卓支持的颜色值
     * @return 转换为公共库支持的颜色
     */
    public static int javaColorToCppColor(int jColor) {
        //获得蓝色
        byte pb = (byte) (jColor & 0xff);
        //获得绿色
        byte pg = (byte) (jColor >> 8 & 0xff);
        //获得红色
        byte pr = (byte) (jColor >> 16 & 0xff);
        //默认透明度为255。
        byte pa = (byte) 0xff;
        //以 0xAABBGGRR 格式的十六进制表示形式拼接得到一个新的颜色值
        int pAbgr = (pa << 24 | (pb << 24 >>> 8) | (pg << 8 & 0x00ff00) | (pr & 0xff));
        return pAbgr;
    }

    /**
     * 将公共库的颜色值以 0xAABBGGRR 格式的十六进制表示形式转换为安卓支持的 0xAARRGGBB 格式的十六进制表示形式的颜色值
     *
     * @param cppColor 传入公共库支持的颜色值
     * @return 转换为安卓支持的颜色 0xAARRGGBB
     */
    public static int cppColorToJavaColor(int cppColor) {
        //获取红色
        byte pr = (byte) (cppColor & 0xff);
        //获取绿色
        byte pg = (byte) (cppColor >> 8 & 0xff);
        //获取蓝色
        byte pb = (byte) (cppColor >> 16 & 0xff);
        //默认透明度为 255
        byte pa = (byte) 0xff;
        //以 0xAARRGGBB 格式的十六进制表示形式的颜色值
        int jColor = pa << 24 | (pr << 24 >>> 8) | (pg << 8 & 0x00ff00) | (pb & 0xff);
        return jColor;
    }

}
