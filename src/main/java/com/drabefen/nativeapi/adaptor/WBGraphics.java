/*
 * Models whiteboard drawing objects as plain data with public fields. Int constants give the
 * rotation direction and the supported regions, and four enums give int codes for object type,
 * line style, fill mode and brush style. A class tree of graphics objects grows field by field:
 * Point adds width, colour and points, Line adds a style, Plane adds fill settings, and Text and
 * Picture extend Plane. Enums and objects connect only through int fields such as objType and
 * lineStyle, which hold getValue() results rather than enum references.
 */
package com.drabefen.nativeapi.adaptor;

import android.graphics.Point;

public class WBGraphics {
    /**
     * The two rotation constants are plain values 0 and 1, not bit flags, so only one direction is
     * chosen at a time.
     */
    public static final int WBEMANGLE_CLOCKWISE = 0;   //顺时针
    public static final int WBEMANGLE_COUNTERCLOCKWISE = 1;  //逆时针
    /**
     * The region flags are distinct bits that are combined with bitwise OR; for example DOC | PIC
     * gives 0x0003. ALL is 0x00ff, which sets the low eight bits and so includes all three flags.
     */
    public static final int WB_SURPPORT_DOC = 0x0001;        //支持文档区域
    public static final int WB_SURPPORT_PIC = 0x0002;        //支持图片区域
    public static final int WB_SURPPORT_WB = 0x0004;         //支持白板区域
    public static final int WB_SURPPORT_ALL = 0x00ff;        //支持白板、图片、文档区域
    //对应枚举类型 POINT_GRAPHICS_OBJ_TYPE
    public enum WBObjectType {
        /**
         * The ints here match the declaration order 0 to 13, but getValue(), not ordinal(), is the
         * stored value to put in objType.
         */
        WB_OBJECT_TYPE_EMPTY(0),        //无效消息
        WB_OBJECT_TYPE_BEELINE(1),      //直线鼠绘
        WB_OBJECT_TYPE_ARROW (2),        //箭头鼠绘
        WB_OBJECT_TYPE_PENCIL (3),       //铅笔鼠绘
        WB_OBJECT_TYPE_MASKPENCIL (4),   //荧光笔鼠绘
        WB_OBJECT_TYPE_RECT (5),         //矩形鼠绘
        WB_OBJECT_TYPE_ROUNDRECT (6),    //圆角矩形鼠绘
        WB_OBJECT_TYPE_ELLIPSE (7),      //椭圆鼠绘
        WB_OBJECT_TYPE_TEXT (8),         //文字鼠绘
        WB_OBJECT_TYPE_HAND (9),         //手型绘制
        WB_OBJECT_TYPE_PIC (10),          //选择功能中的插入图片
        WB_OBJECT_TYPE_POINT (11),        //点(POINT)
        WB_OBJECT_TYPE_LINE (12),         //线(LINE)
        WB_OBJECT_TYPE_PLANE (13);        //面(PLANE)

        /**
         * Each enum constant is one shared instance, so a call to the public setValue changes the
         * value everywhere that constant is used.
         */
        private int value;

        WBObjectType(int aValue) {
            setValue(aValue);
        }

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }
    }

    //对应枚举类型 POINT_GRAPHICS_OBJ_LINESTYLE
    public enum WBLineStyle {
        WB_LINESTYLE_SOLID(0),          //实线
        WB_LINESTYLE_DASH(1),           //虚线
        WB_LINESTYLE_DOT(2),            //点
        WB_LINESTYLE_DASHDOT(3),        //点划线
        WB_LINESTYLE_DASHDOTDOT(4);     //双点划

        private int value;

        WBLineStyle(int aValue) {
            setValue(aValue);
        }

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }
    }

    //对应枚举类型 POINT_GRAPHICS_OBJ_FILLMODE
    public enum WBFillMode {
        WB_FILLMODE_FRAME (0),        //单线框绘制
        WB_FILLMODE_FRAMEBRUSH (1),   //边线加矩形填充绘制
        WB_FILLMODE_BRUSH (2);        //无边线矩形填充绘制

        private int value;

        WBFillMode(int aValue) {
            setValue(aValue);
        }

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }
    }

    //对应枚举类型 POINT_GRAPHICS_OBJ_BRUSHSTYLE
    public enum WBBrushStyle {
        WB_BRUSHSTYLE_SOLID (0),                              //实心矩形填充绘制
        WB_BRUSHSTYLE_BDIAGONAL (1),                          // /刷子样式
        WB_BRUSHSTYLE_CROSS(2),
        WB_BRUSHSTYLE_DIAGCROSS (3),
        WB_BRUSHSTYLE_FDIAGONAL (4),                          // \刷子样式
        WB_BRUSHSTYLE_HORIZONTAL (5),
        WB_BRUSHSTYLE_VERTICAL (6);

        private int value;

        WBBrushStyle(int aValue) {
            setValue(aValue);
        }

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }
    }


    // 对应结构类型 STRUCT_POINT_GRAPHICS_OBJ
    public static class WBGraphicsObj {
        /**
         * These are the only fields every object in the tree has, so code holding a base reference
         * reads objType to learn which subclass fields exist before casting.
         */
        public long id;        //唯一id，0表示无效
        public int objType;    //WbProtocoDecode::POINT_GRAPHICS_OBJ_TYPE
    }

    // 对应结构类型 STRUCT_POINT_OBJ
    //点(POINT)
    public static class WBPointGraphics extends WBGraphicsObj{
        /**
         * A Java byte holds -128 to 127, so widths above 127 do not fit here.
         */
        public byte	pointWidth;     /*点大小*/
        public long pointColor;      /*点颜色*/
        /**
         * The field is null until assigned, so readers check it before iterating.
         */
        public Point[] point;
    }

    // 对应结构类型 POINT_GRAPHICS_OBJ_LINE
    //线(LINE)
    public static class WBLineGraphics extends WBPointGraphics{
        public int lineStyle;       /*线型*/
    }

    // 对应结构类型 STRUCT_POINT_GRAPHICS_OBJ_PLANE
    //面（PLANE)
    public static class WBPlaneGraphics extends WBLineGraphics{
        public int fillMode;       /*填充绘制模式*/
        public int brushStyle;     /*填充模式*/
        public long brushColor;    /*填充色*/
    }

    //对应结构类型 STRUCT_POINT_GRAPHICS_OBJ_TEXT
    //文字对象
    public static class WBTextGraphics extends WBPlaneGraphics{
        /**
         * A text object also inherits pointColor and brushColor, so it carries three colour fields
         * besides textColor.
         */
        public String text;        /*文字内容*/
        public LogFont textFont;   /*文字字体 */
        public long textColor;   /*文字颜色 */
    }

    //对应结构类型 STRUCT_POINT_GRAPHICS_OBJ_PICTRUE
    //图片对象
    public static class WBPictureGraphics extends WBPlaneGraphics{
        public String fileGuid;
        public String fileName;         /*文件名*/
        /**
         * Position and length give an offset and a size in the stream; for example, pos 4096 with
         * length 1024 covers bytes 4096 to 5119.
         */
        public long fileStreamPos;    /*图片内容所在文件流的起始点 */
        public long fileStreamLength; /*图片内容所在文件流的长度 */
    }

    //对应结构类型 STRUCT_POINT_GRAPHICS_OBJ_HAND
    //手型绘制
    public static class WBHandGraphics extends WBPointGraphics{

    }

    //对应结构类型 STRUCT_POINT_GRAPHICS_OBJ_BEELINE
    //直线鼠绘
    public static class WBBeeLineGraphics extends WBLineGraphics{

    }

    //对应结构类型 STRUCT_POINT_GRAPHICS_OBJ_ARROWS
    //箭头鼠绘
    public static class WBArrowGraphics extends WBLineGraphics{

    }

    //对应结构类型 STRUCT_POINT_GRAPHICS_OBJ_PENCIL
    //铅笔鼠绘
    public static class WBPencilGraphics extends WBLineGraphics{

    }

    //对应结构类型 STRUCT_POINT_GRAPHICS_OBJ_MASKPENCIL
    //荧光笔鼠绘
    public static class WBMaskPencilGraphics extends WBLineGraphics{

    }

    //对应结构类型 STRUCT_POINT_GRAPHICS_OBJ_RECT
    //矩形鼠绘
    public static class WBRectGraphics extends WBPlaneGraphics{

    }

    //对应结构类型 STRUCT_POINT_GRAPHICS_OBJ_ROUNDRECT
    //圆角矩形鼠绘
    public static class WBRoundRectGraphics extends WBPlaneGraphics{

    }

    //对应结构类型 STRUCT_POINT_GRAPHICS_OBJ_ELLIPSE
    //椭圆鼠绘
    public static class WBEllipseGraphics extends WBPlaneGraphics{

    }
}
