package com.drabefen.nativeapi.adaptor;

//-----------------------------------------------------------------------------
//Class: LOGFONT
//Description: 字体定义（对应 Windows LOGFONT）
//-----------------------------------------------------------------------------
public class LogFont {
    /** 字体高度（像素，可为负） */
    public int lfHeight;
    /** 字重，>= 700 为粗体 */
    public int lfWeight;
    /** 斜体 (0: false, 1: true) */
    public int lfItalic;
    /** 下划线 (0: false, 1: true) */
    public int lfUnderline;
}
