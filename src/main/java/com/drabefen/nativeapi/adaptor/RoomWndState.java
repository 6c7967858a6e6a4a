/*
 * Describes a meeting room's window layout: the layout mode, a full-screen area and data block,
 * and the split and tab areas that hold data blocks. The layout's int fields hold the codes the
 * enums define, so turning a code back into a constant needs a lookup. DataType and
 * AreaLayoutStyle values equal their ordinals, so a lookup by ordinal works for them. LayoutMode
 * starts at 1 and SplitStyle at 3, so their values differ from their ordinals.
 */
package com.drabefen.nativeapi.adaptor;

//-----------------------------------------------------------------------------
//Class: ROOMWNDSTATE
//Description: 会议室窗口布局状态（主讲人同步给所有与会者）
//-----------------------------------------------------------------------------
public class RoomWndState {

    /** 共享数据类型，值与序号一致（对应 MeetingModel.DataActive 的顺序） */
    public enum DataType {
        DATA_TYPE_NONE(0),          //无数据
        DATA_TYPE_WB(1),            //白板
        DATA_TYPE_APPSHARE(2),      //屏幕共享
        DATA_TYPE_BROWSE(3),        //网页浏览
        DATA_TYPE_MEDIASHARE(4),    //媒体共享
        DATA_TYPE_VOTE(5),          //投票
        DATA_TYPE_VIDEO(6);         //视频

        private int value;

        DataType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /** 布局模式 */
    public enum LayoutMode {
        /**
         * Values start at 1, so a lookup by ordinal must use the value minus one; NORMAL is
         * ordinal 0 with value 1.
         */
        LAYOUT_MODE_NORMAL(1),      //标准布局
        LAYOUT_MODE_DATA(2),        //数据突出（栽培模式）
        LAYOUT_MODE_VIDEO(3);       //视频突出

        private int value;

        LayoutMode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /** 视频分屏方式，值为画面数（画中画为 3） */
    public enum SplitStyle {
        /**
         * Each value is a frame count: P_IN_P is 3 with ordinal 0 and SPLIT_STYLE_4 is 4 with
         * ordinal 1.
         */
        SPLIT_STYLE_P_IN_P(3),      //画中画
        SPLIT_STYLE_4(4);           //四分屏

        private int value;

        SplitStyle(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /** 区域布局方式，值与序号一致 */
    public enum AreaLayoutStyle {
        AREA_LAYOUT_STYLE_TABLE(0), //标签页
        AREA_LAYOUT_STYLE_SPLIT(1), //分屏
        AREA_LAYOUT_STYLE_TILED(2); //平铺

        private int value;

        AreaLayoutStyle(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /** 区域内的一个数据块 */
    public static class DataBlock {
        /** 数据类型（DataType 的值） */
        public int dataType;
        /** 数据标识：白板id / 视频的用户id */
        public long dataID;
        /** 附加数据：视频为媒体通道id */
        public long userData;
        /** 在区域中的位置 */
        public byte pos;
    }

    /** 布局区域（标签区 / 分屏区） */
    public static class AreaData {
        /** 区域标识：1 标签区，2 分屏区 */
        public int id;
        /** 区域布局方式（AreaLayoutStyle 的值） */
        public int style;
        /** 标签区为当前激活标签的序号，分屏区为分屏方式（SplitStyle 的值） */
        public long userData;
        /**
         * The blocks shown in this area, each placed by its pos byte.
         */
        public DataBlock[] dataBlockList;
    }

    /** 全屏区域 */
    public static class FullArea {
        /** 全屏的区域标识：1 数据区，2 视频区 */
        public byte[] idSet;
        /** 区域布局方式（AreaLayoutStyle 的值） */
        public int style;
        public long userData;
    }

    public int screenID;
    /** 布局模式（LayoutMode 的值） */
    public int layoutMode;
    /**
     * The full-screen state is given twice: as an area, whose idSet picks the data or video
     * region, and as a single block in fullDataBlock.
     */
    public FullArea fullArea;
    /** 全屏的数据块（视频全屏时为该视频） */
    public DataBlock fullDataBlock;
    public AreaData splitArea;
    public AreaData tabArea;
}
